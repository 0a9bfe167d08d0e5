package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.rcs.util.RcsSocketHelper;

import java.io.IOException;
import java.net.Socket;

/**
 * The AT&T link that reaches the support servers over PPP on the modem.
 */
public class PppAttLink extends AttLink
{
    public Socket getSocket(String pServerId) throws IOException
    {
        ttrace("--> getSocket( " + pServerId + " )");
        if (!isActive())
        {
            throw new IOException("PppAttLink is not active.");
        }
        return RcsSocketHelper.getInstance().getSocketById("att", "", pServerId);
    }
}
