package com.ibm.hwmca.fw.service;

import com.ibm.hwmca.fw.HException;

/**
 * The service-action framework's checked exception; a panel sequence may throw it.
 */
public class ServiceException extends HException
{
    public ServiceException()
    {
        super(null);
    }

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(Exception cause)
    {
        super(String.valueOf(cause), cause);
    }
}
