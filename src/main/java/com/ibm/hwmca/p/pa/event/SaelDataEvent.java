/*
 * Carries a serviceable event that a partition's operating system reported: the reporting system,
 * the partition's identity, name, host and OS type, and the event's sequence number, log IDs,
 * label, resource handle, subsystem, error code and symptom text. The fields are protected and
 * have no setters here, so they are filled by a subclass or by code in the same package. Each
 * getter returns its field unchanged, which is null or zero until set.
 */
package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;

/**
 * A serviceable event reported by a partition's operating system (SAEL entry).
 */
public class SaelDataEvent extends CommonDataEvent
{
    protected PASystem reportingSystem;
    protected String partitionOSType;
    protected String partitionID;
    protected String partitionName;
    protected String partitionHostName;
    protected long seqNum;
    /**
     * Kept as an int, whereas PIProblem keeps its platform log ID as a String.
     */
    protected int platformLogID;
    protected String errorLogLabel;
    protected String pResourceHandle;
    protected String subsystemID;
    protected String aixErrorCode;
    protected String symptomString;

    public PASystem getReportingSystem()
    {
        return reportingSystem;
    }

    public String getPartitionOSType()
    {
        return partitionOSType;
    }

    public String getPartitionID()
    {
        return partitionID;
    }

    public String getPartitionName()
    {
        return partitionName;
    }

    public String getPartitionHostName()
    {
        return partitionHostName;
    }

    public long getSeqNum()
    {
        return seqNum;
    }

    public int getPlatformLogID()
    {
        return platformLogID;
    }

    public String getErrorLogLabel()
    {
        return errorLogLabel;
    }

    public String getPResourceHandle()
    {
        return pResourceHandle;
    }

    public String getSubsystemID()
    {
        return subsystemID;
    }

    public String getAIXErrorCode()
    {
        return aixErrorCode;
    }

    public String getSymptomString()
    {
        return symptomString;
    }
}
