package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.service.ServiceException;

/**
 * A service action cannot go on.
 */
public class ServiceActionException extends ServiceException
{
    public ServiceActionException(String message)
    {
        super(message);
    }
}
