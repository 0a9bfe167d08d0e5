/*
 * Brings up the VPN path through PathManager.getSocket, and once through VpnAttLink.activate, then
 * checks which centre's Server_SA answered and what the device state file recorded. setUp opens
 * two loopback listeners for the two centres and sets one US number. Each test writes conndata
 * with VPN addresses and ports chosen to force one case: VPN to centre 1, failover to centre 2,
 * PPP fallback, total failure, or a redial without the prefix. tearDown releases PathManager
 * before closing the listeners and restoring the files.
 */
package com.ibm.hwmca.fw.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.rcs.link.LinkFailedException;
import com.ibm.hwmca.fw.rcs.link.VpnAttLink;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sockets to the support servers over the VPN on the dialed modem (VpnAttLink through
 * PathManager).
 */
public class VpnAttLinkTest
{
    private ServerSocket sdc1;
    private ServerSocket sdc2;

    @Before
    public void setUp() throws Exception
    {
        RcsTestData.resetDevices("");
        sdc1 = RcsTestData.listen();
        sdc2 = RcsTestData.listen();
        RcsTestData.phones("5550100 US");
    }

    @After
    public void tearDown() throws Exception
    {
        PathManager.getPathManager().release();
        sdc1.close();
        sdc2.close();
        RcsTestData.restore();
    }

    @Test
    public void socketOverVpnToFirstCentreGoneAfterRelease() throws Exception
    {
        // Both centres listen, so the socket must go to centre 1 over a VPN to its address
        // 127.0.0.1.
        RcsTestData.servers("127.0.0.1", "127.0.0.2", sdc1.getLocalPort(), sdc2.getLocalPort());
        Socket s = PathManager.getPathManager().getSocket("Server_SA");
        assertEquals(sdc1.getLocalPort(), s.getPort());
        Properties dev = RcsTestData.devices();
        assertEquals("127.0.0.1", dev.get("vpn"));
        assertEquals("internet.A1.U2", dev.get("pap"));
        s.close();

        // Release must end the VPN, drop the line and delete RcsConfig.TEMP_FILE.
        PathManager.getPathManager().release();
        dev = RcsTestData.devices();
        assertNull(dev.get("vpn"));
        assertNull(dev.get("line"));
        assertFalse(new File(RcsConfig.TEMP_FILE).exists());
    }

    @Test
    public void failedSocketFailsOverToSecondCentre() throws Exception
    {
        RcsTestData.servers("127.0.0.1", "127.0.0.2", RcsTestData.closedPort(), sdc2.getLocalPort());
        Socket s = PathManager.getPathManager().getSocket("Server_SA");
        assertEquals(sdc2.getLocalPort(), s.getPort());
        Properties dev = RcsTestData.devices();
        assertEquals("127.0.0.2", dev.get("vpn"));
        assertEquals("2", dev.get("calls.5550100"));
        s.close();
    }

    @Test
    public void noVpnAtEitherCentreFallsBackToPppAtFirstCentre() throws Exception
    {
        // With these VPN addresses no VPN comes up at either centre. The expected result is a PPP
        // session, a second call, and the socket to centre 1's port.
        RcsTestData.servers("127.0.0.8", "127.0.0.9", sdc1.getLocalPort(), sdc2.getLocalPort());
        Socket s = PathManager.getPathManager().getSocket("Server_SA");
        assertEquals(sdc1.getLocalPort(), s.getPort());
        Properties dev = RcsTestData.devices();
        assertNull(dev.get("vpn"));
        assertEquals("1", dev.get("ppp"));
        assertEquals("2", dev.get("calls.5550100"));
        s.close();
    }

    @Test
    public void vpnFailingAtBothCentresHangsUp() throws Exception
    {
        RcsTestData.servers("127.0.0.8", "127.0.0.9", sdc1.getLocalPort(), sdc2.getLocalPort());
        // Fetched before the link singleton is activated on its own, without getSocket.
        PathManager.getPathManager();
        try
        {
            VpnAttLink.getInstance().activate();
            fail();
        }
        catch (LinkFailedException e)
        {
            // Even when activation fails, the line must have been hung up.
            assertNull(RcsTestData.devices().get("line"));
        }
    }

    // Waits the link's 120 s before the retry without the prefix.
    @Test(timeout = 200000)
    public void chineseNumberFailingWithPrefixIsRedialedWithout() throws Exception
    {
        RcsTestData.servers("127.0.0.1", "127.0.0.2", sdc1.getLocalPort(), sdc2.getLocalPort());
        // The first PAP name carries the ATT/ prefix and the second does not, so the redial uses
        // the bare name. The 200 s timeout covers the 120 s wait before it.
        RcsTestData.phones("5550102 CN");
        Socket s = PathManager.getPathManager().getSocket("Server_SA");
        assertEquals(sdc1.getLocalPort(), s.getPort());
        assertEquals("ATT/internet.A1.U2,internet.A1.U2", RcsTestData.devices().get("pap"));
        s.close();
    }
}
