/*
 * Writes the console's outbound settings file in different states and checks ESACheckRSF, both the
 * console-wide code and the per-machine boolean. save and restore bracket every test. They keep
 * the settings file's bytes and whether the marker file held in IBM existed, and each test starts
 * with that marker present.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The call home state from the console's outbound settings, and per machine from its remote
 * service setting.
 */
public class CheckRsfTest
{
    private static final File RSF = new File("/opt/hsc/data/rcs/outbound.properties");
    private static final File IBM = new File("/opt/hsc/data/ibmserviced.dat");
    private byte[] rsfSaved;
    private boolean ibmSaved;

    @Before
    public void save() throws Exception
    {
        // null records that there was no settings file to put back.
        rsfSaved = RSF.isFile() ? Files.readAllBytes(RSF.toPath()) : null;
        ibmSaved = IBM.isFile();
        // The marker is created for every test; oemConsoleIsAlwaysServiceEnabled deletes it to
        // check the case without it.
        IBM.createNewFile();
    }

    @After
    public void restore() throws Exception
    {
        if (rsfSaved != null)
        {
            Files.write(RSF.toPath(), rsfSaved);
        }
        if (ibmSaved)
        {
            IBM.createNewFile();
        }
        else
        {
            IBM.delete();
        }
    }

    private static void rsf(boolean enabled, boolean server) throws Exception
    {
        FileWriter w = new FileWriter(RSF);
        // enabled goes to allowDial and server to callHomeServer; one phone number is always
        // written.
        w.write("allowDial=" + enabled + "\ncallHomeServer=" + server + "\nphone.1=5550100\n");
        w.close();
    }

    @Test
    public void consoleStateFollowsTheTwoSettings() throws Exception
    {
        rsf(true, true);
        assertEquals(ServiceAgentUtils.ESA_RSF_SERVICE_SERVER, ServiceAgentUtils.ESACheckRSF());
        rsf(false, true);
        assertEquals(ServiceAgentUtils.ESA_RSF_NOSERVICE_SERVER, ServiceAgentUtils.ESACheckRSF());
        rsf(true, false);
        assertEquals(ServiceAgentUtils.ESA_RSF_SERVICE_NOSERVER, ServiceAgentUtils.ESACheckRSF());
        rsf(false, false);
        assertEquals(ServiceAgentUtils.ESA_RSF_NOSERVICE_NOSERVER, ServiceAgentUtils.ESACheckRSF());
        RSF.delete();
        // Without a settings file the console reports not supported, while the marker file is
        // still present.
        assertEquals(ServiceAgentUtils.ESA_RSF_NOT_SUPPORTED, ServiceAgentUtils.ESACheckRSF());
    }

    @Test
    public void machineNeedsRemoteServiceAndServerButNotCallHomeEnabled() throws Exception
    {
        rsf(false, true);
        // With call home disabled but the server flag on, 9117-570 is expected to be serviced
        // while the other two machines are not.
        assertTrue(ServiceAgentUtils.ESACheckRSF("9117", "570", "10A1B2C"));
        assertFalse(ServiceAgentUtils.ESACheckRSF("9131", "52A", "10D4E5F"));
        assertFalse(ServiceAgentUtils.ESACheckRSF("9999", "000", "0000000"));
        rsf(true, false);
        // Turning the server flag off makes the same machine false, even with call home enabled.
        assertFalse(ServiceAgentUtils.ESACheckRSF("9117", "570", "10A1B2C"));
        RSF.delete();
        assertFalse(ServiceAgentUtils.ESACheckRSF("9117", "570", "10A1B2C"));
    }

    @Test
    public void oemConsoleIsAlwaysServiceEnabled() throws Exception
    {
        RSF.delete();
        IBM.delete();
        // With neither file present the console reports service and server, and a machine that was
        // false before is now enabled.
        assertEquals(ServiceAgentUtils.ESA_RSF_SERVICE_SERVER, ServiceAgentUtils.ESACheckRSF());
        assertTrue(ServiceAgentUtils.ESACheckRSF("9131", "52A", "10D4E5F"));
    }
}
