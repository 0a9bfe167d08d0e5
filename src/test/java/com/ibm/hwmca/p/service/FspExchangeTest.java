package com.ibm.hwmca.p.service;

import static com.ibm.hwmca.p.service.Runs.enters;
import static com.ibm.hwmca.p.service.Runs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The FSP procedures: repair with a redundant FSP, single FSP repair and the add of a second
 * FSP, on the service-processor stand-in and on the dummy FSP interface.
 */
public class FspExchangeTest
{
    private static final String FRU = "com.ibm.hwmca.p.service.cec.ml.fru.MLRackServiceProcessorAssemblyAndBattery";
    private static final String REDUNDANT = "Server-9117-MMA-10ABCDE";
    private static final String SINGLE = "Server-9117-MMA-10SINGL";
    /**
     * Created only by the dummy test; while it exists, the procedures run without the service
     * processors.
     */
    private static final File DUMMY = new File("/tmp/usedummy");
    private static final File DUMMY_SINGLE = new File("/tmp/usedummysingleFSP");

    /** Warning, partition shutdown, power off, ESD warning. */
    private static final String START = "1\n1\n\n\n";
    private static final List<String> START_PANELS = Arrays.asList("PBMLRackFspServiceTimeWarningMsg",
            "PBCommonCecPartitionDeactivate", "PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10", "PBESDWarning10");
    /** The redundant repair: side A, op panel in side A (moved), DHCP; b at the unplug panel is no answer. */
    private static final String REPAIR = START + "1\n1\nb\n\n\n\n\n1\n" + enters(8);
    /** The single repair: single FSP, static IP, LED blinking. */
    private static final String SINGLE_REPAIR = "\n" + START + "\n\n\n\n2\n" + enters(6) + "1\n" + enters(9);
    /** The add: side B, DHCP. */
    private static final String ADD = START + "2\n" + enters(3) + "1\n" + enters(4);

    @Before
    public void freshStandIn()
    {
        Runs.resetStandIn();
    }

    @After
    public void noDummy()
    {
        DUMMY.delete();
        DUMMY_SINGLE.delete();
    }

    private static String svcproc(String system, String... args) throws Exception
    {
        return Runs.svcprocOf(system, args).replace("U9117.MMA.", "");
    }

    @Test
    public void redundantRepair() throws Exception
    {
        // The extra ENCLOSURE_SERIAL argument is echoed in the output checked below.
        Runs r = run(REPAIR, FRU, "REPAIR_PROBLEM", "U9117.MMA.10ABCDE-P1-C1", REDUNDANT, "ENCLOSURE_SERIAL=10ABCDE");
        assertEquals(r.out, 0, r.rc);
        assertEquals(START_PANELS, r.panels().subList(0, 4));
        assertEquals(Arrays.asList("PBMLSelectRedundantFSP", "PBMLRackFSPIdentifyControlPanelDrawer", "PBMLRackUnplugEveryCec",
                "PBMLRackRemoveServiceProcessorAssemblyAndBattery20", "PBMLInstallServiceProcessorAssemblyAndBattery80",
                "PBMLRackInstallServiceProcessorAssemblyAndBattery20", "PBMLInstallServiceProcessorAssemblyAndBattery45",
                "PBMLRemoveFrontCoversFromFspDrawers", "PBMLRemoveControlPanelFromFspDrawer", "PBMLInstallControlPanelInFspDrawer",
                "PBMLInstallFrontCoversOnFspDrawers", "PBMLRackPowerOnFSPBottomDrawer", "PBMLConnectAndPowerOnFspDrawer",
                "PBFSPConnectionResync10", "PBManagedSystemPowerOn"), r.panels().subList(4, 19));
        assertTrue(r.out, r.out.contains("enclosure serial 10ABCDE") && r.out.contains("control panel in FSP drawer 2."));
        // The redundant repair activates the new FSP and waits for primary and secondary. It then
        // syncs, sets a config id, and enables and performs failover before verifying.
        assertEquals("effect 10ABCDE-P1-C1\nfsp-api NON_CONCURRENT\nfsp-redundant -\nidentify 10ABCDE-P1-C1\n"
                + "fsp-wait primary 1200000\nactivate 10ABCDE-P1-C1\nfsp-csm -\nfsp-wait secondary 1200000\nfsp-sync -\n"
                + "fsp-configid -\nfsp-setconfigid 4711 false\nfsp-failover-enable 10ABCDE-P1-C1\nfsp-failover 10ABCDE-P1-C1\n"
                + "verify 10ABCDE-P1-C1", svcproc(REDUNDANT, "log", "all"));
    }

    @Test
    public void singleRepairWithStaticIp() throws Exception
    {
        Runs r = run(SINGLE_REPAIR, FRU, "REPAIR_PROBLEM", "U9117.MMA.10SINGL-P1-C1", SINGLE);
        assertEquals(r.out, 0, r.rc);
        // The single-FSP run opens with the redundant prompt, answered by the leading empty line
        // of SINGLE_REPAIR.
        assertEquals("PBMLRedundantFspPrompt", r.panels().get(0));
        assertEquals(Arrays.asList("PBMLRackRemoveServiceProcessorAssembly05", "PBESDWarning10", "PBMLRackUnplugEveryCec",
                "PBMLRackRemoveServiceProcessorAssemblyAndBattery20", "PBMLRackInstallServiceProcessorAssemblyAndBattery20",
                "PBMLInstallServiceProcessorAssemblyAndBattery45", "PBMLRackPowerOnFSPTopDrawer", "PBMLRackFSPStaticIpConfigPC",
                "PBMLRackFSPStaticIpConfigLaunchASMI", "PBMLRackFSPStaticIpConfigAddress", "PBMLRackPowerOffFSPDrawer",
                "PBMLConnectAndPowerOnFspDrawer", "PBMLInstallServiceProcessorAssemblyAndBattery60",
                "PBMLInstallServiceProcessorAssemblyAndBattery90", "PBMLInstallServiceProcessorAssemblyAndBattery100",
                "PBMLInstallServiceProcessorAssemblyAndBattery110", "PBMLInstallServiceProcessorAssemblyAndBattery120",
                "PBMLInstallServiceProcessorAssemblyAndBattery130", "PBMLInstallServiceProcessorAssemblyAndBattery140",
                "PBMLInstallServiceProcessorAssemblyAndBattery170", "PBMLInstallServiceProcessorAssemblyAndBattery150",
                "PBManagedSystemPowerOn"), r.panels().subList(4, 26));
        // With one FSP the log has no activate, sync or failover, only the wait for the primary
        // and the verify.
        assertEquals("effect 10SINGL-P1-C1\nfsp-api NON_CONCURRENT\nfsp-redundant -\nfsp-wait primary 1200000\n"
                + "verify 10SINGL-P1-C1", svcproc(SINGLE, "log", "all"));
    }

    @Test
    public void addSecondFsp() throws Exception
    {
        // Location 10SINGM names the new FSP on the single-FSP system.
        Runs r = run(ADD, FRU, "MES_INSTALL_FRU", "U9117.MMA.10SINGM-P1-C1", SINGLE);
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBMLSelectRedundantFSP", "PBMLRackUnplugEveryCec",
                "PBMLInstallServiceProcessorAssemblyAndBattery80", "PBMLRackInstallServiceProcessorAssemblyAndBattery20",
                "PBMLInstallServiceProcessorAssemblyAndBattery45", "PBMLRackPowerOnFSPTopDrawer", "PBMLRackCableNewFsp",
                "PBMLRackPowerOnFSPBottomDrawer", "PBManagedSystemPowerOn"), r.panels().subList(4, 13));
        assertTrue(svcproc(SINGLE, "log", "all").endsWith("fsp-wait primary 1200000\nactivate 10SINGM-P1-C1\n"
                + "fsp-wait secondary 1200000\nfsp-sync -\nfsp-configid -\nfsp-setconfigid 815 false\n"
                + "fsp-failover-enable 10SINGM-P1-C1\nfsp-failover 10SINGM-P1-C1\nverify 10SINGM-P1-C1"));
        assertEquals("yes", svcproc(SINGLE, "fsp-redundant", "-"));

        r = run(ADD, FRU, "MES_INSTALL_FRU", "U9117.MMA.10SINGM-P1-C1", SINGLE);
        assertTrue(r.out, r.rc == 1 && r.out.contains("A redundant is FSP already installed."));
    }

    /** On the dummy the three procedures run without the service processors. */
    @Test
    public void dummyAnswersWithoutHardware() throws Exception
    {
        assertTrue(DUMMY.createNewFile());
        // The redundant repair and the add need only the first flag file; the single repair also
        // needs the second.
        assertEquals(0, run(REPAIR, FRU, "REPAIR_PROBLEM", "U9117.MMA.10ABCDE-P1-C1", REDUNDANT).rc);
        assertEquals(0, run(ADD, FRU, "MES_INSTALL_FRU", "U9117.MMA.10SINGM-P1-C1", SINGLE).rc);
        assertTrue(DUMMY_SINGLE.createNewFile());
        Runs r = run(SINGLE_REPAIR, FRU, "REPAIR_PROBLEM", "U9117.MMA.10SINGL-P1-C1", SINGLE);
        assertEquals(r.out, 0, r.rc);
        assertEquals(26, r.panels().size());
        assertEquals("", svcproc(REDUNDANT, "log", "all") + svcproc(SINGLE, "log", "all"));
    }

    @Test
    public void choicesThatDelay() throws Exception
    {
        // Answering 2 at the first panel delays the redundant repair.
        Runs r = run("2\n", FRU, "REPAIR_PROBLEM", "U9117.MMA.10ABCDE-P1-C1", REDUNDANT);
        assertTrue(r.out, r.rc == 3 && r.out.contains("Service action delayed."));
        // For the add, 2 at the second panel delays it after two panels.
        r = run("1\n2\n", FRU, "MES_INSTALL_FRU", "U9117.MMA.10SINGM-P1-C1", SINGLE);
        assertTrue(r.out, r.rc == 3 && r.panels().size() == 2);
        // Older firmware delays the action before any answer is read, so empty input is enough.
        r = run("", FRU, "REPAIR_PROBLEM", "U9117.MMA.10OLDFW-P1-C1", "Server-9117-MMA-10OLDFW");
        assertTrue(r.out, r.rc == 3 && r.out.contains("Service action delayed. The firmware of Server-9117-MMA-10OLDFW does not support"));
        // The delayed add left the single system not redundant.
        assertEquals("no", svcproc(SINGLE, "fsp-redundant", "-"));
    }

    /** Firmware that can exchange the FSP concurrently: no cold repair is run for it. */
    @Test
    public void concurrentEffectIsNotSupported() throws Exception
    {
        // Appends a line marking the element CONCURRENT to the stub data, and restores the saved
        // bytes in finally so later tests see the original file even if the check fails.
        Path data = Paths.get("/var/hsc/stubs/managed-systems");
        byte[] saved = Files.readAllBytes(data);
        Files.write(data, ("element " + REDUNDANT + " U9117.MMA.10ABCDE-P1-C1 CONCURRENT\n").getBytes(),
                StandardOpenOption.APPEND);
        try
        {
            Runs r = run(REPAIR, FRU, "REPAIR_PROBLEM", "U9117.MMA.10ABCDE-P1-C1", REDUNDANT);
            assertTrue(r.out, r.rc == 1 && r.out.contains("Concurrent FSP maintenance is NOT supported."));
        }
        finally
        {
            Files.write(data, saved);
        }
    }
}
