package com.ibm.hwmca.fw.rcs.conndata;

import java.util.Properties;

/**
 * The dial accounts of one platform, country and region.
 */
public class AccountingInfo
{
    private Properties data;
    private String prefix;

    AccountingInfo(Properties data, String prefix)
    {
        this.data = data;
        this.prefix = prefix;
    }

    /**
     * @return the account, or null when there is none with this id.
     */
    public AccountInfo getAccountInfo(String accountId)
    {
        String key = prefix + accountId + ".";
        if (data.getProperty(key + "account") == null)
        {
            return null;
        }
        return new AccountInfo(data.getProperty(key + "account"), data.getProperty(key + "userid"),
                               data.getProperty(key + "country"));
    }
}
