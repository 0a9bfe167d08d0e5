package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.Socket;

/**
 * A link of the remote connection service: a way out of the console (modem, VPN) that hands out
 * sockets to the support servers over its current path.
 */
public abstract class RcsLink
{
    private static final String BUNDLE = "com.ibm.hwmca.fw.rcs.RcsMessages";

    // Failovers made since the link was last activated
    protected int socketFailover = 0;

    private int maxPaths;
    private boolean highPerformance;
    private RcsPath path;

    protected RcsLink(int maxPaths, boolean highPerformance)
    {
        this.maxPaths = maxPaths;
        this.highPerformance = highPerformance;
    }

    public abstract boolean activate() throws LinkFailedException, LinkNotConfiguredException;

    public abstract void deactivate();

    public abstract boolean isActive();

    public abstract boolean isReady();

    public abstract Socket getSocket(String serverId) throws IOException;

    /**
     * Fails the link after a connection error.
     * @return true if the link can fail over to another path; a link has none by default.
     */
    public boolean fail()
    {
        ttrace("<-> fail() [false]");
        return false;
    }

    /**
     * A link is configured once the path manager has given it a path.
     */
    public boolean isConfigured()
    {
        return path != null;
    }

    public RcsPath getPath()
    {
        return path;
    }

    public void setPath(RcsPath path)
    {
        this.path = path;
    }

    public Object getLinkData(String key)
    {
        return path.getLinkData(key);
    }

    public void setLinkData(String key, Object value)
    {
        path.setLinkData(key, value);
    }

    // The network values of the active link are kept with the path's link data.
    protected void setDevice(String device)
    {
        setLinkData("dev", device);
    }

    protected void setIpAddress(String ipAddress)
    {
        setLinkData("ip", ipAddress);
    }

    protected void setNetworkMask(String networkMask)
    {
        setLinkData("mask", networkMask);
    }

    protected String getRcsMsg(String key)
    {
        return new LocalizableText(BUNDLE, key).toString();
    }

    protected String getRcsMsg(String key, Object[] args)
    {
        String[] subst = new String[args.length];
        for (int i = 0; i < args.length; i++)
        {
            subst[i] = String.valueOf(args[i]);
        }
        return new LocalizableText(BUNDLE, key, subst).toString();
    }

    /**
     * Shows the user how the connection goes.
     */
    protected void sendMessage(String message)
    {
        Trace.trace("RCS    M", message);
        System.out.println(message);
    }

    protected void logSystemEvent(String message)
    {
        new SystemEventLog(new LocalizableText(message), "RcsLink").log();
    }

    protected void logInfo(String message)
    {
        logInfo(message, null);
    }

    protected void logInfo(String message, Throwable t)
    {
        ftrace(message);
        Log log = new Log((byte) 0, (byte) 0, (short) 0, "RcsLink", null, null, null, null);
        log.add((byte) 1, message);
        if (t != null)
        {
            log.add((byte) 2, t);
        }
        log.log();
    }

    // Entry and exit trace
    protected void ttrace(String message)
    {
        Trace.trace("RCS    T", getClass().getName() + " " + message);
    }

    // Flow trace
    protected void ftrace(String message)
    {
        Trace.trace("RCS    F", getClass().getName() + " " + message);
    }

    // Debug trace
    protected void dtrace(String message)
    {
        Trace.trace("RCS    D", getClass().getName() + " " + message);
    }
}
