package com.ibm.hwmca.p.sa;

/**
 * The machine a problem is reported for.
 */
public class ESAreportingMachInfo
{
    public String machType;
    public String machModel;
    public String machSerial;
}
