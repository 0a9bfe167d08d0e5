/*
 * Extends the common problem with a managed system's problem data: the EED file name, and the
 * systems that own the problem, analyze it first, group it in a cluster or are associated with it.
 * It also holds the secondary events, CE comments, the switch network and platform log IDs, the
 * subsystem and the severity. All fields are protected and are exposed only through getters that
 * return the stored object itself. A caller that changes a returned set or list therefore changes
 * the problem's own collection.
 */
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A problem of a managed system: its EED file, owning, analyzing, associated and cluster
 * systems, secondary events, comments and platform log data.
 */
public class PIProblem extends CommonProblem
{
    protected String eedFilename;
    protected PASystem owningSystem;
    protected PASystem primaryAnalyzingConsoleSystem;
    protected PASystem clusterSystem;
    protected Set associatedCECSystems;
    protected List secondaryDataEventList;
    /**
     * Declared as ArrayList rather than List, so its getter hands out the concrete type.
     */
    protected ArrayList ceComments;
    protected String switchNetworkID;
    protected String platformLogID;
    protected String subsystemID;
    protected String eventSeverity;

    public String getEEDFilename()
    {
        return eedFilename;
    }

    public PASystem getOwningSystem()
    {
        return owningSystem;
    }

    public PASystem getPrimaryAnalyzingConsoleSystem()
    {
        return primaryAnalyzingConsoleSystem;
    }

    public PASystem getClusterSystem()
    {
        return clusterSystem;
    }

    public Set getAssociatedCECSystems()
    {
        return associatedCECSystems;
    }

    public List getSecondaryDataEventList()
    {
        return secondaryDataEventList;
    }

    public ArrayList getCeComments()
    {
        return ceComments;
    }

    public String getSwitchNetworkID()
    {
        return switchNetworkID;
    }

    public String getPlatformLogID()
    {
        return platformLogID;
    }

    public String getSubsystemID()
    {
        return subsystemID;
    }

    public String getEventSeverity()
    {
        return eventSeverity;
    }
}
