/*
 * Gives one settings object, made on first use under the class lock; each getNetworkInfo call
 * rereads network.properties through ConsoleData, so edits to the file show at the next call.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * The console's network settings, from /opt/hsc/data/network.properties.
 */
public class NetworkSettings
{
    private static NetworkSettings settings;

    public static synchronized NetworkSettings getNetworkSettings()
    {
        if (settings == null)
        {
            settings = new NetworkSettings();
        }
        return settings;
    }

    public NetworkInfo getNetworkInfo()
    {
        return new NetworkInfo(ConsoleData.read("network.properties"));
    }
}
