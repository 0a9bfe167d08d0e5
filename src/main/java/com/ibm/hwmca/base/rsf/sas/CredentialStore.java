/*
 * Keeps credentials in a map keyed by the type-model*serial string, with every get and put
 * synchronised on the store so threads can share one instance; a missing key gives null and a
 * repeated put replaces the old value.
 */
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Credentials kept per machine (key: type-model*serial).
 */
public class CredentialStore
{
    private Map credentials = new HashMap();

    public synchronized SysInfo get(String mtms)
    {
        return (SysInfo) credentials.get(mtms);
    }

    public synchronized void put(String mtms, SysInfo credential)
    {
        credentials.put(mtms, credential);
    }
}
