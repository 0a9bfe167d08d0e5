package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

/**
 * The answer to a request for new credentials: the credentials, or null when the credentials
 * server gave none.
 */
public class CredentialResult
{
    SysInfo credentials;
    boolean done;

    public CredentialResult(SysInfo credentials)
    {
        this.credentials = credentials;
    }

    public SysInfo getCredentials()
    {
        return credentials;
    }
}
