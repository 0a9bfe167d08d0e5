package com.ibm.hwmca.fw.schedops;

import java.io.Serializable;
import java.util.Date;

/**
 * When an operation runs: from start, within window milliseconds of each due time, repetitions
 * times (-1 for ever), every interval milliseconds.
 */
public class Schedule implements Serializable
{
    private Date start;
    private long window;
    private long repetitions;
    private long interval;

    public Schedule(Date start, long window, long repetitions, long interval)
    {
        this.start = start;
        this.window = window;
        this.repetitions = repetitions;
        this.interval = interval;
    }

    Date getStart()
    {
        return start;
    }

    long getWindow()
    {
        return window;
    }

    long getRepetitions()
    {
        return repetitions;
    }

    long getInterval()
    {
        return interval;
    }
}
