package com.ibm.hwmca.fw.rcs.conndata;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * The connection data of the remote support network (/opt/hsc/data/rcs/conndata.properties):
 * the dial accounts and the servers of each service data centre (SDC).
 */
public class ConnectionInfoManager
{
    private static final String FILE = "rcs/conndata.properties";
    private static ConnectionInfoManager manager;

    // The service data centre whose servers are given
    private int sdc = 1;

    public static synchronized ConnectionInfoManager getConnectionInfoManager()
    {
        if (manager == null)
        {
            manager = new ConnectionInfoManager();
        }
        return manager;
    }

    public void setSdc(int sdc)
    {
        this.sdc = sdc;
    }

    public AccountingInfo getAccountingInfo(String platform, String country, String region)
    {
        return new AccountingInfo(ConsoleData.read(FILE),
                                  "account." + platform + "." + country + "." + region + ".");
    }

    public ConnectivityInfo getConnectivityInfo(String country, String region)
    {
        return new ConnectivityInfo(ConsoleData.read(FILE),
                                    "server." + sdc + "." + country + "." + region + ".");
    }
}
