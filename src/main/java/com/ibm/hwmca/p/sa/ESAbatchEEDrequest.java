/*
 * Holds the arguments of one scheduled EED transmit and is serializable so the scheduler can store
 * it. The constructor takes the problem UUID before the EED file name, so callers passing
 * positional strings must keep that order.
 */
package com.ibm.hwmca.p.sa;

import java.io.Serializable;

/**
 * A scheduled EED (problem or dump data) transmit; the problem UUID is kept before the file
 * path.
 */
public class ESAbatchEEDrequest implements Serializable
{
    public String requestType;
    public String machType;
    public String machModel;
    public String machSerial;
    public String problemNumber;
    public String pmh;
    public String problemUUID;
    public String EEDFilename;
    public String altEEDFilename;

    public ESAbatchEEDrequest(String requestType, String machType, String machModel,
                              String machSerial, String problemNumber, String pmh,
                              String problemUUID, String EEDFilename, String altEEDFilename)
    {
        this.requestType = requestType;
        this.machType = machType;
        this.machModel = machModel;
        this.machSerial = machSerial;
        this.problemNumber = problemNumber;
        this.pmh = pmh;
        this.problemUUID = problemUUID;
        this.EEDFilename = EEDFilename;
        this.altEEDFilename = altEEDFilename;
    }

    public String toString()
    {
        // Shows the machine as type-model*serial, the same key form RemoteServiceManager looks up;
        // the PMH, UUID and alternate file are left out.
        return "EEDrequest " + requestType + " " + machType + "-" + machModel + "*" + machSerial
               + " " + problemNumber + " " + EEDFilename;
    }
}
