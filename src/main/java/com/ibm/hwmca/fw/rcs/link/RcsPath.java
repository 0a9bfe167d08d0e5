package com.ibm.hwmca.fw.rcs.link;

import java.util.HashMap;
import java.util.Map;

/**
 * A path over a link: the platform it serves and the data the link keeps for it.
 */
public class RcsPath
{
    private String platform;
    private Map linkData = new HashMap();

    public RcsPath(String platform)
    {
        this.platform = platform;
    }

    public String getPlatform()
    {
        return platform;
    }

    public Object getLinkData(String key)
    {
        return linkData.get(key);
    }

    public void setLinkData(String key, Object value)
    {
        linkData.put(key, value);
    }
}
