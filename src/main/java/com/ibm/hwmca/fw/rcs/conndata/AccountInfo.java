package com.ibm.hwmca.fw.rcs.conndata;

/**
 * One dial account: account name, user id and the ISO code of its country.
 */
public class AccountInfo
{
    private String account;
    private String userId;
    private String isoCountryCode;

    AccountInfo(String account, String userId, String isoCountryCode)
    {
        this.account = account;
        this.userId = userId;
        this.isoCountryCode = isoCountryCode;
    }

    public String getAccount()
    {
        return account;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getIsoCountryCode()
    {
        return isoCountryCode;
    }
}
