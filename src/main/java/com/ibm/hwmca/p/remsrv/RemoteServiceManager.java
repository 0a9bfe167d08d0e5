package com.ibm.hwmca.p.remsrv;

import com.ibm.hwmca.base.util.ConsoleData;

/**
 * Remote service per managed machine, from /opt/hsc/data/remoteservice.properties (key:
 * type-model*serial, value true or false; a machine not listed has no remote service).
 */
public class RemoteServiceManager
{
    private static RemoteServiceManager manager;

    public static synchronized RemoteServiceManager getRemoteServiceManager()
    {
        if (manager == null)
        {
            manager = new RemoteServiceManager();
        }
        return manager;
    }

    public boolean isRemoteServiceEnabled(String machType, String machModel, String machSerial)
    {
        String key = machType + "-" + machModel + "*" + machSerial;
        return "true".equals(ConsoleData.read("remoteservice.properties").getProperty(key));
    }
}
