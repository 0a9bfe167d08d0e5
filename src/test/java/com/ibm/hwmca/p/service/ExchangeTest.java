package com.ibm.hwmca.p.service;

import static com.ibm.hwmca.p.service.Runs.SYS;
import static com.ibm.hwmca.p.service.Runs.enters;
import static com.ibm.hwmca.p.service.Runs.run;
import static com.ibm.hwmca.p.service.Runs.svcproc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The FRU exchange procedures, each run from the runner's start with answers on standard input.
 */
public class ExchangeTest
{
    private static final String CEC = "U9117.MMA.10ABCDE";
    private static final String DRAWER = "U7311.D20.10FGHIJ";

    @Before
    public void freshStandIn()
    {
        Runs.resetStandIn();
    }

    /**
     * Runs the named FRU class, relative to the service package, with the REPLACE_FRU action at
     * the location on the shared system.
     */
    private static Runs replace(String fru, String location, String answers)
    {
        return run(answers, "com.ibm.hwmca.p.service." + fru, "REPLACE_FRU", location, SYS);
    }

    @Test
    public void systemBackplane() throws Exception
    {
        Runs r = replace("cec.ml.fru.MLRackSystemBackplane", CEC + "-P1", enters(13));
        // The output is the assertion message, so a failing run shows what the procedure printed.
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10", "PBESDWarning10",
                "PBMLRackRemoveFrontCover10", "PBMLRackRemoveControlPanel20", "PBMLRackRemoveVoltageRegulatorAssembly30",
                "PBMLRackRemoveSystemBackplaneAssembly20", "PBMLRackRemoveSystemBackplaneAssembly30",
                "PBMLRackInstallSystemBackplaneAssembly10", "PBMLRackInstallSystemBackplaneAssembly20",
                "PBMLRackInstallVoltageRegulatorAssembly20", "PBMLRackInstallControlPanel10", "PBMLRackInstallFrontCover10",
                "PBCECPowerOn"), r.panels());
        // With the enclosure prefix stripped, the log shows the lock held from before deactivation
        // until after verification, with identify reset just before unlock.
        assertEquals("effect P1\nlock P1\nidentify P1\ndeactivate P1\nactivate P1\nverify P1\nresetidentify P1\nunlock P1",
                svcproc("log", CEC + "-P1").replace(CEC + "-", ""));
        // After a complete run the part is powered on and unlocked, with its LED off.
        assertEquals(CEC + "-P1 power=on lock=no led=off", svcproc("state", CEC + "-P1"));
    }

    @Test
    public void systemProcessorAssembly() throws Exception
    {
        // Nineteen panels: the backplane removal and install steps wrap the processor assembly
        // ones.
        Runs r = replace("cec.ml.fru.MLRackSystemProcessorAssembly", CEC + "-P1-C9", enters(19));
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10", "PBESDWarning10",
                "PBMLRackRemoveFrontCover10", "PBMLRackRemoveControlPanel20", "PBMLRackRemoveVoltageRegulatorAssembly30",
                "PBMLRackRemoveSystemBackplaneAssembly20",
                "PBMLRackRemoveSystemProcessorAssembly20", "PBMLRackRemoveSystemProcessorAssembly30",
                "PBMLRackRemoveSystemProcessorAssembly40", "PBMLRackRemoveSystemProcessorAssembly50",
                "PBMLRackInstallSystemProcessorAssembly10", "PBMLRackInstallSystemProcessorAssembly20",
                "PBMLRackInstallSystemProcessorAssembly30", "PBMLRackInstallSystemProcessorAssembly40",
                "PBMLRackInstallSystemBackplaneAssembly20", "PBMLRackInstallVoltageRegulatorAssembly20",
                "PBMLRackInstallControlPanel10", "PBMLRackInstallFrontCover10", "PBCECPowerOn"), r.panels());
        assertEquals(CEC + "-P1-C9 power=on lock=no led=off", svcproc("state", CEC + "-P1-C9"));
    }

    @Test
    public void vpdCard() throws Exception
    {
        Runs r = replace("cec.sf2.fru.SF2RackVPDCard", CEC + "-P1-C2", enters(11));
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBSF2RackRemoveVPDCardWithPowerOff10", "PBESDWarning10", "PBSF2RackRemoveFrontCover10",
                "PBSF2RackRemoveMediaDeviceEnclosure20", "PBSF2RackRemoveVPDCard20", "PBSF2RackInstallVPDCard10",
                "PBSF2RackInstallMediaDeviceEnclosure10", "PBSF2RackInstallFrontCover10",
                "PBSF2RackInstallCablesAndUpdateVPD", "PBMLRackInstallVPDCard20", "PBCECPowerOn"), r.panels());
        // Checks only that the card is deactivated and then directly activated again.
        assertTrue(svcproc("log", CEC + "-P1-C2").contains("deactivate " + CEC + "-P1-C2\nactivate " + CEC + "-P1-C2"));
    }

    @Test
    public void airMovingDeviceWithHelp() throws Exception
    {
        // Answering 1 at the first panel is the choice that prints the help link matched below.
        // The other ten panels take plain enters, eleven in all.
        Runs r = replace("io.bandc.fru.BandCAmd", DRAWER + "-A1", "1\n" + enters(10));
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBCommonUnconfigIOBackplaneDevices10", "PBCommonUnconfigIOBackplaneDevices20",
                "PBBandCRemoveIOSubsystemFanWithPowerOff10", "PBESDWarning10", "PBBandCRemoveDiskDrives20",
                "PBBandCRemoveDiskDriveBackplane20", "PBBandCRemoveIOSubsystemFan20", "PBBandCInstallIOSubsystemFan10",
                "PBBandCInstallDiskDriveBackplane10", "PBBandCInstallDiskDrives10", "PBSqHCECPowerOn"), r.panels());
        // The host part varies, so only the port 4412 and the topic path are fixed.
        assertTrue(r.out, r.out.matches("(?s).*http://\\S+:4412/help/topic/iphau/offexpansion.htm#offexpansion\\?lang=en_US .*"));
        assertEquals(DRAWER + "-A1 power=on lock=no led=off", svcproc("state", DRAWER + "-A1"));
    }

    @Test
    public void airMovingDeviceDelayed() throws Exception
    {
        // Answering 2 at the first panel delays the action with return code 3.
        Runs r = replace("io.bandc.fru.BandCAmd", DRAWER + "-A1", "2\n");
        assertEquals(r.out, 3, r.rc);
        assertTrue(r.out, r.out.contains("Service action delayed."));
        assertEquals(Arrays.asList("PBCommonUnconfigIOBackplaneDevices10"), r.panels());
        // Only the effect check was logged, so nothing was locked, identified or powered off.
        assertEquals("effect " + DRAWER + "-A1", svcproc("log", "all"));
    }

    @Test
    public void enclosurePowersBothHalves() throws Exception
    {
        Runs r = replace("io.bandc.fru.BandCEnclosure", DRAWER + "-P1", enters(16));
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBBandCRemoveEnclosureWithPowerOff10", "PBESDWarning10", "PBBandCRemoveDCA20",
                "PBBandCRemoveDiskDrives20", "PBBandCRemoveDiskDriveBackplane20", "PBBandCRemoveIOSubsystemFan20",
                "PBBandCRemovePCICard25", "PBBandCRemovePCIIOBackplane20", "PBBandCRemoveEnclosure20",
                "PBBandCInstallEnclosure10", "PBBandCInstallPCIIOBackplane10", "PBBandCInstallPCICard75",
                "PBBandCInstallIOSubsystemFan10", "PBBandCInstallDiskDriveBackplane10", "PBBandCInstallDiskDrives10",
                "PBBandCInstallDCA10"), r.panels());
        // For the enclosure the power steps go directly to E1 and E2, while lock, identify and
        // verify stay on P1.
        assertEquals("effect P1\nlock P1\nidentify P1\ndeactivate E1 -direct\ndeactivate E2 -direct\n"
                + "activate E1 -direct\nactivate E2 -direct\nverify P1\nresetidentify P1\nunlock P1",
                svcproc("log", "all").replace(DRAWER + "-", ""));
    }

    /** Back shows the panel before again; the first panel of a sequence has none, b is no answer there. */
    @Test
    public void backGoesToThePanelBefore() throws Exception
    {
        // The b on the first panel is no answer and the panel is not recorded again. Two enters
        // then move on, and the second b returns from the front cover to the ESD warning.
        Runs r = replace("cec.sf2.fru.SF2RackVPDCard", CEC + "-P1-C2", "b\n\n\nb\n" + enters(11));
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBSF2RackRemoveVPDCardWithPowerOff10", "PBESDWarning10", "PBSF2RackRemoveFrontCover10",
                "PBESDWarning10", "PBSF2RackRemoveFrontCover10"), r.panels().subList(0, 5));
        // The repeated ESD warning and front cover panels add two to the usual eleven, giving
        // thirteen.
        assertEquals(13, r.panels().size());
    }

    /**
     * A refusal of the service processor ends the action as failed; so does input that ends, and
     * one that ends at the power-on panel leaves the unit powered off.
     */
    @Test
    public void failures() throws Exception
    {
        Runs r = replace("cec.ml.fru.MLRackSystemBackplane", CEC + "-P7", enters(13));
        assertEquals(1, r.rc);
        assertTrue(r.out, r.out.contains("Service action failed") && r.out.contains("unknown location " + CEC + "-P7"));
        assertEquals(0, r.panels().size());

        // Twelve answers for thirteen panels run out at the power-on panel.
        r = replace("cec.ml.fru.MLRackSystemBackplane", CEC + "-P1", enters(12));
        assertEquals(1, r.rc);
        assertTrue(r.out, r.out.contains("no answer for panel PBCECPowerOn"));
        // The failed run leaves the part powered off, locked and lit.
        assertEquals(CEC + "-P1 power=off lock=yes led=on", svcproc("state", CEC + "-P1"));
        // The lock from the failed run is still held, so a complete rerun in the same test fails;
        // only the @Before reset frees it for other tests.
        r = replace("cec.ml.fru.MLRackSystemBackplane", CEC + "-P1", enters(13));
        assertTrue(r.out, r.rc == 1 && r.out.contains("already locked"));
    }
}
