/*
 * Gives out the modem settings through one shared manager, created on the first call, which wraps
 * them in a ModemConfigData.
 */
package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * The modem settings (/opt/hsc/data/rcs/modem.properties).
 */
public class ModemConfigManager
{
    private static ModemConfigManager manager;

    public static synchronized ModemConfigManager getModemConfigManager()
    {
        if (manager == null)
        {
            manager = new ModemConfigManager();
        }
        return manager;
    }

    public ModemConfigData getModemConfig()
    {
        // Each call asks ConsoleData for the file again and returns a new wrapper.
        return new ModemConfigData(ConsoleData.read("rcs/modem.properties"));
    }
}
