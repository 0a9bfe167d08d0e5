/*
 * Starts and stops PPP on one unit through the root helper command. It keeps the network values
 * the command prints and whether the last start succeeded. getNetworkInfo has values only after
 * start has run. stop clears the active flag whatever the command returns.
 */
package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * PPP on the dialed modem line (rcsControl ppp UNIT USER PASSWORD [OPTIONS]), which prints the
 * network values it got: dev=, ip= and mask= lines.
 */
public class RcsPppControl
{
    private int unit;
    private String user;
    private String password;
    private String options;
    /**
     * Filled by start from the command's key=value output. Keys from an earlier start stay unless
     * a later output sets the same key.
     */
    private Properties networkInfo = new Properties();
    private boolean active = false;

    public RcsPppControl(int unit, String user, String password, String options)
    {
        this.unit = unit;
        this.user = user;
        this.password = password;
        this.options = options;
    }

    /**
     * Starts PPP.
     * @return the PPP exit code (0 the link is up).
     */
    public int start() throws IOException, InterruptedException
    {
        List cmd = new ArrayList(Arrays.asList(new String[] {"rcsControl", "ppp", String.valueOf(unit), user, password}));
        // Options are split on whitespace, so " -d  debug " adds the two arguments -d and debug;
        // null or blank options add none.
        if (options != null && options.trim().length() > 0)
        {
            cmd.addAll(Arrays.asList(options.trim().split("\\s+")));
        }
        Process p = RootProcess.startProgram((String[]) cmd.toArray(new String[cmd.size()]));
        // The output is read to its end before waitFor, so the command is not left blocked writing
        // to a full pipe.
        networkInfo.load(p.getInputStream());
        int rc = p.waitFor();
        active = rc == 0;
        Trace.trace("RCS    F", "RcsPppControl.start() user " + user + " rc=" + rc);
        return rc;
    }

    public RcsProperties getNetworkInfo()
    {
        return new RcsProperties(networkInfo);
    }

    public boolean isActive()
    {
        return active;
    }

    public void stop()
    {
        try
        {
            RootProcess.startProgram(new String[] {"rcsControl", "pppStop", String.valueOf(unit)}).waitFor();
        }
        catch (Exception e)
        {
            Trace.trace("RCS    F", e);
        }
        active = false;
    }
}
