package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.eventmon.email.Emailer;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static accessors for the settings kept through PersistenceManager: FTP offload, the customer
 * e-mail notification list, the offload schedules and Web ID registrations. Each setter reads the
 * whole persisted object, changes one field and writes the whole object back.
 */
public class ServiceAgentUtils 
                   implements SdrAdditionalData, ServiceAgentAttr, LogClass {

    // FtpOffload settings maintained in object

    /**
     * Get FTP Firewall Port setting
     *
     * @return The current FTP firewall port;
     *         0 means not set
     */
    public static int getFtpFirewallPort() {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] getFtpFirewallPort");
        int FtpFirewallPort = 0; // 0 is return if not initialized
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) {
            FtpFirewallPort = ftp.FtpFirewallPort;
        }
        return FtpFirewallPort;
    }


    /**
     * Set Ftp Firewall Port
     *
     * @param FtpFirewallPort Ftp Firewall Port
     * @return overall return code where: 0 = success
     */
    public static int setFtpFirewallPort(int FtpFirewallPort) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setFtpFirewallPort");
        int rc = 12; // return not set if persistent data not cleanly read
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) {  // read of currently persisted data is clean
            ftp.FtpFirewallPort = FtpFirewallPort;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }


    

    // E-Mail Addresses and their notification setting
    //
    // may be "ESA.All" - all requests    
    //        "ESA.CallHomeOnly" - only call home requests sent
    // 
    
    public static class EmailValueObject implements Serializable {
        public String EmailAddress; // Email Address
        public String EmailSetting; // Notification setting
    }
        
    /**
     * Get List of currently configured E-mail addresses
     *
     * @return The current List of configured E-mail addresses as:
     *         A Map (key=EmailAddress in upper case,
     *         value=EmailValueObject)
     *         where EmailValueObject contains a email address and
     *                           information as to its entitlement
     *         null means not initialized
     */   
    public static Map getEmailList() {
        // Returns null when the read yields null. Keys are the upper-cased addresses, and values
        // are EmailValueObject entries that keep the original casing.
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getEmailList");
        Map EmailList = null;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {
            EmailList = cnp.EmailList;
        }
        return EmailList;
    }

    /**
     * Add an entry to the e-mail list
     *
     * @param EmailAddress Email Address
     * @param EmailSetting Email Setting
     * @return overall return code where: 0 = success
     *                                    1 = Email already exists
     */
    public static int addEmailEntry(String EmailAddress, String EmailSetting) {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] addEmailEntry");
        // 3 lies outside the 0 to 2 range that writeCustomerNotifyPersistable returns, so a failed
        // read can be told apart from a write failure.
        int rc = 3; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            // Lookups use the upper-cased address, so addresses that differ only in case count as
            // duplicates. The stored EmailValueObject keeps the casing as given.
            if (true == cnp.EmailList.containsKey(EmailAddress.toUpperCase())) {
                rc = 1;
                Trace.trace("ESA    F",
                           "[ServiceAgentUtils] EmailAddress[" 
                           + EmailAddress + "] already exists");
            } else {
                EmailValueObject Emailobj = new EmailValueObject();
                Emailobj.EmailAddress = EmailAddress;
                Emailobj.EmailSetting = EmailSetting;
                cnp.EmailList.put(EmailAddress.toUpperCase(), Emailobj);
                rc = writeCustomerNotifyPersistable(cnp);
            }
        }
        return rc;
    }

    /**
     * Update and entry in the e-mail list
     *
     * @param EmailAddress Email Address to update
     * @param newEmailAddress new value for the E-Mail Address
     * @param newEmailSetting new value for the E-Mail Setting
     * @return overall return code where: 0 = success
     *                                    1 = attempt to update to duplicate    
     *                                    2 = key not found
     */
    public static int updateEmailEntry(String EmailAddress, String newEmailAddress,
                                                            String newEmailSetting) {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] updateEmailEntry");
        int rc = 3; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils]    EmailAddress[" + EmailAddress + "]");
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] newEmailAddress[" + newEmailAddress + "]");
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] newEmailSetting[" + newEmailSetting + "]");
			
           // The duplicate check runs before the removal, so a clash leaves the list untouched.
           // Comparing upper-cased forms lets an entry keep its address in different case, or
           // change only its setting, without counting as a duplicate.
           if (!EmailAddress.toUpperCase().equals(newEmailAddress.toUpperCase())
                && cnp.EmailList.containsKey(newEmailAddress.toUpperCase())) {
                rc = 1;
            } else if (null == cnp.EmailList.remove(EmailAddress.toUpperCase())) {
                rc = 2;
            } else {
                EmailValueObject Emailobj = new EmailValueObject();
                Emailobj.EmailAddress = newEmailAddress;
                Emailobj.EmailSetting = newEmailSetting;
                // The key is upper-cased while the stored value keeps the casing given, so a
                // case-only change still updates the address that mail is sent to.
                cnp.EmailList.put(newEmailAddress.toUpperCase(), Emailobj);
                rc = writeCustomerNotifyPersistable(cnp);
            }
        }
        return rc;
    }
    /**
     * Remove an entry from the e-mail list
     *
     * @param keyEmailAddress key of the Email Address to remove
     * @return overall return code where: 0 = success    
     *                                    2 = key not found
     */
    public static int removeEmailEntry(String keyEmailAddress) {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] removeEmailEntry");
        int rc = 3; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            // The argument is used as the map key exactly as passed. Keys are stored upper-cased,
            // so callers pass the key as found in getEmailList rather than the address as typed.
            if (null == cnp.EmailList.remove(keyEmailAddress)) {
                rc = 2;
            } else {
                rc = writeCustomerNotifyPersistable(cnp);
            }
        }
        return rc;
    }

    /**
     * Remove all e-mail entries
     *
     * 
     * @return overall return code where: 0 = success    
     */
    public static int removeAllEmailEntries() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] removeAllEmailEntries");
        // Iterates a copy of the keys, while each removeEmailEntry reads, removes and writes the
        // persisted list again, giving one write per entry. Entries removed before a failing one
        // stay removed. An empty list sends nothing and returns 0.
        Map workEmailList = new HashMap(getEmailList());
        int rc = 0;

        // delete each one
        // stop on error

        for (Iterator i = workEmailList.keySet().iterator() ; i.hasNext() ; ) {
           rc = removeEmailEntry((String)i.next());
          if (rc != 0) {
              break;
          }
        }
        return rc;
    }

    /*
     * This method will send an Email to individual address provided via input.
     * These addresses are not required to be on the Customer Notify List.
     * Subject and Message is expected to not be null and must provide valid values.
     * @param emailAddresses - address to send the email to 
     * @param subject - subject of email
     * @param message - message of email
     * @return integer return codes as:
     *     0 - Successful, meaning sent without exception
     *     3 - exception while sending
     */
    public static int sendEmailMsgToAddresses(String[] emailAddresses, LocalizableText subject, LocalizableText message) {
       // Form that discards the per-address results; the return codes are those of the
       // four-argument form.
       HashMap results = new HashMap();
       int rc = 0;
       rc =  sendEmailMsgToAddresses(emailAddresses, subject, message, results);
       return(rc);
       
    }
    /**
     * This method will send an Email to individual address provided via input.
     * These addresses are not required to be on the Customer Notify List.
     * Subject and Message is expected to not be null and must provide valid values.
     * @param emailAddresses - address to send the email to 
     * @param subject - subject of email
     * @param message - message of email
     * @param results - key emailAddress, value success ("SaEmailSuc") or error ("SaEmailErr")
     * @return integer return codes 
     * 
     *     0 - Successful, meaning sent without exception
     *     3 - exception while sending
     */
    
    public static int sendEmailMsgToAddresses(String[] emailAddresses, LocalizableText subject, LocalizableText message, HashMap results) {
        // The first exception ends the whole loop. The failing address is marked "SaEmailErr" and
        // rc becomes 3. Every address after it gets no send attempt and no entry in results. A
        // null results argument is replaced by a local map, so the caller then sees no per-address
        // outcome. A non-null one is cleared first, so it holds only this call's outcomes.
        Emailer email;
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] sendEmailMsgToAddresses");
        if (results == null) { 
            results = new HashMap();
        } else {
           results.clear();
        }
        // Log sequence numbers: the settings line is always added at 3. An exception, if any, is
        // added at 4, and the results summary follows it. So the summary lands at 4 when every
        // send succeeds and at 5 when one fails.
        byte sequence = 3;
        Log theLog = new Log((byte)-86,
                (byte)-45, (short)0, 
                "SaEmailNtfy", null, null, null, null);

        int rc = 0;
        String from = null;
        // This localized sender is kept only when no network info is available. It then has spaces
        // turned into underscores but no "@" part.
        from = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000001")).toString();
        from = from.replaceAll(" ", "_");
        NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
        if (networkInfo != null) {
            // With network info present, the sender becomes name@domain, and only the computer
            // name has spaces replaced. A computer name "hmc a" with no domain gives
            // "hmc_a@DomainNameNotSet"; no computer name and no domain gives
            // "HmcNameNotSet@DomainNameNotSet".
            if (networkInfo.getComputerName() != null && networkInfo.getComputerName().length() > 0) {
                from = networkInfo.getComputerName();
                from = from.replaceAll(" ", "_");
            } else {
                from = "HmcNameNotSet";
            }
            if (networkInfo.getDomainName() != null && networkInfo.getDomainName().length() > 0) {
                from  = from + "@" + networkInfo.getDomainName();
            } else {
                from = from + "@" + "DomainNameNotSet";
            }
        }
        String emailAddr = "";
        
        String EmailSMTPServer = getEmailSMTPServer();
        int EmailPort = getEmailPort();        
           try {
               for (int i=0; i < emailAddresses.length; i++) {
                   emailAddr = emailAddresses[i];
                   // A new Emailer is made for each address, while the SMTP server and port are
                   // read once before the loop and shared by all sends.
                   email = new Emailer(EmailSMTPServer, EmailPort);
                   email.send(emailAddr, from, subject.toString(), message.toString());
                   results.put(emailAddr, "SaEmailSuc");
                   Trace.trace("ESA    F", "[ServiceAgentUtils] Email sent to: " + emailAddresses[i]);
               }   
           }
           catch (Exception e) {
               results.put(emailAddr, "SaEmailErr");           
               sequence++;
               theLog.add(sequence, e);
               rc = 3;
               Trace.trace("ESA    F", "[ServiceAgentUtils] send exception: " + e);
           
           }
           // Subject and message are logged in the US locale, while the mail itself is sent with
           // their default toString().
           theLog.add((byte)3, 
                          
                      "SMTPServer[" + EmailSMTPServer + "] Port[" +
                      Integer.toString(EmailPort) +
                      "] subject[" + subject.toString(Locale.US) + 
                      "] message[" + message.toString(Locale.US));
           // Builds "address[status]" pairs with no separator; two successes give
           // "a[SaEmailSuc]b[SaEmailSuc]". The order follows HashMap iteration, not the input
           // array.
           StringBuffer buff = new StringBuffer();

           for (Iterator j=results.entrySet().iterator(); j.hasNext(); ) {
               Map.Entry e = (Map.Entry)j.next();
               buff.append((String)e.getKey());
               buff.append("[");
               buff.append((String)e.getValue());
               buff.append("]");
           
           }
           String res = buff.toString();
           sequence++;
           theLog.add(sequence, res);
           theLog.log();
           return(rc);
    }

    // Send message to all destinations filtered by setting
    /**
     * This method will send an Email to all entries on the Customer Notify List.
     * @param calledhome "Y" if the call home was made
     * @param subject subject of email
     * @param message message of email
     * @return return code of sendEmailMsgToAddresses
     */
    public static int ESASendEmailMsg(String calledhome, LocalizableText subject, 
                                                         LocalizableText message) {

        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] ESASendEmailMsg (all addresses)");

        Trace.trace("ESA    F",                   
                              "[ServiceAgentUtils] message.toString[" 
                                       + message.toString() + "]");
        // iterate through the e-mail address list
        // establishing per the e-mail setting who (if anyone)
        // to send to

        Map workEmailList = new HashMap(getEmailList());
        // Kept are entries set to "ESA.All", plus "ESA.CallHomeOnly" entries only when calledhome
        // is exactly "Y". Any other setting never receives mail. The address used is the one
        // stored in the value object, not the upper-cased key.
        List emailList = new ArrayList(workEmailList.size());
        // determine who to send the e-mail to
        for (Iterator i = workEmailList.entrySet().iterator() ; i.hasNext() ; ) {
           Map.Entry e = (Map.Entry) i.next();
           EmailValueObject Emailobj = (EmailValueObject)e.getValue();           
           if (Emailobj.EmailSetting.equals("ESA.All") 
              || (Emailobj.EmailSetting.equals("ESA.CallHomeOnly") 
                      && calledhome.equals("Y"))) {
               emailList.add(Emailobj.EmailAddress);
           } else {
               Trace.trace("ESA    F", 
                         "[ServiceAgentUtils] Email filtered: " 
                                      + Emailobj.EmailAddress);
               continue;
           }

        }
         
        // If no entry qualifies, an empty array is still passed on, so nothing is sent but the log
        // record is still written and 0 is returned.
        String[] addressArray = new String[emailList.size()];
        for (int i = 0; i < addressArray.length; ++i) {
            addressArray[i] = (String)emailList.get(i);
        }
        
        HashMap results = new HashMap();
        return sendEmailMsgToAddresses(addressArray, subject, message, results);
        
   }

    
    // FtpOffload Execution information

    /**
     * Get Ftp Offload Execution setting
     *
     * @return The current Ftp Offload setting is:
     *         enabled  (true)
     *         disabled (false)
     */   
    public static boolean getExecutionSetting() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getExecutionSetting");
        // The getters fall back to false or 0 when the read yields null, so a failed read looks
        // the same as a value never set.
        boolean ExecutionSetting = false;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            ExecutionSetting = cnp.ExecutionSetting;
        }
        return ExecutionSetting;
    }

    /**
     * Set Ftp Offload Execution Setting
     *
     * @param ExecutionSetting Execution setting (enabled/disabled)
     * @return overall return code where: 0 = success
      */
    public static int setExecutionSetting(boolean ExecutionSetting) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setExecutionSetting");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.ExecutionSetting = ExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Get Ftp Offload Execution Frequency
     *
     * @return The current Ftp Offload Execution frequency;
     *         0 means not set
     */    
    public static int getExecutionFrequency() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getExecutionFrequency");
        int ExecutionFrequency = 0;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            ExecutionFrequency = cnp.ExecutionFrequency;
        }
        return ExecutionFrequency;
    }

    /**
     * Set Ftp Offload Execution Frequency
     *
     * @param ExecutionFrequency Execution frequency
     * @return overall return code where: 0 = success
      */
    public static int setExecutionFrequency(int ExecutionFrequency) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setExecutionFrequency");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.ExecutionFrequency = ExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }


   /**
     * Get Ftp Offload Execution Time of Day
     *
     * @return The current Ftp Offload Execution time of day;
     *         zero means unset
     *           
     */    
    public static long getExecutionTimeOfDay() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getExecutionTimeOfDay");
        long ExecutionTimeOfDay = 0;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            ExecutionTimeOfDay = cnp.ExecutionTimeOfDay;
        }
        return ExecutionTimeOfDay;
    }

    /**
     * Set Ftp Offload Execution Time of Day
     *
     * @param ExecutionTimeOfDay Execution time of day
     * @return overall return code where: 0 = success
      */
    public static int setExecutionTimeOfDay(long ExecutionTimeOfDay) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setExecutionTimeOfDay");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.ExecutionTimeOfDay = ExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    // PM execution information

    /**
     * Get Ftp PM Offload Execution setting
     *
     * @return The current Ftp Offload setting is:
     *         enabled  (true)
     *         disabled (false)
     */   
    public static boolean getPMExecutionSetting() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getPMExecutionSetting");
        boolean PMExecutionSetting = false;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            PMExecutionSetting = cnp.PMExecutionSetting;
        }
        return PMExecutionSetting;
    }

    /**
     * Set Ftp PM Offload Execution Setting
     *
     * @param PMExecutionSetting Execution setting (enabled/disabled)
     * @return overall return code where: 0 = success
      */
    public static int setPMExecutionSetting(boolean PMExecutionSetting) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setPMExecutionSetting");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.PMExecutionSetting = PMExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Get Ftp PM Offload Execution Frequency
     *
     * @return The current Ftp PM Offload Execution frequency;
     *         0 means not set
     */    
    public static int getPMExecutionFrequency() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getPMExecutionFrequency");
        int PMExecutionFrequency = 0;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            PMExecutionFrequency = cnp.PMExecutionFrequency;
        }
        return PMExecutionFrequency;
    }

    /**
     * Set Ftp PM Offload Execution Frequency
     *
     * @param PMExecutionFrequency Execution frequency
     * @return overall return code where: 0 = success
      */
    public static int setPMExecutionFrequency(int PMExecutionFrequency) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setPMExecutionFrequency");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.PMExecutionFrequency = PMExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }


   /**
     * Get Ftp PM Offload Execution Time of Day
     *
     * @return The current Ftp PM Offload Execution time of day;
     *         zero means unset
     *           
     */    
    public static long getPMExecutionTimeOfDay() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getPMExecutionTimeOfDay");
        long PMExecutionTimeOfDay = 0;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {
            PMExecutionTimeOfDay = cnp.PMExecutionTimeOfDay;
        }
        return PMExecutionTimeOfDay;
    }

    /**
     * Set Ftp PM Offload Execution Time of Day
     *
     * @param PMExecutionTimeOfDay Execution time of day
     * @return overall return code where: 0 = success
      */
    public static int setPMExecutionTimeOfDay(long PMExecutionTimeOfDay) {
        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] setPMExecutionTimeOfDay");
        int rc = 6; // return not set if persistent data not cleanly read
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            cnp.PMExecutionTimeOfDay = PMExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }


 
    // WebID information

    /**
     * Get List of currently registered Web IDs
     *
     * @return The current List of registered Web IDs as:
     *         A Map (key=webID
     *                value=Date time of registration) 
     */   
    public static Map getWebID() {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] getWebID");
        // The empty map is returned only when the read yields null. Otherwise the map held by the
        // persisted object is returned.
        Map webID = new HashMap();
        RegistrationPersistable cnp = readRegistrationPersistable();
        if (cnp != null) {
            webID = cnp.webID;
        }
        return webID;
    }

    /**
     * Add an entry to the Web ID registrations
     *
     * @param webIDEntry Web ID to register
     * @return overall return code where: 0 = success
     */
    public static int addWebID(String webIDEntry) {
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] addWebID");
        // Unlike the other setters, a null read returns 0 here and nothing is written.
        int rc = 0;
        RegistrationPersistable cnp = readRegistrationPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            // The timestamp is local time in 24-hour form, formatted in the US locale. Adding an
            // ID that is already registered replaces its timestamp.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String datetime =  df.format(new Date()); 
            cnp.webID.put(webIDEntry, datetime);
            rc = writeRegistrationPersistable(cnp);
        }
        return rc;
    }


    // Registration persistence
        
    /**
     * Read persistent Registration information.
     *
     * @return a Registration object holding all attributes persistable  
     *         for Webid     
     */      
    private static RegistrationPersistable readRegistrationPersistable() {

        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] readRegistrationPersistable");
        // On first use nothing is stored yet, so a default object is created and written at once;
        // a failure of that write falls into the same catch. On a PersistenceException a fresh
        // default is handed to handlePersistenceException with the slash-separated path and the
        // dotted key, and its result is returned as is. Callers treat a null result as an unclean
        // read and write nothing.
        RegistrationPersistable cnp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try {
            cnp = (RegistrationPersistable)pMgr.read("com.ibm.hwmca.p.sa.persist.Registration");
            if (cnp == null) {
                // first time: initialize

                Trace.trace("ESA    F", 
                                  "[ServiceAgentUtils] Registration persisted data not initialized");
                cnp = new RegistrationPersistable();
                pMgr.write("com.ibm.hwmca.p.sa.persist.Registration", cnp);
            }
        } catch (PersistenceException exc) {
            Trace.trace("ESA    F", 
                                 "[ServiceAgentUtils] Registration persisted data exception" + exc);
            cnp = new RegistrationPersistable ();
            cnp = (RegistrationPersistable)handlePersistenceException(cnp, 
                                            "com/ibm/hwmca/p/sa/persist/Registration", 
                                            "com.ibm.hwmca.p.sa.persist.Registration", pMgr);
        }
        return cnp;
    }
      
    /**
     * Write persistent Registration information.
     *
     * @param cnp a Registration object holding all attributes persistable
     * @return integer return codes as:
     *     0 - Successful write
     *     1 - Persistence exception, indicates something wrong with disk
     *     2 - passed in argument value null
     */  
    private static int writeRegistrationPersistable(RegistrationPersistable cnp) {
        Trace.trace("ESA    T",
                                   "[ServiceAgentUtils] writeRegistrationPersistable");
        int rc = 0;
        if (cnp != null) {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try {
                pMgr.write("com.ibm.hwmca.p.sa.persist.Registration", cnp);
            } catch (PersistenceException exc) {
                    Trace.trace("ESA    F",
                            "[ServiceAgentUtils] Registration write persisted data exception" + exc);
                rc = 1;             
            } 
        } else {
            rc = 2;
        }
        return rc;
    }
      

    // Customer notify setting persistence

    /**
     * Read persistent customer notify information.
     *
     * @return a CustomerNotify object holding all attributes persistable  
     *         for Customer Notify support
     */      
    private static CustomerNotifyPersistable readCustomerNotifyPersistable() {

        Trace.trace("ESA    T", 
                                   "[ServiceAgentUtils] readCustomerNotifyPersistable");
        // Same first-use and exception handling as readRegistrationPersistable, for the customer
        // notify object.
        CustomerNotifyPersistable cnp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try {
            cnp = (CustomerNotifyPersistable)pMgr.read("com.ibm.hwmca.p.sa.persist.CustomerNotify");
            if (cnp == null) {
                // first time: initialize

                Trace.trace("ESA    F", 
                                  "[ServiceAgentUtils] CustomerNotify persisted data not initialized");
                cnp = new CustomerNotifyPersistable();
                pMgr.write("com.ibm.hwmca.p.sa.persist.CustomerNotify", cnp);
            }
        } catch (PersistenceException exc) {
            Trace.trace("ESA    F", 
                                 "[ServiceAgentUtils] CustomerNotify persisted data exception" + exc);
            cnp = new CustomerNotifyPersistable ();
            cnp = (CustomerNotifyPersistable)handlePersistenceException(cnp, 
                                            "com/ibm/hwmca/p/sa/persist/CustomerNotify", 
                                            "com.ibm.hwmca.p.sa.persist.CustomerNotify", pMgr);
        }
        return cnp;
    }
      
    /**
     * Write persistent CustomerNotify information.
     *
     * @param cnp a CustomerNotify object holding all attributes persistable
     * @return integer return codes as:
     *     0 - Successful write
     *     1 - Persistence exception, indicates something wrong with disk
     *     2 - passed in argument value null
     */  
    private static int writeCustomerNotifyPersistable(CustomerNotifyPersistable cnp) {
        Trace.trace("ESA    T",
                                   "[ServiceAgentUtils] writeCustomerNotifyPersistable");
        int rc = 0;
        if (cnp != null) {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try {
                pMgr.write("com.ibm.hwmca.p.sa.persist.CustomerNotify", cnp);
            } catch (PersistenceException exc) {
                    Trace.trace("ESA    F",
                            "[ServiceAgentUtils] CustomerNotify write persisted data exception" + exc);
                rc = 1;             
            } 
        } else {
            rc = 2;
        }
        return rc;
    }
      

}
