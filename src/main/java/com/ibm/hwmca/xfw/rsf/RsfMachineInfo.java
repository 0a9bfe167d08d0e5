/*
 * Holds one machine's type, model and serial; the private fields have no setters, so they never
 * change after construction.
 */
package com.ibm.hwmca.xfw.rsf;

/**
 * The machine a remote support request is sent for.
 */
public class RsfMachineInfo
{
    private String machineType;
    private String machineModel;
    private String machineSerial;

    /**
     * Stores the values as given; null or empty strings are not checked.
     */
    public RsfMachineInfo(String machineType, String machineModel, String machineSerial)
    {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }

    public String getMachineType()
    {
        return machineType;
    }

    public String getMachineModel()
    {
        return machineModel;
    }

    public String getMachineSerial()
    {
        return machineSerial;
    }
}
