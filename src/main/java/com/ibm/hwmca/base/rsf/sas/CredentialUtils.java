package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Looks up the credentials of a machine in a credential store, and this console's own.
 */
public class CredentialUtils
{
    private static CredentialStore localStore = new CredentialStore();

    public static SysInfo getCredentials(String mtms, CredentialStore store)
    {
        return store.get(mtms);
    }

    public static SysInfo getLocalCredentials()
    {
        return getCredentials(localMtms(), localStore);
    }

    /**
     * New credentials come from the credentials server; no request is sent yet, so there is no
     * result.
     */
    public static CredentialResult getNewCredentialsSynchronous(String mtms, CredentialStore store)
    {
        Trace.trace("RSF    F", "[CredentialUtils] no credential request for " + mtms);
        return null;
    }

    public static CredentialResult getNewLocalCredentialsSynchronous()
    {
        return getNewCredentialsSynchronous(localMtms(), localStore);
    }

    private static String localMtms()
    {
        HMC hmc = HMC.getHMC();
        return hmc.getMachineType() + "-" + hmc.getMachineModel() + "*" + hmc.getMachineSerial();
    }
}
