package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element's identify LED could not be set or reset.
 */
public class IdentifyException extends ServiceableElementException
{
    public IdentifyException(Exception cause)
    {
        super(cause);
    }
}
