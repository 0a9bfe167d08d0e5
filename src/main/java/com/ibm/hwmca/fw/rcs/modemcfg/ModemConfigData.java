package com.ibm.hwmca.fw.rcs.modemcfg;

import java.util.Properties;

/**
 * The dial mode (T tone, P pulse) and the prefix dialed before every number (e.g. "9,").
 */
public class ModemConfigData
{
    private Properties data;

    ModemConfigData(Properties data)
    {
        this.data = data;
    }

    public String getDialModeString()
    {
        return data.getProperty("dialMode", "T");
    }

    public String getDialPrefix()
    {
        return data.getProperty("dialPrefix", "");
    }
}
