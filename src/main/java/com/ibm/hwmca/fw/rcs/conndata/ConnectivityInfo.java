package com.ibm.hwmca.fw.rcs.conndata;

import java.util.Properties;

/**
 * The servers of one service data centre for a country and region.
 */
public class ConnectivityInfo
{
    private Properties data;
    private String prefix;

    ConnectivityInfo(Properties data, String prefix)
    {
        this.data = data;
        this.prefix = prefix;
    }

    /**
     * @return the server, or null when there is none with this id.
     */
    public ServerInfo getServerInfo(String serverId)
    {
        String address = data.getProperty(prefix + serverId);
        return address == null ? null : new ServerInfo(address);
    }
}
