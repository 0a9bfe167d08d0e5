package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element could not be deactivated (powered off).
 */
public class DeactivateException extends ServiceableElementException
{
    public DeactivateException(Exception cause)
    {
        super(cause);
    }
}
