/*
 * Dispatches on the class of the parameter object to the matching static ServiceAgentUtils
 * transmit: a VPD transmit for one machine, an EED request, an immediate or scheduled performance
 * data transmit, or the scheduled service transmit. The target is not used, and any other
 * parameter type is only traced.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Runs the service agent transmit that its parameters name when the scheduler says it is due.
 */
public class ESAXmitServiceInfoSchedulable implements Schedulable
{
    public void run(OperationTarget target, Object parameters)
    {
        Trace.trace("ESA    T", "[ESAXmitServiceInfoSchedulable] run " + parameters);
        if (parameters instanceof ESAbatchXmitVPD)
        {
            ESAbatchXmitVPD p = (ESAbatchXmitVPD) parameters;
            ServiceAgentUtils.XmitVPD(p.machType, p.machModel, p.machSerial);
        }
        else if (parameters instanceof ESAbatchEEDrequest)
        {
            ESAbatchEEDrequest p = (ESAbatchEEDrequest) parameters;
            // Arguments go in the order ESASendEEDRequest takes them, with the EED file name
            // before the problem UUID, not in the order the constructor of the request object
            // takes them.
            ServiceAgentUtils.ESASendEEDRequest(p.requestType, p.machType, p.machModel,
                    p.machSerial, p.problemNumber, p.pmh, p.EEDFilename, p.problemUUID,
                    p.altEEDFilename);
        }
        else if (parameters instanceof ESAbatchXmitPMImmed)
        {
            ServiceAgentUtils.XmitPM("Xmit_PM_Immediate");
        }
        else if (parameters instanceof ESAbatchXmitPMSched)
        {
            ServiceAgentUtils.XmitPM("Xmit_PM_Scheduled");
        }
        else if (parameters instanceof ESAbatchXmitSched)
        {
            ServiceAgentUtils.XmitScheduled("Xmit_Scheduled");
        }
        else
        {
            Trace.trace("ESA    F", "[ESAXmitServiceInfoSchedulable] unknown parameters");
        }
    }
}
