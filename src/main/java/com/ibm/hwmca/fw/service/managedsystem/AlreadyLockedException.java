package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The element is already locked for service.
 */
public class AlreadyLockedException extends LockingException
{
    public AlreadyLockedException(Exception cause)
    {
        super(cause);
    }
}
