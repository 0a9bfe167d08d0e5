/*
 * Gives out the user's outbound settings through one shared manager, created on the first call;
 * the synchronized getter keeps two threads from creating two managers.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * The outbound connectivity the user set up (/opt/hsc/data/rcs/outbound.properties).
 */
public class OutboundConfigManager
{
    private static OutboundConfigManager manager;

    public static synchronized OutboundConfigManager getOutboundConfigManager()
    {
        if (manager == null)
        {
            manager = new OutboundConfigManager();
        }
        return manager;
    }

    public OutboundConfigData getOutboundConfig()
    {
        // Each call asks ConsoleData for the file again and returns a new OutboundConfigData.
        return new OutboundConfigData(ConsoleData.read("rcs/outbound.properties"));
    }
}
