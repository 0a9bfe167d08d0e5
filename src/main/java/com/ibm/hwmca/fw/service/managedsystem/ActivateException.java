package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element could not be activated (powered on).
 */
public class ActivateException extends ServiceableElementException
{
    public ActivateException(String message)
    {
        super(message);
    }

    public ActivateException(Exception cause)
    {
        super(cause);
    }
}
