/*
 * Runs ServiceAgentUtils.FtpOffLoad and testFtp against an Apache FtpServer on a free loopback
 * port. It checks where files land under the server's home, the return codes and log lines, and
 * the e-mail notice for a failed login. startFtp, shared with EedRequestTest, starts the server
 * and stores matching FTP settings, so it must be called after SavedSettings has moved the stored
 * settings aside. Each test has its own temporary home and server, both shut down in stop before
 * the settings are restored.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTP offload through saFtpOffLoad to a real FTP server, and its notice by e-mail.
 */
public class FtpOffLoadTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SavedSettings saved;
    private FtpServer ftp;
    private File home;

    @Before
    public void start() throws Exception
    {
        saved = new SavedSettings();
        home = tmp.newFolder("ftproot");
        ftp = startFtp(home);
    }

    /**
     * Starts a real FTP server on a free loopback port with the user esa writing to home, and
     * stores it as the FTP offload setting (folder /esa/).
     */
    static FtpServer startFtp(File home) throws Exception
    {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // freePort only picks the number; the listener binds it when the server starts.
        listener.setPort(EmailTest.freePort());
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("esa");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // WritePermission lets the user create the /esa/ and machine-type folders and store files
        // there.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        // The setters return 0 on success, so the five codes are summed and checked at once.
        assertEquals(0, ServiceAgentUtils.setFtpServerName("127.0.0.1")
            + ServiceAgentUtils.setFtpPort(listener.getPort())
            + ServiceAgentUtils.setFtpServerUserName("esa")
            + ServiceAgentUtils.setFtpServerUserPassword("secret")
            + ServiceAgentUtils.setFtpServerDirectory("/esa/"));
        return ftp;
    }

    @After
    public void stop() throws Exception
    {
        ftp.stop();
        saved.restore();
    }

    @Test
    public void offLoadPutsTheFileInTheMachineTypeFolder() throws Exception
    {
        File eed = tmp.newFile("eed.dat");
        Files.write(eed.toPath(), "problem data\n".getBytes());
        // With an empty prefix and a given name, the file is stored under that name in the
        // machine-type folder below the server directory: esa/9117/EED1.dat.
        assertEquals(0, ServiceAgentUtils.FtpOffLoad(eed.getPath(), "", "EED1.dat", "9117", null));
        assertArrayEquals(Files.readAllBytes(eed.toPath()),
            Files.readAllBytes(new File(home, "esa/9117/EED1.dat").toPath()));
        // With no name, the stored name is the prefix followed by the local path with slashes
        // turned to dots, e.g. P.tmp.junit1.eed.dat for /tmp/junit1/eed.dat.
        assertEquals(0, ServiceAgentUtils.FtpOffLoad(eed.getPath(), "P", null, "9117", null));
        assertTrue(new File(home, "esa/9117/P" + eed.getPath().replace('/', '.')).isFile());
        assertTrue(saved.log().contains("SAFTPOFFLOAD_RC=0 The file was sent."));
        // No debug file named after the target is left behind in /opt/hsc/data/esa/.
        assertFalse(new File("/opt/hsc/data/esa/EED1.dat.FTPDEBUG").exists());
    }

    @Test
    public void interruptedOffLoadIsNotSent() throws Exception
    {
        File eed = tmp.newFile("eed.dat");
        // The interrupt flag is set before the call, and the offload returns -1;
        // Thread.interrupted clears the flag right after, so it cannot reach later tests on this
        // thread.
        Thread.currentThread().interrupt();
        int rc = ServiceAgentUtils.FtpOffLoad(eed.getPath(), "", "EED3.dat", "9117", null);
        Thread.interrupted();
        assertEquals(-1, rc);
        assertTrue(saved.log().contains("SAFTPOFFLOAD_RC=-1 The FTP transfer failed for an unknown reason."));
    }

    @Test
    public void wrongPasswordIsLoggedAndMailed() throws Exception
    {
        // The SMTP server is started only here, and the finally block stops it even when an
        // assertion fails.
        GreenMail smtp = EmailTest.startSmtp();
        try
        {
            ServiceAgentUtils.setEmailSetting(true);
            ServiceAgentUtils.addEmailEntry("op@example.com", ServiceAgentUtils.ESA_ALL);
            // The server rejects this password; the test expects rc 1 and the server's 530 reply
            // copied into the console log.
            ServiceAgentUtils.setFtpServerUserPassword("wrong");
            File eed = tmp.newFile("eed.dat");
            assertEquals(1, ServiceAgentUtils.FtpOffLoad(eed.getPath(), "", "EED2.dat", "9117", null));
            assertFalse(new File(home, "esa/9117/EED2.dat").exists());
            String log = saved.log();
            assertTrue(log, log.contains(" SaFTPRes ") && log.contains("SAFTPOFFLOAD_RC=1 The FTP"
                + " server could not be reached or refused the login.") && log.contains("< 530"));
            // The same failure goes to the system event log with the EED path, and to the ESA_ALL
            // address by e-mail.
            assertTrue(saved.events().contains("Problem data could not be sent by FTP:   EED: "
                + eed.getPath() + "  Details: The FTP server"));
            MimeMessage[] got = smtp.getReceivedMessages();
            assertEquals(1, got.length);
            assertEquals("Electronic Service Agent: problem data sent by FTP from hmc1.localdomain",
                got[0].getSubject());
            String body = GreenMailUtil.getBody(got[0]);
            assertTrue(body, body.startsWith("The problem data could not be sent")
                && body.contains("Details: The FTP server could not be reached or refused"));
        }
        finally
        {
            smtp.stop();
        }
    }

    @Test
    public void testFtpSendsTheConsoleVpdInActiveMode() throws Exception
    {
        // In active mode the server opens the data connection back to the client.
        ServiceAgentUtils.setFtpServerPassiveMode("off");
        assertEquals(0, ServiceAgentUtils.testFtp());
        File[] sent = new File(home, "esa/7310").listFiles();
        assertEquals(1, sent.length);
        // The stored name is a 14-digit number followed by ftptst.tst in the 7310 folder, and its
        // content is the console VPD file.
        assertTrue(sent[0].getName().matches("\\d{14}ftptst\\.tst"));
        assertArrayEquals(Files.readAllBytes(new File("/opt/ccfw/data/iqyvpd.dat").toPath()),
            Files.readAllBytes(sent[0].toPath()));
    }
}
