/*
 * Reads the outbound settings from a Properties set. Each flag holds only when its value is
 * exactly the string "true", so "TRUE" or a missing key gives false. The phone list is built from
 * numbered keys.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Whether the console may dial out and call home, and the numbers to dial
 * (phone.1, phone.2 ... with phone.N.country).
 */
public class OutboundConfigData
{
    private Properties data;

    OutboundConfigData(Properties data)
    {
        this.data = data;
    }

    public boolean isAllowDial()
    {
        return "true".equals(data.getProperty("allowDial"));
    }

    public boolean isCallHomeServer()
    {
        return "true".equals(data.getProperty("callHomeServer"));
    }

    public List getPhoneInfo()
    {
        List phones = new ArrayList();
        // Stops at the first missing index: with phone.1 and phone.3 but no phone.2, only phone.1
        // is returned. A missing country becomes "".
        for (int i = 1; data.getProperty("phone." + i) != null; i++)
        {
            phones.add(new PhoneInfo(data.getProperty("phone." + i),
                                     data.getProperty("phone." + i + ".country", "")));
        }
        return phones;
    }
}
