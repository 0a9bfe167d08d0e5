package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.base.util.ConsoleData;

import java.util.Properties;

/**
 * Values of the rcsConfiguration (/opt/hsc/data/rcs/rcsConfiguration.properties), or of another
 * set of values such as the network data PPP reported.
 */
public class RcsProperties
{
    private Properties props;

    public RcsProperties()
    {
        this(ConsoleData.read("rcs/rcsConfiguration.properties"));
    }

    RcsProperties(Properties props)
    {
        this.props = props;
    }

    /**
     * @return the value, or null when the key is absent.
     */
    public String get(String key)
    {
        return props.getProperty(key);
    }
}
