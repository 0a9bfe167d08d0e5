package com.ibm.hwmca.p.sa;

/**
 * An EED (dump) file that is not tied to a problem, as told to the OEM service agent.
 */
public class OEMeedOnlyInfo
{
    public String machineType;
    public String machineModel;
    public String machineSerial;
    public String eedFileLocation;

    public OEMeedOnlyInfo(String machineType, String machineModel, String machineSerial,
                          String eedFileLocation)
    {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
        this.eedFileLocation = eedFileLocation;
    }
}
