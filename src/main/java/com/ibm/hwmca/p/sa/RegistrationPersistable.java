package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored web id registrations (key: web id, value: time of registration).
 */
public class RegistrationPersistable implements Persistable
{
    public Map webID = new HashMap();
}
