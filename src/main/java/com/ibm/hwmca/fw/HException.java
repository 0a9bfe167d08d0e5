/*
 * Checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.ibm.hwmca.fw;

/**
 * The console's checked exception.
 */
public class HException extends Exception
{
    public HException(String message)
    {
        super(message);
    }

    public HException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
