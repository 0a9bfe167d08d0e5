/*
 * Wraps a set of properties and returns the system country code, the subdivision code and the
 * administrator company by their keys; a key missing from the set gives null.
 */
package com.ibm.hwmca.base.custinfo;

import java.util.Properties;

/**
 * The system's country and subdivision codes and the administrator's company.
 */
public class CustomerInfoData
{
    private Properties data;

    CustomerInfoData(Properties data)
    {
        this.data = data;
    }

    public String getSystemCountryCode()
    {
        return data.getProperty("systemCountryCode");
    }

    public String getSystemSubdivisionCode()
    {
        return data.getProperty("systemSubdivisionCode");
    }

    public String getAdminCompany()
    {
        return data.getProperty("adminCompany");
    }
}
