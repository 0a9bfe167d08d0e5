/*
 * Carries one problem's data on top of Problem: its codes, report times, systems, texts, parts,
 * data files and primary event, each read through a getter that returns the field as stored. No
 * setters exist here, so subclasses or classes in this package fill the protected fields, and a
 * field never set reads as null, 0 or false.
 */
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;

import java.util.List;

/**
 * A problem with its reference code, times, systems, parts, events and data files.
 */
public class CommonProblem extends Problem
{
    protected String refcode;
    protected String src;
    protected String pmh;
    /**
     * Starts at 0 and is only read here; nothing in this class counts duplicates.
     */
    protected int duplicateCount;
    protected long firstReportedTimestamp;
    protected long lastReportedTimestamp;
    protected long problemTimeStamp;
    protected boolean callHome;
    protected PASystem failingSystem;
    protected PASystem reportingRemoteMachineSystem;
    protected LocalizableText description;
    protected LocalizableText serviceableEventText;
    /**
     * The element type of this raw list is not fixed here, so entries come out as Object, and
     * getParts returns this same list, not a copy.
     */
    protected List parts;
    protected List problemDataSet;
    protected String dumpLocation;
    protected CommonDataEvent primaryDataEvent;

    public String getRefcode()
    {
        return refcode;
    }

    /**
     * src and refcode are separate fields with separate getters; neither is derived from the other
     * here.
     */
    public String getSRC()
    {
        return src;
    }

    public String getPMH()
    {
        return pmh;
    }

    public int getDuplicateCount()
    {
        return duplicateCount;
    }

    public long getFirstReportedTimestamp()
    {
        return firstReportedTimestamp;
    }

    public long getLastReportedTimestamp()
    {
        return lastReportedTimestamp;
    }

    public long getProblemTimeStamp()
    {
        return problemTimeStamp;
    }

    public boolean isCallHome()
    {
        return callHome;
    }

    public PASystem getFailingSystem()
    {
        return failingSystem;
    }

    public PASystem getReportingRemoteMachineSystem()
    {
        return reportingRemoteMachineSystem;
    }

    public LocalizableText getDescription()
    {
        return description;
    }

    public LocalizableText getServiceableEventText()
    {
        return serviceableEventText;
    }

    public List getParts()
    {
        return parts;
    }

    public List getProblemDataSet()
    {
        return problemDataSet;
    }

    public String getDumpLocation()
    {
        return dumpLocation;
    }

    public CommonDataEvent getPrimaryDataEvent()
    {
        return primaryDataEvent;
    }
}
