package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.util.ArrayList;

/**
 * The SDR requests sent together for one reporting machine, with the caller's attachment that
 * the result processor gets back.
 */
public class SdrRequestBody
{
    private ArrayList requestList = new ArrayList();
    private RsfMachineInfo reportingMachineInfo;
    private Object userAttachment;

    public void addRequest(SdrHttpRequest request)
    {
        requestList.add(request);
    }

    public ArrayList getRequestList()
    {
        return requestList;
    }

    /**
     * The reporting machine is this console.
     */
    public void initializeMachineInformation()
    {
        HMC hmc = HMC.getHMC();
        reportingMachineInfo = new RsfMachineInfo(hmc.getMachineType(), hmc.getMachineModel(),
                                                  hmc.getMachineSerial());
    }

    public void setReportingMachineInfo(RsfMachineInfo info)
    {
        reportingMachineInfo = info;
    }

    public RsfMachineInfo getReportingMachineInfo()
    {
        return reportingMachineInfo;
    }

    public void setUserAttachement(Object attachment)
    {
        userAttachment = attachment;
    }

    public Object getUserAttachment()
    {
        return userAttachment;
    }
}
