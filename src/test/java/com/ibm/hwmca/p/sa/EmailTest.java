/*
 * Sends e-mail notices through ServiceAgentUtils to a GreenMail SMTP server on a free loopback
 * port and checks recipients, sender, subject, body, return codes and the console log. startSmtp
 * stores that server's address and port as the e-mail settings, so it must run after SavedSettings
 * has cleared them; stop shuts the server down and then restores the settings. FtpOffLoadTest
 * reuses freePort and startSmtp.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E-mail notices through a real SMTP server.
 */
public class EmailTest
{
    private SavedSettings saved;
    private GreenMail smtp;

    static int freePort() throws Exception
    {
        // Port 0 lets the system pick a free port; the socket is closed at once so the caller can
        // bind that number.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    static GreenMail startSmtp() throws Exception
    {
        // The server listens only on the loopback address, the same address stored as the SMTP
        // server next.
        GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));
        smtp.start();
        ServiceAgentUtils.setEmailSMTPServer("127.0.0.1");
        ServiceAgentUtils.setEmailPort(smtp.getSmtp().getPort());
        return smtp;
    }

    @Before
    public void start() throws Exception
    {
        saved = new SavedSettings();
        smtp = startSmtp();
    }

    @After
    public void stop() throws Exception
    {
        smtp.stop();
        saved.restore();
    }

    @Test
    public void noticeGoesToAllAddressesAndToCallHomeOnlyOnesWhenCalledHome() throws Exception
    {
        ServiceAgentUtils.addEmailEntry("All@example.com", ServiceAgentUtils.ESA_ALL);
        ServiceAgentUtils.addEmailEntry("home@example.com", ServiceAgentUtils.ESA_CALLHOMEONLY);
        assertEquals(0, ServiceAgentUtils.ESASendEmailMsg("N", new LocalizableText("Notice"),
            new LocalizableText("Problem 12 was reported.")));
        MimeMessage[] got = smtp.getReceivedMessages();
        // With N only the ESA_ALL entry is mailed, so one message arrives.
        assertEquals(1, got.length);
        assertEquals("All@example.com", GreenMailUtil.getAddressList(got[0].getAllRecipients()));
        assertEquals("hmc1@localdomain", GreenMailUtil.getAddressList(got[0].getFrom()));
        assertEquals("Notice", got[0].getSubject());
        assertEquals("Problem 12 was reported.", GreenMailUtil.getBody(got[0]));

        assertEquals(0, ServiceAgentUtils.ESASendEmailMsg("Y", new LocalizableText("Notice"),
            new LocalizableText("Problem 12 was reported.")));
        // With Y both entries are mailed: 1 earlier plus 2 now gives 3 messages, exactly one of
        // them for the call-home-only address.
        assertEquals(3, smtp.getReceivedMessages().length);
        assertEquals(1, smtp.getReceivedMessagesForDomain("home@example.com").length);
    }

    @Test
    public void failedSendReturns3AndStopsAtThatAddress() throws Exception
    {
        // With the server stopped, every send fails.
        smtp.stop();
        HashMap results = new HashMap();
        assertEquals(ServiceAgentUtils.ESA_EMAIL_SEND_ERROR,
            ServiceAgentUtils.sendEmailMsgToAddresses(new String[] {"a@example.com",
                "b@example.com"}, new LocalizableText("S"), new LocalizableText("M"), results));
        assertEquals("{a@example.com=SaEmailErr}", results.toString());
        String log = saved.log();
        assertTrue(log, log.contains(" SaEmailNtfy ") && log.contains("5: a@example.com[SaEmailErr]"));
    }

    @Test
    public void unreadableListGivesAnErrorCode() throws Exception
    {
        // SavedSettings removed this file, so the delete succeeding relies on the settings stored
        // by start having written it again; a directory in its place makes the list unreadable.
        File list = new File(SavedSettings.DIR + "CustomerNotify");
        assertTrue(list.delete() && list.mkdir());
        try
        {
            assertEquals(ServiceAgentUtils.ESA_CNP_READ_NOT_SET, ServiceAgentUtils.removeAllEmailEntries());
            assertEquals(ServiceAgentUtils.ESA_EMAIL_SEND_ERROR, ServiceAgentUtils.ESASendEmailMsg("Y",
                new LocalizableText("Notice"), new LocalizableText("M")));
        }
        finally
        {
            // SavedSettings.restore then puts back any saved list file.
            list.delete();
        }
    }
}
