package com.ibm.hwmca.fw.schedops;

import java.io.Serializable;

/**
 * An operation the scheduler runs when it is due, with the parameters it was scheduled with; kept
 * serialised with them.
 */
public interface Schedulable extends Serializable
{
    void run(OperationTarget target, Object parameters);
}
