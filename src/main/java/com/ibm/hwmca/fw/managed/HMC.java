package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.base.util.ConsoleData;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Properties;

/**
 * This console: its machine type, model, serial and name, from /opt/hsc/data/hmc.properties.
 */
public class HMC implements OperationTarget
{
    private static HMC hmc;
    private Properties data;

    private HMC()
    {
        data = ConsoleData.read("hmc.properties");
    }

    public static synchronized HMC getHMC()
    {
        if (hmc == null)
        {
            hmc = new HMC();
        }
        return hmc;
    }

    public String getMachineType()
    {
        return data.getProperty("type");
    }

    public String getMachineModel()
    {
        return data.getProperty("model");
    }

    public String getMachineSerial()
    {
        return data.getProperty("serial");
    }

    public LocalizableText getDisplayableName()
    {
        return new LocalizableText(data.getProperty("name"));
    }

    public HMCScheduler getScheduler()
    {
        return HMCScheduler.getHMCScheduler();
    }
}
