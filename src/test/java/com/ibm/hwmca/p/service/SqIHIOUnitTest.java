package com.ibm.hwmca.p.service;

import static com.ibm.hwmca.p.service.Runs.SYS;
import static com.ibm.hwmca.p.service.Runs.enters;
import static com.ibm.hwmca.p.service.Runs.svcproc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The I/O unit exchange: identify and service-effect panels, the whole exchange inside
 * elementLevelActivate.
 */
public class SqIHIOUnitTest
{
    private static final String FRU = "com.ibm.hwmca.p.service.cec.sqih.fru.SqIHIOUnit";
    private static final String UNIT = "U5796.001.10KLMNO-P1";

    @Before
    public void freshStandIn()
    {
        Runs.resetStandIn();
    }

    @Test
    public void wholeExchange() throws Exception
    {
        // Thirty-one Enters match the 31 panels expected below, and interrupting on the busy line
        // ends the five-minute activation wait early.
        Runs r = Runs.runInterruptingWait(enters(31), "Waiting 5 minutes for activation to complete.", FRU, "REPLACE_FRU", UNIT, SYS);
        assertEquals(r.out, 0, r.rc);
        assertEquals(Arrays.asList("PBRecordEnclosureMTMS", "PBSqIHRemoveIOUnit05", "PBSqIHRemoveIOUnit07",
                "PBSqIHRemoveIOUnitWithPowerOff10", "PBSqIHRemoveIOUnit20", "PBSqIHRemoveIOUnit30", "PBSqIHRemoveIOUnit35",
                "PBSqIHRemoveIOUnit40", "PBSqIHRemoveIOUnit45", "PBSqIHRemoveVPDCard20", "PBSqIHRemoveIOUnit50",
                "PBSqIHInstallIOUnit10", "PBSqIHInstallVPDCard10", "PBSqIHInstallIOUnit15", "PBSqIHInstallIOUnit20",
                "PBSqIHInstallIOUnit25", "PBSqIHInstallIOUnit30", "PBSqIHInstallIOUnit40", "PBAccessASMIUsingHMC",
                "PBSqIHSetEnclosureSerialNumber", "PBSqIHInstallIOUnit50", "PBSqIHInstallIOUnit60", "PBSqIHInstallIOUnit70",
                "PBSqIHInstallIOUnit80", "PBSqIHInstallIOUnit90", "PBSqIHInstallIOUnit100", "PBSqIHInstallIOUnit110",
                "PBSqIHInstallIOUnit120", "PBSqHCECPowerOn", "PBSqIHInstallIOUnit130", "PBVerifyEnclosureMTMS"), r.panels());
        // The activation wait must come after the PBSqIHInstallIOUnit40 panel, so comparing the
        // two text positions checks that order.
        assertTrue(r.out, r.out.indexOf("Waiting 5 minutes") > r.out.indexOf("--- PBSqIHInstallIOUnit40 ---"));
        // Stripping the enclosure prefix leaves location P1 alone, so the log is compared on the
        // operations only.
        assertEquals("effect P1\nidentify P1\nlock P1\ndeactivate P1\nactivate P1\nunlock P1\nverify P1\nresetidentify P1",
                svcproc("log", "all").replace("U5796.001.10KLMNO-", ""));
        assertEquals(UNIT + " power=on lock=no led=off", svcproc("state", UNIT));
    }

    /**
     * Back is disabled on the first two panels after the deactivate; a failure inside the sequence
     * still resets the lock.
     */
    @Test
    public void backDisabledAndLockResetOnFailure() throws Exception
    {
        // On PBSqIHRemoveIOUnitWithPowerOff10 and PBSqIHRemoveIOUnit20, "b" brings back no earlier
        // panel and the next Enter moves on; on PBSqIHRemoveIOUnit30 it returns to
        // PBSqIHRemoveIOUnit20.
        Runs r = Runs.run(enters(3) + "b\n\nb\n\nb\n\n\n", FRU, "REPLACE_FRU", UNIT, SYS);
        assertEquals(r.out, 1, r.rc);
        assertEquals(Arrays.asList("PBSqIHRemoveIOUnitWithPowerOff10", "PBSqIHRemoveIOUnit20", "PBSqIHRemoveIOUnit30",
                "PBSqIHRemoveIOUnit20", "PBSqIHRemoveIOUnit30", "PBSqIHRemoveIOUnit35"), r.panels().subList(3, 9));
        // Power stays off and the LED stays on after the failure, but lock=no shows the lock was
        // still reset.
        assertEquals(UNIT + " power=off lock=no led=on", svcproc("state", UNIT));
    }
}
