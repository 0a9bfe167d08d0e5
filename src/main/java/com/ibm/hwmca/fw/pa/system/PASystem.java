/*
 * A value object naming a system by machine type, model and serial. Equality and the hash code
 * both go by the type-model*serial string, so the managed object name plays no part in matching.
 */
package com.ibm.hwmca.fw.pa.system;

/**
 * A system named in a problem: machine type, model, serial and its managed object name.
 */
public class PASystem
{
    protected String machineType;
    protected String machineModel;
    protected String machineSerial;
    protected String moSystemName;

    public PASystem(String machineType, String machineModel, String machineSerial)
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

    public String getMOSystemName()
    {
        return moSystemName;
    }

    /**
     * type-model*serial
     */
    public String getMTMS()
    {
        // For example, type 1234, model ABC and serial 5678 give 1234-ABC*5678; a null part
        // appears as the text null.
        return machineType + "-" + machineModel + "*" + machineSerial;
    }

    public boolean equals(Object o)
    {
        // equals and hashCode use the same string, so PASystem works as a map or set key.
        return o instanceof PASystem && getMTMS().equals(((PASystem) o).getMTMS());
    }

    public int hashCode()
    {
        return getMTMS().hashCode();
    }
}
