package com.ibm.hwmca.fw.persist;

import java.io.Serializable;

/**
 * An object the persistence manager can store.
 */
public interface Persistable extends Serializable
{
}
