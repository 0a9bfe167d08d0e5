package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Runs the console's rcs device command (rcsControl OPERATION TEMPFILE), which reads the
 * temporary rcs config values, and returns its exit code (-1 when it could not be run).
 */
public class RcsControl
{
    /**
     * @return 0 no modem detected, 201 the modem is locked, another code a free modem.
     */
    public static int queryModem()
    {
        return run("queryModem");
    }

    /**
     * Dials modem_dial_number and starts PPP as att_auth_user.
     * @return 0 connected, 119 PAP authentication failed, another code a failed dial or PPP.
     */
    public static int startDial()
    {
        return run("startDial");
    }

    public static int stopDial()
    {
        int rc = run("stopDial");
        RcsConfig.getRcsConfig().removeTemporaryConfig();
        return rc;
    }

    /**
     * Starts the VPN to vpn_server.
     * @return 0 when the VPN is up.
     */
    public static int startVpn()
    {
        return run("startVpn");
    }

    public static int stopVpn()
    {
        return run("stopVpn");
    }

    private static int run(String operation)
    {
        int rc = -1;
        try
        {
            rc = RootProcess.startProgram(new String[] {"rcsControl", operation, RcsConfig.TEMP_FILE}).waitFor();
        }
        catch (Exception e)
        {
            Trace.trace("RCS    F", e);
        }
        Trace.trace("RCS    F", "RcsControl " + operation + " rc=" + rc);
        return rc;
    }
}
