package com.ibm.hwmca.fw.rcs.sas;

import java.io.Serializable;

/**
 * The credentials the support servers issued for a machine: its machine id.
 */
public class SysInfo implements Serializable
{
    private String machineId;

    public SysInfo(String machineId)
    {
        this.machineId = machineId;
    }

    public String getMachineId()
    {
        return machineId;
    }
}
