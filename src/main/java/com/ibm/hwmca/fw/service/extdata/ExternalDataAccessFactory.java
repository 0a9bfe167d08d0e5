package com.ibm.hwmca.fw.service.extdata;

import java.util.Map;

/**
 * Makes the ExternalDataAccess objects of a managed system.
 */
public class ExternalDataAccessFactory
{
    public ExternalDataAccess create(Map parameters)
    {
        return new ExternalDataAccess();
    }
}
