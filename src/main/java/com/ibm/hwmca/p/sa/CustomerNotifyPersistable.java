package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored e-mail notice settings: on/off, SMTP server and port, and the address list (key:
 * the address in upper case, value: ServiceAgentUtils.EmailValueObject).
 */
public class CustomerNotifyPersistable implements Persistable
{
    public boolean EmailSetting;
    public String EmailSMTPServer;
    public int EmailPort;
    public Map EmailList = new HashMap();
}
