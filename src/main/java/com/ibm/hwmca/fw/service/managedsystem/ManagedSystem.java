package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A system the console manages, known by its name, with the factories its service procedures
 * ask for by name.
 */
public class ManagedSystem
{
    private String name;
    private Map factories = new HashMap();

    public ManagedSystem(String name)
    {
        this.name = name;
        factories.put("ExternalDataAccessFactory", new ExternalDataAccessFactory());
    }

    public Object getFactory(String factoryName)
    {
        return factories.get(factoryName);
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
