package com.ibm.hwmca.xfw.pa.event;

/**
 * An event that is part of a problem's data.
 */
public class CommonDataEvent
{
    protected String creatorID;

    public String getCreatorID()
    {
        return creatorID;
    }
}
