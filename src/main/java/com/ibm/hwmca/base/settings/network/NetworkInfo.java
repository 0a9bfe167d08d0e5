/*
 * Returns the console's computer and domain names from a set of properties that NetworkSettings
 * reads, null for a missing key.
 */
package com.ibm.hwmca.base.settings.network;

import java.util.Properties;

/**
 * The console's host and domain name.
 */
public class NetworkInfo
{
    private Properties data;

    NetworkInfo(Properties data)
    {
        this.data = data;
    }

    public String getComputerName()
    {
        return data.getProperty("computerName");
    }

    public String getDomainName()
    {
        return data.getProperty("domainName");
    }
}
