package com.ibm.hwmca.fw.service.managedsystem;

/**
 * A failure reported by an element's hardware interface (its service processor).
 */
public class ServiceableElementMaintenanceException extends ServiceableElementException
{
    public ServiceableElementMaintenanceException(String message)
    {
        super(message);
    }

    public ServiceableElementMaintenanceException(Exception cause)
    {
        super(cause);
    }
}
