package com.ibm.hwmca.fw.rcs.conndata;

/**
 * A server's address and port, from "address[:port]" (port 0 when not given).
 */
public class ServerInfo
{
    private String ipAddress;
    private int port;

    ServerInfo(String address)
    {
        int colon = address.indexOf(':');
        ipAddress = colon < 0 ? address : address.substring(0, colon);
        port = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1));
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public int getPort()
    {
        return port;
    }
}
