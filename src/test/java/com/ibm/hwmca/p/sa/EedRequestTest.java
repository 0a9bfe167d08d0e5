/*
 * Drives ServiceAgentUtils.ESASendEEDRequest in three modes. With FTP offload on, it waits for the
 * file to appear under a real FTP server's root. With FTP off or failing, it finds the request in
 * the store of SdrServerStandIn. With the marker file removed, it reads the description files
 * handed to callsa. Each test gets cleared settings from SavedSettings and its own FTP server,
 * both undone in stop, so FTP offload stays off unless a test turns it on.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Problem and dump data (EED) of a stored problem or of a dump alone: scheduled and sent by
 * FTP offload (a real FTP server) or SDR on a normal console, handed to callsa on an OEM console.
 */
public class EedRequestTest
{
    /**
     * The OEM test deletes this marker file and recreates it, empty, in its finally block, so
     * later tests find it again.
     */
    private static final File IBM = new File("/opt/hsc/data/ibmserviced.dat");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SavedSettings saved;
    private FtpServer ftp;
    private File home;
    private File eed;

    @Before
    public void start() throws Exception
    {
        saved = new SavedSettings();
        home = tmp.newFolder("ftproot");
        // startFtp also stores this server's address, port, user and /esa/ folder as the FTP
        // offload settings, so it must run after SavedSettings has cleared them.
        ftp = FtpOffLoadTest.startFtp(home);
        // nanoTime makes the name unique, so the SDR request name built from this path cannot
        // match a request stored by an earlier run.
        eed = tmp.newFile("eed-" + System.nanoTime());
        Files.write(eed.toPath(), "problem three data\n".getBytes());
    }

    @After
    public void stop() throws Exception
    {
        ftp.stop();
        saved.restore();
    }

    private static File await(File f) throws Exception
    {
        // Polls every 100 ms, up to 300 times or about 30 s, and returns the file whether or not
        // it appeared, leaving the failure to the byte comparison that follows.
        for (int i = 0; i < 300 && !f.isFile(); i++)
        {
            Thread.sleep(100);
        }
        return f;
    }

    @Test(timeout = 60000)
    public void problemDataIsScheduledAndOffloadedUnderTheProblemsEedName() throws Exception
    {
        ServiceAgentUtils.setFtpOffLoadSetting(true);
        assertEquals(0, ServiceAgentUtils.ESASendEEDRequest(3, "9117-570-10A1B2C", "3", "", eed));
        // The path is the user home, the /esa/ folder, the machine type 9117, then type, model and
        // serial with dashes turned to dots, then problem.3.eed.
        File sent = await(new File(home, "esa/9117/9117.570.10A1B2C.problem.3.eed"));
        assertArrayEquals(Files.readAllBytes(eed.toPath()), Files.readAllBytes(sent.toPath()));
        // The offload sends a copy; the source file is still there afterwards.
        assertTrue(eed.isFile());
    }

    // The stored SDR request carrying the file, sent under the name the EED request builds.
    private File sentBySdr(File f, String prefix) throws Exception
    {
        // The searched name is the prefix plus the file's full path with every slash and dash
        // turned to a dot, e.g. /tmp/j/eed-5 gives .tmp.j.eed.5 after the prefix.
        File stored = SdrServerStandIn.find("name=\"" + prefix + f.getPath().replaceAll("[/-]", ".") + "\"");
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(stored, f.getName()).toPath()));
        return stored;
    }

    @Test(timeout = 120000)
    public void sdrCarriesTheDataWhenFtpIsOffOrFails() throws Exception
    {
        SdrServerStandIn.start();
        assertEquals(0, ServiceAgentUtils.ESASendEEDRequest(3, "9117-570-10A1B2C", "3", "", eed));
        // FTP offload is off after SavedSettings, so the data goes by SDR under a name ending in
        // pmh.NOPMH.DUMP.
        sentBySdr(eed, "9117.570.10A1B2C.problem.3.pmh.NOPMH.DUMP");

        ServiceAgentUtils.setFtpOffLoadSetting(true);
        // The FTP login fails with this password, which the log shows as rc 1, and the request
        // still succeeds by SDR; the null problem number gives NOPROB in the name.
        ServiceAgentUtils.setFtpServerUserPassword("wrong");
        File dump = tmp.newFile("dump-" + System.nanoTime());
        Files.write(dump.toPath(), "dump data\n".getBytes());
        assertEquals(0, ServiceAgentUtils.ESASendEEDRequest(3, "9117-570-10A1B2C", null, "", dump));
        sentBySdr(dump, "9117.570.10A1B2C.problem.NOPROB.pmh.NOPMH.DUMP");
        assertTrue(saved.log().contains("SAFTPOFFLOAD_RC=1 "));
    }

    @Test
    public void oemConsoleHandsTheProblemOrTheDumpToCallsa() throws Exception
    {
        IBM.delete();
        try
        {
            // This path is never written; the OEM branch passes it on by name, as the DumpID field
            // and the dotted name FSP.0003 show.
            File dump = new File("/dump/FSP-0003");
            assertEquals(0, ServiceAgentUtils.ESASendEEDRequest(3, "9117-570-10A1B2C", "3", "", dump));
            assertTrue(OemNoticeTest.handed("ProblemEED.3.dat").startsWith("EventType<==>ProblemEED<=;=>\n"));
            // An empty problem number makes this a dump-only DumpCallHome notice instead of
            // ProblemEED.
            assertEquals(0, ServiceAgentUtils.ESASendEEDRequest(3, "9117-570-10A1B2C", "", "", dump));
            assertTrue(OemNoticeTest.handed("DumpCallHome.dump.FSP.0003.dat").contains("\nDumpID<==>/dump/FSP-0003<=;=>\n"));
        }
        finally
        {
            IBM.createNewFile();
        }
    }
}
