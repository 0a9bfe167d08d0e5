/*
 * Makes one CredentialStore on the first call and returns that same store afterward; the method is
 * synchronized so two concurrent first calls cannot make two stores.
 */
package com.ibm.hwmca.p.rsf;

import com.ibm.hwmca.base.rsf.sas.CredentialStore;

/**
 * The console's store of managed machines' credentials.
 */
public class PICredentials
{
    private static CredentialStore store;

    public static synchronized CredentialStore getCredentialStore()
    {
        if (store == null)
        {
            store = new CredentialStore();
        }
        return store;
    }
}
