/*
 * Checks that VPD and heartbeat transmits are scheduled through HMCScheduler only once, kept
 * across a restart of the scheduler, and queried and removed by name. The execution setting and
 * time of day are read when the instance is made; clean runs before and after each test to remove
 * both kinds of operation and put those two values back. restartScheduler clears the scheduler
 * singleton, so the next getHMCScheduler call builds a new one that must still find the stored
 * operations.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Scheduled transmits, kept across a restart of the console, queried and removed.
 */
public class ScheduledXmitTest
{
    /**
     * JUnit makes the instance before running clean, so these hold the values in effect before the
     * test.
     */
    private boolean setting = ServiceAgentUtils.getExecutionSetting();
    private long timeOfDay = ServiceAgentUtils.getExecutionTimeOfDay();

    @Before
    @After
    public void clean()
    {
        ServiceAgentUtils.removeScheduledOps("ESAbatchXmitVPD");
        ServiceAgentUtils.removeScheduledOps("ESAbatchXmitSched");
        ServiceAgentUtils.setExecutionSetting(setting);
        ServiceAgentUtils.setExecutionTimeOfDay(timeOfDay);
    }

    static List scheduled()
    {
        // Both VPD and heartbeat operations are counted, as the two tests show.
        return HMCScheduler.getHMCScheduler().getScheduledOperations(HMC.getHMC(),
                new ESAXmitServiceInfoSchedulable());
    }

    static void restartScheduler() throws Exception
    {
        // Reflection sets the private static field scheduler to null, so this depends on that
        // field's name.
        Field f = HMCScheduler.class.getDeclaredField("scheduler");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void vpdTransmitScheduledOnceAcrossRestartThenRemoved() throws Exception
    {
        ServiceAgentUtils.scheduleXmitVPD("9131", "52A", "10D4E5F");
        // The repeated call for the same machine and the call after the restart add nothing; only
        // 9117 adds a second operation, 2 in all.
        ServiceAgentUtils.scheduleXmitVPD("9131", "52A", "10D4E5F");
        restartScheduler();
        ServiceAgentUtils.scheduleXmitVPD("9131", "52A", "10D4E5F");
        ServiceAgentUtils.scheduleXmitVPD("9117", "570", "10A1B2C");
        assertEquals(2, scheduled().size());
        assertTrue(ServiceAgentUtils.queryScheduledOps("ESAbatchXmitVPD"));
        ServiceAgentUtils.removeScheduledOps("ESAbatchXmitVPD");
        assertFalse(ServiceAgentUtils.queryScheduledOps("ESAbatchXmitVPD"));
        restartScheduler();
        assertEquals(0, scheduled().size());
    }

    @Test
    public void initialHeartbeatScheduledOnceWhenTheSettingIsOn()
    {
        ServiceAgentUtils.setExecutionTimeOfDay(System.currentTimeMillis() + 3600000L);
        ServiceAgentUtils.setExecutionSetting(false);
        ServiceAgentUtils.checkInitialHeartbeat();
        // With the setting off, no heartbeat is scheduled.
        assertFalse(ServiceAgentUtils.queryScheduledOps("ESAbatchXmitSched"));
        ServiceAgentUtils.setExecutionSetting(true);
        ServiceAgentUtils.checkInitialHeartbeat();
        // A second call with the setting on still leaves a single operation.
        ServiceAgentUtils.checkInitialHeartbeat();
        assertEquals(1, scheduled().size());
        assertTrue(ServiceAgentUtils.queryScheduledOps("ESAbatchXmitSched"));
    }
}
