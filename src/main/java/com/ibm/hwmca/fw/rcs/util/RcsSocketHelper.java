/*
 * Finds a server's address in the connection data for the customer's system country and
 * subdivision, then opens a socket to it. The data centre used is the one last set on
 * ConnectionInfoManager; linkType and sdcId appear only in the trace.
 */
package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets to the support servers of the current service data centre.
 */
public class RcsSocketHelper
{
    private static RcsSocketHelper instance;

    public static synchronized RcsSocketHelper getInstance()
    {
        if (instance == null)
        {
            instance = new RcsSocketHelper();
        }
        return instance;
    }

    /**
     * @return a socket connected to the address and port of the server with this id.
     */
    public Socket getSocketById(String linkType, String sdcId, String serverId) throws IOException
    {
        CustomerInfoData custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        // With sdc 2, country US and region NY, the key looked up is server.2.US.NY. followed by
        // the server id.
        ServerInfo server = ConnectionInfoManager.getConnectionInfoManager()
                .getConnectivityInfo(custData.getSystemCountryCode(), custData.getSystemSubdivisionCode())
                .getServerInfo(serverId);
        if (server == null)
        {
            throw new IOException("No server " + serverId + " in the connection data.");
        }
        Trace.trace("RCS    F", "getSocketById(" + linkType + ", " + sdcId + ", " + serverId + ") "
                    + server.getIpAddress() + ":" + server.getPort());
        // Connects at once. A refused or unreachable server raises IOException, which PathManager
        // handles as a failed socket.
        return new Socket(server.getIpAddress(), server.getPort());
    }
}
