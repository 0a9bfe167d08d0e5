package com.ibm.hwmca.p.sa.sacm;

import com.ibm.hwmca.fw.util.Trace;

/**
 * The service agent connection manager. Its listener for service agents' requests is not
 * written yet: start and stop only trace.
 */
public class SACM
{
    public static SACMPersistable sacmConf = new SACMPersistable();

    private static SACM sacm;

    public static synchronized SACM getSACM()
    {
        if (sacm == null)
        {
            sacm = new SACM();
        }
        return sacm;
    }

    public void startSACM()
    {
        Trace.trace("SACM   F", "startSACM: no connection manager listener");
    }

    public void stopSACM()
    {
        Trace.trace("SACM   F", "stopSACM: no connection manager listener");
    }
}
