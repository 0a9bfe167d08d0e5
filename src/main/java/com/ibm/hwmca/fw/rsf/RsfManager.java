/*
 * Hands out one lazily made RsfManager, which creates a single RemoteSupportFacility the first
 * time the outbound settings exist and then returns that same instance.
 */
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.base.util.ConsoleData;

import java.io.File;

/**
 * Gives the console's remote support facility; a console without outbound settings
 * (/opt/hsc/data/rcs/outbound.properties) has none.
 */
public class RsfManager
{
    private static RsfManager manager;
    private RemoteSupportFacility consoleRsf;

    public static synchronized RsfManager getRsfManager()
    {
        if (manager == null)
        {
            manager = new RsfManager();
        }
        return manager;
    }

    public synchronized RemoteSupportFacility getConsoleRsf()
    {
        // The file is checked on every call, so once it is gone null is returned even though a
        // facility made earlier is still held.
        if (!new File(ConsoleData.DATA_DIR + "rcs/outbound.properties").isFile())
        {
            return null;
        }
        if (consoleRsf == null)
        {
            consoleRsf = new RemoteSupportFacility();
        }
        return consoleRsf;
    }
}
