/*
 * Drives PppAttLink against the rcs files and the device state file that RcsTestData writes and
 * reads. Each test sets phone numbers and configuration, then brings a link up, either through
 * PathManager.getSocket or by calling activate directly. It then checks what the state file
 * recorded about dials, PPP and the line. setUp points the first centre's Server_SA at a live
 * loopback listener and the second at a closed port. tearDown deactivates the link and releases
 * PathManager, then restores the files.
 */
package com.ibm.hwmca.fw.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.rcs.link.LinkFailedException;
import com.ibm.hwmca.fw.rcs.link.PppAttLink;
import com.ibm.hwmca.fw.rcs.link.RcsPath;
import com.ibm.hwmca.fw.rcs.util.RcsModemControl;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sockets to the support servers over PPP on the dialed modem (the AttLink subclass).
 * Each test dials its own numbers: the link keeps 120 s between two dials of one number.
 */
public class AttLinkTest
{
    private ServerSocket sdc1;
    private PppAttLink link;

    @Before
    public void setUp() throws Exception
    {
        RcsTestData.resetDevices("");
        // ipsec is off in this configuration, and the first test expects the socket to come up
        // over PPP.
        RcsTestData.rcsConfiguration("allow_att=true\nallow_ipsec=false\n");
        sdc1 = RcsTestData.listen();
        RcsTestData.servers("127.0.0.1", "127.0.0.2", sdc1.getLocalPort(), RcsTestData.closedPort());
        link = new PppAttLink();
        // The path name "HMC" matches the account.HMC entries that RcsTestData.servers writes;
        // those supply account A1 and userid U2 for the PAP name.
        link.setPath(new RcsPath("HMC"));
    }

    @After
    public void tearDown() throws Exception
    {
        link.deactivate();
        PathManager.getPathManager().release();
        sdc1.close();
        RcsTestData.restore();
    }

    @Test
    public void socketOverPppAfterPacedDialsUntilUserStopsModem() throws Exception
    {
        RcsTestData.phones("5550101", "5550104 US");
        Socket s = PathManager.getPathManager().getSocket("Server_SA");
        assertEquals(sdc1.getLocalPort(), s.getPort());
        Properties dev = RcsTestData.devices();
        String[] dials = ((String) dev.get("dials")).split(",");
        assertEquals(2, dials.length);
        // Each dial entry is "number@seconds". The two recorded times must be at least 5.9 s
        // apart, so consecutive dials are spaced out.
        double gap = Double.parseDouble(dials[1].split("@")[1]) - Double.parseDouble(dials[0].split("@")[1]);
        assertTrue("dials " + gap + " s apart", gap >= 5.9);
        assertEquals("internet.A1.U2", dev.get("pap"));
        assertEquals("1", dev.get("ppp"));
        s.close();

        // Stopping the modem must clear both the PPP session and the line from the state file,
        // after the socket is already closed.
        RcsModemControl.getInstance().stopModem();
        dev = RcsTestData.devices();
        assertNull(dev.get("ppp"));
        assertNull(dev.get("line"));
    }

    // Waits 120 s before the redial of the first number.
    @Test(timeout = 200000)
    public void failedRedialWithoutPrefixGoesOnToNextNumber() throws Exception
    {
        // The 200 s timeout leaves room for the link's 120 s wait between two dials of 5550103.
        // The state must show that number called twice, both PAP names with the ATT/ prefix, and
        // the link data of the PPP interface that came up.
        RcsTestData.phones("5550103 CN", "5550105 CN");
        assertTrue(link.activate());
        Properties dev = RcsTestData.devices();
        assertEquals("2", dev.get("calls.5550103"));
        assertEquals("ATT/internet.A1.U2,ATT/internet.A1.U2", dev.get("pap"));
        assertEquals("ppp1", link.getLinkData("dev"));
        assertEquals("127.0.10.5", link.getLinkData("ip"));
        assertEquals("255.255.255.0", link.getLinkData("mask"));
    }

    @Test
    public void hardPppFailureEndsActivationAndHangsUp() throws Exception
    {
        // An unknown PPP option makes PPP fail outright. activate must throw rather than return
        // false, hang up the line and leave the modem available.
        RcsTestData.rcsConfiguration("allow_att=true\nallow_ipsec=false\natt_ppp_opts=noauth bogus\n");
        RcsTestData.phones("5550106");
        try
        {
            link.activate();
            fail("PPP with a bad option activated the link");
        }
        catch (LinkFailedException e)
        {
        }
        assertNull(RcsTestData.devices().get("line"));
        assertTrue(RcsModemControl.getInstance().isModemAvailable());
    }

    @Test
    public void noSocketWithoutFreeModem() throws Exception
    {
        RcsTestData.rcsConfiguration("allow_att=true\nallow_ipsec=true\n");
        RcsTestData.phones("5550100");
        // Each state makes the modem unusable: one marks it absent, the other marks it locked by
        // another program. Both must fail getSocket with LinkFailedException before any call to
        // the number is recorded.
        String[] states = {"modem=absent\n", "lock=minicom\n"};
        for (int i = 0; i < states.length; i++)
        {
            // resetDevices overwrites the whole state file, so the second state does not inherit
            // the first.
            RcsTestData.resetDevices(states[i]);
            try
            {
                PathManager.getPathManager().getSocket("Server_SA");
                fail("socket without a free modem: " + states[i]);
            }
            catch (LinkFailedException e)
            {
            }
            assertNull(RcsTestData.devices().get("calls.5550100"));
        }
    }
}
