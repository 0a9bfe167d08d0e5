package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;

/**
 * The stored schedule of the service information transmit and of the performance data transmit:
 * on/off, every so many days, and the time of day (milliseconds since the epoch).
 */
public class XMITServiceInfoPersistable implements Persistable
{
    public boolean ExecutionSetting;
    public int ExecutionFrequency;
    public long ExecutionTimeOfDay;
    public boolean PMExecutionSetting;
    public int PMExecutionFrequency;
    public long PMExecutionTimeOfDay;
}
