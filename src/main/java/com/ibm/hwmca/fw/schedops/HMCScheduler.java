package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The console's scheduler: runs each scheduled operation on a daemon thread when it is due, as
 * often as its schedule says, and drops it after its last run. An operation whose due time
 * passed by more than its window runs at its next due time.
 */
public class HMCScheduler
{
    private static HMCScheduler scheduler;
    private Timer timer = new Timer("HMCScheduler", true);
    private List operations = new ArrayList();
    private Map tasks = new HashMap();

    public static synchronized HMCScheduler getHMCScheduler()
    {
        if (scheduler == null)
        {
            scheduler = new HMCScheduler();
        }
        return scheduler;
    }

    /**
     * The operations scheduled against target whose operation is of the same class as the one
     * given.
     */
    public synchronized List getScheduledOperations(OperationTarget target, Schedulable operation)
    {
        List result = new ArrayList();
        for (int i = 0; i < operations.size(); i++)
        {
            ScheduledOperation so = (ScheduledOperation) operations.get(i);
            if (so.getTarget() == target && so.getOperation().getClass() == operation.getClass())
            {
                result.add(so);
            }
        }
        return result;
    }

    public synchronized void addScheduledOperation(ScheduledOperation so)
    {
        Trace.trace("SCHED  F", "add " + so.getOperation().getClass().getName() + " "
                    + so.getOperationParameters());
        operations.add(so);
        planNext(so, so.getSchedule().getStart().getTime(), 0);
    }

    public synchronized void removeScheduledOperation(ScheduledOperation so) throws SchedulerException
    {
        if (!operations.remove(so))
        {
            throw new SchedulerException("Operation not scheduled");
        }
        TimerTask task = (TimerTask) tasks.remove(so);
        if (task != null)
        {
            task.cancel();
        }
    }

    // Plans the run at the first due time from dueTime on that is not past its window.
    private void planNext(final ScheduledOperation so, long dueTime, final long runs)
    {
        Schedule schedule = so.getSchedule();
        long now = System.currentTimeMillis();
        while (dueTime + schedule.getWindow() < now && schedule.getInterval() > 0)
        {
            dueTime += schedule.getInterval();
        }
        final long due = dueTime;
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                runOperation(so, due, runs);
            }
        };
        tasks.put(so, task);
        timer.schedule(task, Math.max(0, dueTime - now));
    }

    private void runOperation(ScheduledOperation so, long due, long runs)
    {
        Trace.trace("SCHED  F", "run " + so.getOperation().getClass().getName() + " "
                    + so.getOperationParameters());
        try
        {
            so.getOperation().run(so.getTarget(), so.getOperationParameters());
        }
        catch (Throwable t)
        {
            Trace.trace("SCHED  F", t);
        }
        synchronized (this)
        {
            Schedule schedule = so.getSchedule();
            long done = runs + 1;
            if (!operations.contains(so))
            {
                return;
            }
            if ((schedule.getRepetitions() >= 0 && done >= schedule.getRepetitions())
                || schedule.getInterval() <= 0)
            {
                operations.remove(so);
                tasks.remove(so);
            }
            else
            {
                planNext(so, due + schedule.getInterval(), done);
            }
        }
    }
}
