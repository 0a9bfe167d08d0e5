package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

/**
 * The answer to a request for new credentials.
 */
public class CredentialResult
{
    private SysInfo credentials;

    public CredentialResult(SysInfo credentials)
    {
        this.credentials = credentials;
    }

    public SysInfo getCredentials()
    {
        return credentials;
    }
}
