package com.ibm.hwmca.fw.persist;

import com.ibm.hwmca.fw.HException;

/**
 * A stored object could not be read or written.
 */
public class PersistenceException extends HException
{
    public PersistenceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
