package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element's service lock could not be set or reset.
 */
public class LockingException extends ServiceableElementException
{
    public LockingException(Exception cause)
    {
        super(cause);
    }
}
