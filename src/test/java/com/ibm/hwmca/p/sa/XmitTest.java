package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Heartbeat, inventory, VPD, performance and problem data transmits, sent now or run as
 * scheduled, as the support server stand-in stores them.
 */
public class XmitTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        SdrServerStandIn.start();
        ServiceAgentUtils.setFtpOffLoadSetting(false);
    }

    static Set folders()
    {
        Set all = new HashSet();
        File[] ports = SdrServerStandIn.STORE.listFiles();
        for (int p = 0; ports != null && p < ports.length; p++)
        {
            File[] requests = ports[p].listFiles();
            all.addAll(Arrays.asList(requests == null ? new File[0] : requests));
        }
        return all;
    }

    /**
     * The answered requests stored since before that hold a file named with part or whose XML or
     * headers hold it, in the order stored, waiting until there are n.
     */
    static List since(Set before, String part, int n) throws Exception
    {
        List found = new ArrayList();
        // Polls every 100 ms for up to 1200 rounds, about two minutes, and rebuilds the list from
        // scratch each round. If n matches never appear, it returns fewer, and the caller then
        // fails on size or get.
        for (int i = 0; i < 1200 && found.size() < n; i++)
        {
            Thread.sleep(100);
            found.clear();
            // The TreeSet orders folders by path, which gives get(0) and get(1) in the callers a
            // fixed meaning.
            Set now = new TreeSet(folders());
            now.removeAll(before);
            for (Object o : now)
            {
                File d = (File) o;
                // Only folders that already hold answer.xml count, so a request still being
                // answered is not matched.
                if (new File(d, "answer.xml").isFile()
                    && (Arrays.toString(d.list()).contains(part)
                        || SdrServerStandIn.read(new File(d, "request.xml")).contains(part)
                        || SdrServerStandIn.read(new File(d, "headers")).contains(part)))
                {
                    found.add(d);
                }
            }
        }
        return found;
    }

    static void assertAnswered(File stored) throws Exception
    {
        String answer = SdrServerStandIn.read(new File(stored, "answer.xml"));
        assertTrue(answer, answer.contains("return-code=\"0\""));
    }

    /**
     * Copies the stream to its end and closes it; the tests use it to gunzip uploads for a byte
     * comparison.
     */
    static byte[] bytes(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
        {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test(timeout = 180000)
    public void immediateTransmitSendsFederationVpdAndVpdAndHealthCheckOfEachSystem() throws Exception
    {
        Set before = folders();
        // A return of 0 only means the call was accepted; the transmits themselves are found by
        // polling.
        assertEquals(0, ServiceAgentUtils.XmitImmediate("Xmit_Immediate"));
        assertAnswered((File) since(before, "7045-SW4-bycluster.xml", 1).get(0));
        String[] systems = {"9117-570*10A1B2C", "9131-52A*10D4E5F", "9117-570*75ABC1A", "9117-570*75ABC1B"};
        String[] states = {"Operating", "Standby", "Operating", "Operating"};
        for (int i = 0; i < systems.length; i++)
        {
            // Each system gets exactly two requests tagged with its machine header: the VPD upload
            // first, then the health check.
            List sent = since(before, "X-Rsf-Machine: " + systems[i], 2);
            assertEquals(2, sent.size());
            // For example, 9131-52A*10D4E5F gives 9131-52A_10D4E5F.VPD.xml, which must match its
            // copy in /var/adm/invscout byte for byte.
            String vpd = systems[i].replace('*', '_') + ".VPD.xml";
            assertAnswered((File) sent.get(0));
            assertArrayEquals(Files.readAllBytes(new File("/var/adm/invscout/" + vpd).toPath()),
                              Files.readAllBytes(new File((File) sent.get(0), vpd).toPath()));
            assertAnswered((File) sent.get(1));
            String health = SdrServerStandIn.read(new File((File) sent.get(1), "request.xml"));
            // The status must equal the state listed for that system, so the second system reports
            // Standby.
            assertTrue(health, health.contains("type=\"health-check\"") && health.contains("status=\"" + states[i] + "\""));
        }
    }

    @Test(timeout = 120000)
    public void vpdTransmitSendsThatSystemsVpdOrOnAStorageConsoleItsCecs() throws Exception
    {
        Set before = folders();
        assertEquals(0, ServiceAgentUtils.XmitVPD("9131", "52A", "10D4E5F"));
        List vpd = since(before, ".VPD.xml", 1);
        assertEquals("[9131-52A_10D4E5F.VPD.xml, answer.xml, headers, request.xml]",
                     new TreeSet(Arrays.asList(((File) vpd.get(0)).list())).toString());
        File type = new File(ServiceAgentUtils.hmcTypeFile);
        // On a storage console, VPD for the 2107 unit goes out as one request per CEC, two here,
        // each named after a 9117-570 system.
        Files.write(type.toPath(), "HMCTYPE=essHMC\n".getBytes());
        try
        {
            before = folders();
            assertEquals(0, ServiceAgentUtils.XmitVPD("2107", "922", "75ABC10"));
            vpd = since(before, ".VPD.xml", 2);
            assertTrue(Arrays.asList(((File) vpd.get(0)).list()).contains("9117-570_75ABC1A.VPD.xml"));
            assertTrue(Arrays.asList(((File) vpd.get(1)).list()).contains("9117-570_75ABC1B.VPD.xml"));
        }
        finally
        {
            Files.write(type.toPath(), "HMCTYPE=ipHMC\n".getBytes());
        }
    }

    @Test
    public void systemListAndVpdCollection()
    {
        assertEquals("[sys 9117 570 10A1B2C, sys 9131 52A 10D4E5F, sys 9117 570 75ABC1A, sys 9117 570 75ABC1B]",
                     Arrays.toString(ServiceAgentUtils.getMtmsList()));
        // An unknown system returns 1 and leaves no VPD file behind.
        assertEquals(1, ServiceAgentUtils.collectVpdFromMtms("9999", "000", "0000000"));
        assertTrue(!new File("/var/adm/invscout/9999-000_0000000.VPD.xml").exists());
    }

    @Test(timeout = 120000)
    public void scheduledPerformanceTransmitSendsGzippedDataOfRunningAixAndLinuxPartitions() throws Exception
    {
        Set before = folders();
        assertEquals(0, ServiceAgentUtils.scheduleXmitPMImmed(new ESAbatchXmitPMImmed()));
        List pm = since(before, "perfmgr.9117-570_10A1B2C.", 6);
        Set names = new TreeSet();
        for (int i = 0; i < pm.size(); i++)
        {
            File stored = (File) pm.get(i);
            assertAnswered(stored);
            for (String name : stored.list())
            {
                if (name.endsWith(".gz"))
                {
                    // Keeps the part from the system name up to before .gz, for example
                    // 9117-570_10A1B2C.1.dustat.send.
                    String data = name.substring(name.indexOf("9117-570_10A1B2C."), name.length() - 3);
                    names.add(data);
                    // Dropping the 17 characters of "9117-570_10A1B2C." leaves 1.dustat.send. The
                    // dots become slashes and the final /send turns back into .send, so the source
                    // is 1/dustat.send under the system's perfmgr folder.
                    File sent = new File("/var/adm/perfmgr/9117-570_10A1B2C/" + data.substring(17).replace('.', '/')
                                         .replaceFirst("/send$", ".send"));
                    assertArrayEquals(Files.readAllBytes(sent.toPath()),
                                      bytes(new GZIPInputStream(new FileInputStream(new File(stored, name)))));
                }
            }
        }
        assertEquals("[9117-570_10A1B2C.1.dustat.send, 9117-570_10A1B2C.1.envstat.send, 9117-570_10A1B2C.1.iostat.send,"
                     + " 9117-570_10A1B2C.1.netstat.send, 9117-570_10A1B2C.1.stats.send, 9117-570_10A1B2C.2.perfdata.send]",
                     names.toString());
        // Once the batch has run, the operation is no longer listed as scheduled.
        assertTrue(!ServiceAgentUtils.queryScheduledOps("ESAbatchXmitPMImmed"));
    }

    @Test(timeout = 120000)
    public void scheduledEedTransmitSendsTheFileItNames() throws Exception
    {
        // The nanoTime suffix keeps each run's file name distinct, so since matches only this
        // upload.
        File eed = new File("/tmp/sched-eed-" + System.nanoTime() + ".txt");
        Files.write(eed.toPath(), "problem data\n".getBytes());
        Set before = folders();
        assertEquals(0, ServiceAgentUtils.scheduleXmitEED(new ESAbatchEEDrequest("DUMP", "9117", "570", "10A1B2C",
                null, null, "uuid-of-the-problem", eed.getPath(), null)));
        File stored = (File) since(before, eed.getName(), 1).get(0);
        assertAnswered(stored);
        // The request name joins type, model and serial, the fixed NOPROB and NOPMH parts, DUMP
        // and the file path with hyphens turned to dots. For example, /tmp/sched-eed-5.txt ends
        // the name as tmp.sched.eed.5.txt.
        assertTrue(SdrServerStandIn.read(new File(stored, "request.xml"))
                   .contains("name=\"9117.570.10A1B2C.problem.NOPROB.pmh.NOPMH.DUMP.tmp." + eed.getName().replace('-', '.') + "\""));
        eed.delete();
    }
}
