/*
 * Hands out the data of one FRU named in a problem through plain getters. With no setters,
 * subclasses or classes in this package fill the protected fields, and any field left unset reads
 * as null, false or 0.
 */
package com.ibm.hwmca.xfw.pa.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;

import java.util.ArrayList;

/**
 * A field-replaceable unit named in a problem.
 */
public class CommonPaFru
{
    protected String partNumber;
    protected String previousPartNumber;
    protected String description;
    protected String serialNumber;
    protected ArrayList locationList;
    protected PASystem enclosureSystem;
    protected boolean replacedPrior;
    protected long replacedTimeStamp;

    public String getPartNumber()
    {
        return partNumber;
    }

    public String getPreviousPartNumber()
    {
        return previousPartNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show in this FRU.
     */
    public ArrayList getLocationList()
    {
        return locationList;
    }

    public PASystem getEnclosureSystem()
    {
        return enclosureSystem;
    }

    public boolean isReplacedPrior()
    {
        return replacedPrior;
    }

    public long getReplacedTimeStamp()
    {
        return replacedTimeStamp;
    }
}
