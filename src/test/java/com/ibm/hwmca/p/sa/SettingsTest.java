/*
 * Checks the stored service agent settings against what a fresh JVM reads back, and the rules of
 * the e-mail list and the FTP firewall file. main prints every setting on one line in a fixed
 * order; readInNewJvm runs main in a child JVM, so the values must come from the stored files and
 * not from anything held in this JVM. SavedSettings moves the stored files aside before each test
 * and puts them back after, so each test starts from the defaults.
 */
package com.ibm.hwmca.p.sa;

import static com.ibm.hwmca.p.sa.ServiceAgentUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The stored service agent settings, the e-mail list and the FTP firewall file.
 */
public class SettingsTest
{
    private SavedSettings saved;

    @Before
    public void save() throws Exception
    {
        saved = new SavedSettings();
    }

    @After
    public void restore() throws Exception
    {
        saved.restore();
    }

    /** Prints every setting as this JVM reads it. */
    public static void main(String[] args)
    {
        StringBuffer emails = new StringBuffer();
        // The TreeMap sorts the entries by key, so the list prints in a stable order.
        for (Iterator i = new TreeMap(getEmailList()).entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry e = (Map.Entry) i.next();
            EmailValueObject v = (EmailValueObject) e.getValue();
            // Each entry prints as key=address setting; the key is the address in upper case, as
            // the expected output shows.
            emails.append(e.getKey() + "=" + v.EmailAddress + " " + v.EmailSetting + ";");
        }
        // A time prints as now when it is no later than the current time and under a minute old,
        // e.g. now - 5000; a default taken at first read then compares equal however long the JVM
        // took to start.
        long t = getExecutionTimeOfDay();
        long pmt = getPMExecutionTimeOfDay();
        long now = System.currentTimeMillis();
        // Groups are split by |: e-mail, FTP server, firewall, transmit and PM schedules, then
        // SACM and the web ID keys.
        System.out.println(getEmailSetting() + "," + getEmailSMTPServer() + "," + getEmailPort()
            + "," + emails + "|" + getFtpOffLoadSetting() + "," + getFtpServerName() + ","
            + getFtpServerDirectory() + "," + getFtpServerUserName() + ","
            + getFtpServerUserPassword() + "," + getFtpServerPassiveMode() + "," + getFtpPort()
            + "|" + getFtpFirewallSetting() + "," + getFtpFirewallType() + ","
            + getFtpFirewallHostName() + "," + getFtpFirewallUserName() + ","
            + getFtpFirewallUserPassword() + "," + getFtpFirewallExclusionList() + ","
            + getFtpFirewallPassiveMode() + "," + getFtpFirewallPort() + "|"
            + getExecutionSetting() + "," + getExecutionFrequency() + ","
            + (now - t < 60000 && t <= now ? "now" : "" + t) + "," + getPMExecutionSetting() + ","
            + getPMExecutionFrequency() + "," + (now - pmt < 60000 && pmt <= now ? "now" : "" + pmt)
            + "|" + getSACMSetting() + "," + getWebID().keySet());
    }

    private static String readInNewJvm() throws Exception
    {
        // The child runs SettingsTest.main with the same Java home and classpath as this JVM.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), SettingsTest.class.getName()).start();
        // Only the first line of output is compared, and the child must exit with 0.
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertEquals(0, p.waitFor());
        return line;
    }

    @Test
    public void firstReadGivesTheDefaultsAndSettingsSurviveARestart() throws Exception
    {
        // With no stored files the first read gives the defaults: e-mail off with no server and
        // port 0, FTP offload off to the default server as anonymous in passive mode on port 21,
        // firewall off, transmit on every 7 at now, PM off every 1 at now, SACM off and no web
        // IDs.
        assertEquals("false,null,0,|false,upload.service.example,/hardware/toibm/edddata/,"
            + "anonymous,ElectronicServiceAgent@localdomain,on,21|false,0,,,,,on,21|"
            + "true,7,now,false,1,now|false,[]", readInNewJvm());

        // Each setter returns 0 on success, so their sum must be 0.
        int rc = setEmailSetting(true) + setEmailSMTPServer("mail.example") + setEmailPort(2525)
            + addEmailEntry("Op@Example.com", ESA_CALLHOMEONLY) + setFtpOffLoadSetting(true)
            + setFtpServerName("ftp.example") + setFtpServerDirectory("/esa/")
            + setFtpServerUserName("esa") + setFtpServerUserPassword("pw")
            + setFtpServerPassiveMode("off") + setFtpPort(2121) + setFtpFirewallSetting(true)
            + setFtpFirewallType("2") + setFtpFirewallHostName("fw.example")
            + setFtpFirewallUserName("fwuser") + setFtpFirewallUserPassword("fwpw")
            + setFtpFirewallExclusionList("*.local") + setFtpFirewallPassiveMode("off")
            + setFtpFirewallPort(1080) + setExecutionSetting(false) + setExecutionFrequency(3)
            + setExecutionTimeOfDay(1000L) + setPMExecutionSetting(true)
            + setPMExecutionFrequency(2) + setPMExecutionTimeOfDay(2000L) + setSACMSetting(true)
            + addWebID("web1");
        assertEquals(0, rc);
        // The second child JVM sees every stored value; the e-mail key is upper case while the
        // address keeps its case.
        assertEquals("true,mail.example,2525,OP@EXAMPLE.COM=Op@Example.com ESA.CallHomeOnly;|"
            + "true,ftp.example,/esa/,esa,pw,off,2121|true,2,fw.example,fwuser,fwpw,*.local,off,"
            + "1080|false,3,1000,true,2,2000|true,[web1]", readInNewJvm());
    }

    @Test
    public void unreadableRecordsAreReplacedByDefaults() throws Exception
    {
        // Overwrites both records with content that cannot be read as settings.
        Files.write(new File(SavedSettings.DIR + "CustomerNotify").toPath(), "junk".getBytes());
        Files.write(new File(SavedSettings.DIR + "FtpOffLoad").toPath(), "junk".getBytes());
        // Unreadable records read as defaults, and new values can be stored over them.
        assertTrue(getEmailList().isEmpty());
        assertEquals(0, addEmailEntry("a@example.com", ESA_ALL));
        assertEquals("upload.service.example", getFtpServerName());
        assertEquals(0, setFtpPort(2121));
        assertEquals(2121, getFtpPort());
    }

    @Test
    public void emailListAddsUpdatesRemovesWithTheCodes() throws Exception
    {
        assertEquals(0, addEmailEntry("Op@Example.com", ESA_ALL));
        // Adding matches addresses without regard to case, so this is a duplicate.
        assertEquals(ESA_EMAILADDRESS_ALREADY_EXISTS, addEmailEntry("OP@example.COM", ESA_ALL));
        assertEquals(0, addEmailEntry("b@example.com", ESA_ALL));
        // Renaming to an address already in the list is refused, and renaming an address not in
        // the list gives NOT_FOUND.
        assertEquals(ESA_EMAILADDRESS_ALREADY_EXISTS,
            updateEmailEntry("b@example.com", "op@example.com", ESA_ALL));
        assertEquals(ESA_EMAILADDRESS_NOT_FOUND,
            updateEmailEntry("c@example.com", "d@example.com", ESA_ALL));
        assertEquals(0, updateEmailEntry("b@example.com", "B@example.com", ESA_CALLHOMEONLY));
        EmailValueObject b = (EmailValueObject) getEmailList().get("B@EXAMPLE.COM");
        assertEquals("B@example.com " + ESA_CALLHOMEONLY, b.EmailAddress + " " + b.EmailSetting);
        // Removal looks up the exact key, so the lower-case form is not found while the upper-case
        // key is.
        assertEquals(ESA_EMAILADDRESS_NOT_FOUND, removeEmailEntry("b@example.com"));
        assertEquals(0, removeEmailEntry("B@EXAMPLE.COM"));
        assertEquals(ESA_EMAILADDRESS_NOT_FOUND, removeEmailEntry("B@EXAMPLE.COM"));
        assertEquals("[OP@EXAMPLE.COM]", getEmailList().keySet().toString());
        assertEquals(0, removeAllEmailEntries());
        assertTrue(getEmailList().isEmpty());
    }

    @Test
    public void firewallSettingsWriteTheFirewallFileThroughMvFile() throws Exception
    {
        File fw = new File("/root/.ncftp/firewall");
        // The firewall details are written to the file even while the firewall setting is off,
        // with firewall-type=0.
        assertEquals(0, setFtpFirewallHostName("fw.example") + setFtpFirewallType("2")
            + setFtpFirewallUserPassword("p$1\\x") + setFtpFirewallPort(1080));
        String off = new String(Files.readAllBytes(fw.toPath()));
        assertTrue(off, off.startsWith("firewall-type=0\nfirewall-host=fw.example\n"));
        // The password is written as given, $ and backslash included.
        assertTrue(off, off.contains("\nfirewall-password=p$1\\x\nfirewall-port=1080\n"));
        assertEquals(0, setFtpFirewallSetting(true));
        String on = new String(Files.readAllBytes(fw.toPath()));
        // Turning the setting on changes only the type line, to the stored type 2.
        assertEquals(off.replace("type=0", "type=2"), on);
        // The staged copy /opt/hsc/data/esa/tempfirewall no longer exists after the file is
        // updated.
        assertFalse(new File("/opt/hsc/data/esa/tempfirewall").exists());
    }
}
