/*
 * Adds operations whose Schedulable, Counting, records each run's parameters (the operation's
 * name) in a shared list. The tests then sleep and count runs per name to check when and how often
 * HMCScheduler fires them. Names differ between tests, so the list is never cleared, and clean
 * removes the leftover Counting operations after each test.
 */
package com.ibm.hwmca.fw.schedops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.managed.HMC;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The scheduler's rules: each operation runs when due, as often as its schedule says, and one
 * missed by more than its window waits for its next due time.
 */
public class HMCSchedulerTest
{
    /**
     * Written from the scheduler's threads and read by the test thread, so every access locks the
     * list itself.
     */
    static final List runs = new ArrayList();

    public static class Counting implements Schedulable
    {
        public void run(OperationTarget target, Object parameters)
        {
            synchronized (runs)
            {
                runs.add(parameters);
            }
        }
    }

    private HMCScheduler scheduler = HMCScheduler.getHMCScheduler();

    @After
    public void clean() throws Exception
    {
        // A fresh Counting is passed, so the lookup does not depend on the instances the tests
        // added.
        List left = scheduler.getScheduledOperations(HMC.getHMC(), new Counting());
        for (int i = 0; i < left.size(); i++)
        {
            scheduler.removeScheduledOperation((ScheduledOperation) left.get(i));
        }
    }

    /**
     * start is a millisecond offset from now, and negative means already due in the past. window
     * and interval are in milliseconds, and repetitions -1 is used for an operation with no end.
     */
    private ScheduledOperation add(String name, long start, long window, long repetitions, long interval)
    {
        ScheduledOperation so = new ScheduledOperation(HMC.getHMC(), new Counting(),
                new Schedule(new Date(System.currentTimeMillis() + start), window, repetitions, interval), name);
        scheduler.addScheduledOperation(so);
        return so;
    }

    private static int count(String name)
    {
        synchronized (runs)
        {
            int n = 0;
            for (int i = 0; i < runs.size(); i++)
            {
                n += name.equals(runs.get(i)) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void runsWhenDueAsOftenAsScheduled() throws Exception
    {
        long t0 = System.currentTimeMillis();
        add("three", 1000, 1000, 3, 100);
        ScheduledOperation forEver = add("forever", 0, 1000, -1, 50);
        // Sleeps are measured from t0, so time spent in add does not shift the checkpoints.
        // "three" is due at 1000, 1100 and 1200 ms, hence no runs by 500 ms and exactly three by
        // 1600 ms.
        Thread.sleep(t0 + 500 - System.currentTimeMillis());
        assertEquals(0, count("three"));
        Thread.sleep(t0 + 1600 - System.currentTimeMillis());
        assertEquals(3, count("three"));
        // Only "forever" may remain once "three" has run its three times.
        assertEquals(1, scheduler.getScheduledOperations(HMC.getHMC(), new Counting()).size());
        assertTrue(count("forever") > 10);
        scheduler.removeScheduledOperation(forEver);
        int n = count("forever");
        // 150 ms is three of its 50 ms intervals, so any run after removal would show.
        Thread.sleep(150);
        assertEquals(n, count("forever"));
    }

    @Test
    public void missedBeyondItsWindowWaitsForTheNextDueTime() throws Exception
    {
        // "late" was due 10 s ago with a 1 s window, so it must not run now; its next due time is
        // 50 s away. "inWindow" is 0.5 s late, within its window, so it runs. "once" is as late as
        // "late" but has a single repetition, and the test expects it to run once.
        add("late", -10000, 1000, -1, 60000);
        add("inWindow", -500, 1000, 1, 0);
        add("once", -10000, 1000, 1, 0);
        Thread.sleep(200);
        assertEquals(0, count("late"));
        assertEquals(1, count("inWindow"));
        assertEquals(1, count("once"));
    }
}
