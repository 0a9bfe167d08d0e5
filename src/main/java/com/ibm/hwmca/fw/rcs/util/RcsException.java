package com.ibm.hwmca.fw.rcs.util;

/**
 * A remote connection resource (the modem) cannot be used.
 */
public class RcsException extends Exception
{
    public RcsException(String message)
    {
        super(message);
    }
}
