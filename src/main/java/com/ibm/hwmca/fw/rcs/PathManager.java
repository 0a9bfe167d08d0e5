package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.link.LinkFailedException;
import com.ibm.hwmca.fw.rcs.link.LinkNotConfiguredException;
import com.ibm.hwmca.fw.rcs.link.PppAttLink;
import com.ibm.hwmca.fw.rcs.link.RcsLink;
import com.ibm.hwmca.fw.rcs.link.RcsPath;
import com.ibm.hwmca.fw.rcs.link.VpnAttLink;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the console's links (the VPN over the modem first, then PPP over the modem) and hands
 * out sockets to the support servers over the first link that gives one.
 */
public class PathManager
{
    private static final String PLATFORM = "HMC";
    private static PathManager instance;
    private List links = new ArrayList();

    private PathManager()
    {
        links.add(VpnAttLink.getInstance());
        links.add(new PppAttLink());
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            ((RcsLink) it.next()).setPath(new RcsPath(PLATFORM));
        }
    }

    public static synchronized PathManager getPathManager()
    {
        if (instance == null)
        {
            instance = new PathManager();
        }
        return instance;
    }

    /**
     * Tries each configured and ready link in turn: activates it and asks it for the socket. A
     * link whose socket fails is failed and, while it can fail over, activated again. A link
     * that gives no socket is deactivated.
     * @throws LinkFailedException when no link gives a socket.
     */
    public Socket getSocket(String serverId) throws LinkFailedException
    {
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            RcsLink link = (RcsLink) it.next();
            if (!link.isConfigured() || !link.isReady())
            {
                Trace.trace("RCS    F", "PathManager skips " + link.getClass().getName());
                continue;
            }
            try
            {
                // Each link starts at the first service data centre.
                setSdc(1);
                boolean active = link.activate();
                while (active)
                {
                    try
                    {
                        return link.getSocket(serverId);
                    }
                    catch (IOException e)
                    {
                        Trace.trace("RCS    F", "Socket to " + serverId + " failed: " + e);
                        active = link.fail() && link.activate();
                    }
                }
            }
            catch (LinkFailedException e)
            {
                Trace.trace("RCS    F", e);
            }
            catch (LinkNotConfiguredException e)
            {
                Trace.trace("RCS    F", e);
            }
            link.deactivate();
        }
        throw new LinkFailedException("No link gave a socket to " + serverId + ".");
    }

    /**
     * The caller is done with its sockets: every link is deactivated.
     */
    public void release()
    {
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            ((RcsLink) it.next()).deactivate();
        }
    }

    /**
     * Chooses the service data centre (1 or 2) whose servers the connection data gives.
     */
    public void setSdc(int sdc)
    {
        ConnectionInfoManager.getConnectionInfoManager().setSdc(sdc);
    }
}
