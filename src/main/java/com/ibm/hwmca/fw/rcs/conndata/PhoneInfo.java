package com.ibm.hwmca.fw.rcs.conndata;

/**
 * A phone number of the dial network and the ISO code of its country (may be empty).
 */
public class PhoneInfo
{
    private String dialString;
    private String isoCountryCode;

    public PhoneInfo(String dialString, String isoCountryCode)
    {
        this.dialString = dialString;
        this.isoCountryCode = isoCountryCode;
    }

    public String getDialString()
    {
        return dialString;
    }

    public String getIsoCountryCode()
    {
        return isoCountryCode;
    }
}
