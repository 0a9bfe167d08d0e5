/*
 * Names one machine for a scheduled VPD transmit and is serializable so it can be stored. Two
 * instances with the same type, model and serial are equal and hash alike, so hash-based
 * collections treat them as one entry.
 */
package com.ibm.hwmca.p.sa;

import java.io.Serializable;

/**
 * A scheduled VPD transmit for one machine; equal when the machine is the same.
 */
public class ESAbatchXmitVPD implements Serializable
{
    public String machType;
    public String machModel;
    public String machSerial;

    public ESAbatchXmitVPD(String machType, String machModel, String machSerial)
    {
        this.machType = machType;
        this.machModel = machModel;
        this.machSerial = machSerial;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ESAbatchXmitVPD))
        {
            return false;
        }
        ESAbatchXmitVPD other = (ESAbatchXmitVPD) o;
        // String.valueOf turns null into "null", so null fields compare equal to each other
        // without an exception.
        return String.valueOf(machType).equals(String.valueOf(other.machType))
               && String.valueOf(machModel).equals(String.valueOf(other.machModel))
               && String.valueOf(machSerial).equals(String.valueOf(other.machSerial));
    }

    public int hashCode()
    {
        // This matches equals, because string concatenation also renders a null field as "null".
        return (machType + "-" + machModel + "*" + machSerial).hashCode();
    }

    public String toString()
    {
        return "XmitVPD " + machType + " " + machModel + " " + machSerial;
    }
}
