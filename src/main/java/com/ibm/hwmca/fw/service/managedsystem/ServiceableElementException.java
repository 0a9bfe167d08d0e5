package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.service.ServiceException;

/**
 * A failure of a serviceable element (a FRU) or of its service procedure.
 */
public class ServiceableElementException extends ServiceException
{
    public ServiceableElementException(String message)
    {
        super(message);
    }

    public ServiceableElementException(Exception cause)
    {
        super(cause);
    }
}
