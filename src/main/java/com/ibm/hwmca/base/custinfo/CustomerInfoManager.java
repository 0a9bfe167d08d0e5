/*
 * Hands out one shared manager, made on first use under the class lock. Its getCustomerInfo
 * rereads custinfo.properties through ConsoleData on every call and wraps the result in a new
 * CustomerInfoData, so edits to the file show at the next call.
 */
package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * The customer information of this console, from /opt/hsc/data/custinfo.properties.
 */
public class CustomerInfoManager
{
    private static CustomerInfoManager manager;

    public static synchronized CustomerInfoManager getCustomerInfoManager()
    {
        if (manager == null)
        {
            manager = new CustomerInfoManager();
        }
        return manager;
    }

    public CustomerInfoData getCustomerInfo()
    {
        return new CustomerInfoData(ConsoleData.read("custinfo.properties"));
    }
}
