package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.fw.HwmcaParser;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.remsrv.RemoteServiceManager;
import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared constants and static helpers for building and reading SDR requests and checking the
 * console's remote support setting.
 */
public class ServiceAgentUtils implements SdrAdditionalData,
                                          ServiceAgentAttr,
                                          LogClass
{
    //
    //  Constants
    // ============================================================================
    private final static String TRACE_MASKT = "ESA    T";
    private final static String TRACE_MASKF = "ESA    F";
    private final static String TRACE_MASKD = "ESA    D";      // Debug traces
    private final static String CLASS_NAME  = "[ServiceAgentUtils] ";
    
    /**
     * Values returned by ESACheckRSF(); ESA_RSF_NOT_SUPPORTED is returned when no console RSF is
     * present.
     */
    public final static int ESA_RSF_SERVICE_SERVER           = 1;
    public final static int ESA_RSF_NOSERVICE_SERVER         = 2;
    public final static int ESA_RSF_SERVICE_NOSERVER         = 3;
    public final static int ESA_RSF_NOSERVICE_NOSERVER       = 4;
    public final static int ESA_RSF_NOT_SUPPORTED          = 5;

	 public static final String hmcTypeFile = "/opt/hsc/data/hmcType.properties";

    public final static String ESAMSG         =
                                     "com.ibm.hwmca.p.sa.res.SaMessages";
    public static final int ESA_SYNC = 1;
    public static final int ESA_ASYNC = 2;
    //
    // Bean Constants 
    // ======================================================================== 
    private static final String ESA_PATH = "esadirectory";
    private static final String ESA_PMH_DEFAULT = "NOPMH";
    private static final String ESA_PROB_DEFAULT = "NOPROB";
    /**
     * The four ID and password keys are the placeholders that updateConnectionInfo replaces in
     * request XML.
     */
    public static final String  ESA_KEY_PRIMARYID        = "-PrimaryID";
    public static final String  ESA_KEY_OPTIONALID       = "-OptionalID";
    public static final String  ESA_KEY_SENDINGMACHINEID = "-SendingMachineID";
    public static final String  ESA_KEY_SENDINGPASSWORD  = "-SendingPassword";
    public static final String  ESA_KEY_OWNINGMACHINEID  = "-OwningMachineID";
    public static final String  ESA_KEY_OWNINGPASSWORD   = "-OwningPassword";
    public static final String  ESA_KEY_SENDINGCLIENTVERSION = "-SendingClientVersion";
    public static final String  ESA_KEY_OWNINGCLIENTVERSION  = "-OwningClientVersion";
   
    //
    // EED request field keys
    // ======================================================================== 
    public static final String ESA_KEY_EED_FILENAME = "-FileName";
    public static final String ESA_KEY_EED_TIMESTAMP = "-TimeStamp";
    public static final String ESA_KEY_EED_LENGTH = "-Length"; 
    
    //
    // Health check request field keys
    // ======================================================================== 
    public static final String ESA_KEY_HCHK_REPORTING_SYSTEM = "-ReportingSystem";
    public static final String ESA_KEY_HCHK_FREQUENCY = "-Frequency";
    public static final String ESA_KEY_HCHK_STATUS = "-Status"; 
    public static final String ESA_KEY_VPD_NONDELTAREASON = "-NonDeltaReason";
    public static final String ESA_KEY_AIXPM_DATATYPE = "-DataType"; 
    public static final String ESA_KEY_AIXPM_OSTYPE = "-OSType"; 
    public static final String ESA_KEY_AIXPM_OSLEVEL = "-OSLevel"; 
    public static final String ESA_KEY_AIXPM_PARTITIONNAME = "-PartitionName"; 
    public static final String ESA_KEY_EVENTMESSAGE = "-EventMessage"; 
    
    public static final String AIXPM_DATATYPE_DISKUSAGESTAT = "1";
    public static final String AIXPM_DATATYPE_IOSTAT = "2";
    public static final String AIXPM_DATATYPE_NETWORKSTAT = "3";
    public static final String AIXPM_DATATYPE_STATS = "4";
    public static final String AIXPM_DATATYPE_ENVIRONMENTSTAT = "5";
    public static final String LINUXPM_DATATYPE_PERFDATA = "6";

    public static final String SAAIXPM_DATATYPE_DISKUSAGESTAT = "-d";
    public static final String SAAIXPM_DATATYPE_IOSTAT = "-i";
    public static final String SAAIXPM_DATATYPE_NETWORKSTAT = "-n";
    public static final String SAAIXPM_DATATYPE_STATS = "-s";
    public static final String SAAIXPM_DATATYPE_ENVIRONMENTSTAT = "-e";
    public static final String SALINUXPM_DATATYPE_PERFDATA = "-a";

    public static final String RUNPMAIX_rmcRC = "rmcRC";
    public static final String RUNPMAIX_pmRC = "pmRC";
    public static final String RUNPMAIX_pmPath = "pmPath";
    public static final String RUNPMAIX_pmErrorMsg = "pmErrorMsg";

	 public static final String AIXPM_OUTPUT_DIRECTORY = "/var/adm/perfmgr/";

	 public static final String AIXPM_DISKUSAGESTAT = "dustat.send";
     public static final String AIXPM_ENVIRONMENTSTAT = "envstat.send";
     public static final String AIXPM_IOSTAT = "iostat.send";
    public static final String AIXPM_NETWORKSTAT = "netstat.send";
    public static final String AIXPM_STATS = "stats.send";
    public static final String LINUXPM_PERFDATA = "perfdata.send";

    // ====== Xml stuff =========
    //  Sdr Xml Keywords
    public static final int ESA_SDR_AUTHORIZE1             = 1;
    private static final String ESA_SDR_AUTHORIZE1_FILE    = "ESAAuthorize1.xml";
    public static final int ESA_SDR_AUTHORIZE2             = 2;
    private static final String ESA_SDR_AUTHORIZE2_FILE    = "ESAAuthorize2.xml";
    /**
     * The problem, dump and end of call EED requests all share ESA_SDR_EED_FILE.
     */
    public static final int ESA_SDR_PROBLEMEED             = 3;
    public static final int ESA_SDR_DUMPEED                = 4;
    public static final int ESA_SDR_ENDOFCALLEED           = 5;
    private static final String ESA_SDR_EED_FILE           = "ESAEED.xml";
    public static final int ESA_SDR_FULLVPD                = 6;
    private static final String ESA_SDR_FULLVPD_FILE       = "ESAFullVPD.xml";
    public static final int ESA_SDR_HEALTHCHECK            = 7;
    private static final String ESA_SDR_HEALTHCHECK_FILE   = "ESAHealthCheck.xml";
    public static final int ESA_SDR_PMDATA                = 8;
    private static final String ESA_SDR_PMDATA_FILE       = "ESAPMData.xml";


    public static final String ESA_PR_VAL_SUCCESS        = "ESA.status.success";
    public static final String ESA_PR_VAL_PENDING        = "ESA.status.pending";
    public static final String ESA_PR_VAL_FAILED         = "ESA.status.failed";

    public static final String ESA_PR_VAL_PMRSTATUS_OPEN = "ESA.pmrstatus.open";
    public static final String ESA_PR_VAL_PMRSTATUS_CE   = "ESA.pmrstatus.ce";
    public static final String ESA_PR_VAL_PMRSTATUS_FIX  = "ESA.pmrstatus.fix";

    public static final String ESA_CUSTOMER_NOTIFY_PERSIST        =
                                     "com.ibm.hwmca.p.sa.persist.CustomerNotify";
    /**
     * The same name as ESA_CUSTOMER_NOTIFY_PERSIST with slashes in place of dots.
     */
    public static final String F_ESA_CUSTOMER_NOTIFY_PERSIST        =
                                     "com/ibm/hwmca/p/sa/persist/CustomerNotify";
    public static final String ESA_FTP_OFFLOAD_PERSIST            =
                                     "com.ibm.hwmca.p.sa.persist.FtpOffLoad";
    /**
     * The same name as ESA_FTP_OFFLOAD_PERSIST with slashes in place of dots.
     */
    public static final String F_ESA_FTP_OFFLOAD_PERSIST            =
                                     "com/ibm/hwmca/p/sa/persist/FtpOffLoad";
    public static final String ESA_XMIT_SERVICE_INFO_PERSIST =
                                     "com.ibm.hwmca.p.sa.persist.XmitServiceInfo";
    /**
     * The same name as ESA_XMIT_SERVICE_INFO_PERSIST with slashes in place of dots.
     */
    public static final String F_ESA_XMIT_SERVICE_INFO_PERSIST =
                                     "com/ibm/hwmca/p/sa/persist/XmitServiceInfo";
    public static final String ESA_REGISTRATION_PERSIST =
                                     "com.ibm.hwmca.p.sa.persist.Registration";
    /**
     * The same name as ESA_REGISTRATION_PERSIST with slashes in place of dots.
     */
    public static final String F_ESA_REGISTRATION_PERSIST =
                                     "com/ibm/hwmca/p/sa/persist/Registration";
    public static final String ESA_ALL          = "ESA.All";
    public static final String ESA_CALLHOMEONLY = "ESA.CallHomeOnly";

    public static final int ESA_EMAILADDRESS_ALREADY_EXISTS  = 1;
    public static final int ESA_EMAILADDRESS_NOT_FOUND       = 2;
    public static final int ESA_EMAIL_SEND_ERROR             = 3;

    /**
     * Codes 1 to 12 fall into four groups of three (write exception, write not set, read not set),
     * each group covering one persisted setting.
     */
    public static final int ESA_CNP_WRITE_EXCEPTION          = 1;
    public static final int ESA_CNP_WRITE_NOT_SET            = 2;
    public static final int ESA_CNP_READ_NOT_SET             = 3;

    public static final int ESA_XMIT_WRITE_EXCEPTION         = 4;
    public static final int ESA_XMIT_WRITE_NOT_SET           = 5;
    public static final int ESA_XMIT_READ_NOT_SET            = 6;

    public static final int ESA_FTP_WRITE_EXCEPTION          = 7;
    public static final int ESA_FTP_WRITE_NOT_SET            = 8;
    public static final int ESA_FTP_READ_NOT_SET             = 9;

    public static final int ESA_FTP_FW_WRITE_EXCEPTION          = 10;
    public static final int ESA_FTP_FW_WRITE_NOT_SET            = 11;
    public static final int ESA_FTP_FW_READ_NOT_SET             = 12;

    private static final String ESA_FTP_FIREWALL_FILE    = "firewall";
    private static final String ESA_FTP_FIREWALL_SAVE_FILE = "/root/.ncftp/firewall";
	 
    // manage ftp firewall attributes
    public static final String  ESA_KEY_FtpFirewallType = "-FtpFirewallType";
    public static final String  ESA_KEY_FtpFirewallHostName = "-FtpFirewallHostName";
    public static final String  ESA_KEY_FtpFirewallUserName = "-FtpFirewallUserName";
    public static final String  ESA_KEY_FtpFirewallUserPassword = "-FtpFirewallUserPassword";
    public static final String  ESA_KEY_FtpFirewallPort = "-FtpFirewallPort";
    public static final String  ESA_KEY_FtpFirewallExclusionList = "-FtpFirewallExclusionList";
    public static final String  ESA_KEY_FtpFirewallPassiveMode = "-FtpFirewallPassiveMode";
      
    // directory name for OEM problem data
    private static final String DFC_OEM_PROBLEM_DIR = "oemproblemdir";

    // IBM service data file
    private static final String IBM_SERVICE_FILE = "/opt/hsc/data/ibmserviced.dat";

    // program used for OEM problem requests
    private static final String OEM_PROBLEM_PROGRAM = "/opt/hsc/bin/callsa";

    public static class EmailValueObject implements Serializable
    { 
        public String EmailAddress;     // the email address 
        public String EmailSetting;     // the email setting (all or call home only) 
    } 

    private static String OEMProblemDir = null;

    private final static String startDelim="<==>";
    private final static String delim=";";
    private final static char delimChar=';';
    private final static String endDelim="<=;=>";
    /**
     * Month comes first and hours use the 24-hour clock.
     */
    private final static String TIMESTAMP_PATTERN =
            "MM/dd/yyyy HH:mm:ss";

    //
    //  static classes
    // ======================================================================== 
    private static class sectionInfo
    {
        /**
         * The section number is what SECTION_ORDER compares, and priority is what PRIORITY_ORDER
         * compares.
         */
        public int section;
        public int priority;
        public long size;
        public int entrySize;
        public boolean add;   // put on list ?
    }
    /**
     * Indexed by a value from 0 to 15 to get its hex character; for example, 10 gives 'A'.
     */
    private static String  hexDigits = "0123456789ABCDEF";

    private static class pmResults
    {
        public String rmcRC, pmRC, pmErrorMsg, pmPath;
    }

    //
    //  Comparators
    // ======================================================================== 

    // Orders sectionInfo entries by priority; equal priorities never compare as equal
    static final Comparator PRIORITY_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME+"-> PRIORITY_ORDER");
            int cmp = 0;
            // Both arguments must be sectionInfo, or the cast throws ClassCastException.
            sectionInfo si1 = (sectionInfo)o1;
            sectionInfo si2 = (sectionInfo)o2;
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si1.priority: "+si1.priority+" si1.size: "+si1.size);
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si2.priority: "+si2.priority+" si2.size: "+si2.size);
            // Equal priorities return 1 rather than 0, so such a pair is reported as unequal in
            // both argument orders.
            if (si1.priority == si2.priority) {
                cmp = 1;
            } else {
                // For example, priorities 2 and 5 give -3, so the lower priority number sorts
                // first.
                cmp = si1.priority - si2.priority;
            }
            return cmp;
        }
    };

    // Orders sectionInfo entries by section number; never compares as equal
    static final Comparator SECTION_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME+"-> SECTION_ORDER");
            int cmp = 0;
            // Both arguments must be sectionInfo, or the cast throws ClassCastException.
            sectionInfo si1 = (sectionInfo)o1;
            sectionInfo si2 = (sectionInfo)o2;
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si1.section: "+si1.section);
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si2.section: "+si2.section);
            // Equal section numbers return -1, so this comparator never returns 0; sections 4 and
            // 7 give -1, 7 and 4 give 1.
            if (si1.section <= si2.section) {
                cmp = -1;
            } else {
                cmp = 1;
            }
            return cmp;
        }
    };
    
    //
    //  Methods
    // ======================================================================== 

/**
 * updateConnectionInfo replaces the sending and owning machine id and
 * password keys in the xml request with the given values
 */
public String updateConnectionInfo(String xmlRequest,
                                    File dataFile,
                                    String sendingMachineId,
                                    String sendingPassword,
                                    String owningMachineId,
                                    String owningPassword,
                                    String connectionType,
                                    String acctName,
                                    String acctUserid)
{
    Trace.trace(TRACE_MASKT,CLASS_NAME+"updateConnectionInfo");
    // The input string is never modified; each step builds a new string from the previous result.
    String result = xmlRequest;
    
    // search for sendingmachineid
    Pattern p = Pattern.compile(ServiceAgentUtils.ESA_KEY_SENDINGMACHINEID);
    // Create a matcher with an input string
    Matcher m = p.matcher(""); // If you're going to replace, reuse the matcher, not the pattern.

    // The matcher is created on an empty string and then reset onto the current text before
    // replacing.
    m.reset(result);
    // quoteReplacement keeps '$' and '\' in a value from being read as group references; every
    // occurrence of the key is replaced, and a null value throws NullPointerException.
    result = m.replaceAll(Matcher.quoteReplacement(sendingMachineId));
    
    // search for sendingpassword
    p = Pattern.compile(ServiceAgentUtils.ESA_KEY_SENDINGPASSWORD);
    m = p.matcher("");

    // Replacements run in sequence on the updated text, so if an earlier value contains the text
    // of a later key, that text is replaced too.
    m.reset(result);
    result = m.replaceAll(Matcher.quoteReplacement(sendingPassword));
   
    // search for owningmachineid
    p = Pattern.compile(ServiceAgentUtils.ESA_KEY_OWNINGMACHINEID);
    m = p.matcher("");

    m.reset(result);
    result = m.replaceAll(Matcher.quoteReplacement(owningMachineId));
    
    // search for owningpassword
    p = Pattern.compile(ServiceAgentUtils.ESA_KEY_OWNINGPASSWORD);
    m = p.matcher("");

    m.reset(result);
    result = m.replaceAll(Matcher.quoteReplacement(owningPassword));

    // the updated xml holds passwords, so its content is not traced
    Trace.trace(TRACE_MASKT,CLASS_NAME+"updated xml");
            
    return result;
}

/**
 *  extractXmlRc is used on an SDR response to extract the return code
 */
public String extractXmlRc(String xmlResponse)
{
    // Stays "0000" when the response has no return-code attribute or could not be parsed.
    String XmlRc = "0000";
	Trace.trace(TRACE_MASKF,CLASS_NAME+"extractXmlRc");
    Trace.trace(TRACE_MASKF,CLASS_NAME+"xmlResponse["+xmlResponse+"]");

	Map map = new HashMap();
	// processSdrReturn fills the map in place and throws nothing, so a failed parse simply leaves
	// no return code.
	processSdrReturn(xmlResponse,map);
    
	// The key is lowercase because processSdrReturn lowercases attribute names before storing
	// them.
	String return_code = (String)map.get("return-code");
    
	if (return_code != null)	{
		XmlRc = return_code;
	}

    Trace.trace(TRACE_MASKF,CLASS_NAME+"extractXmlRc: "+XmlRc);
    return XmlRc;
}

    public static void processSdrReturn(String xmlResponse,Map map)
    {
        try {
             // Characters outside US-ASCII are encoded as '?' by getBytes, so non-ASCII text
             // reaches the parser altered rather than failing.
             byte[] xml = xmlResponse.getBytes("US-ASCII");
             HwmcaParser parser = new HwmcaParser(xml,false);
             Document returnXml = parser.getDocument();

             Trace.trace(TRACE_MASKF, CLASS_NAME+"done parsing xmlResponse");

             if (returnXml != null) {
                  Element root = returnXml.getDocumentElement();
   
                  // The root name is compared after lowercasing and trimming, so a differently
                  // cased root is accepted; any other root leaves the map unchanged.
                  if (root.getNodeName().toLowerCase().trim().equals("sessionless-sdr-return-v2")) {
                       NamedNodeMap nnm = root.getAttributes();
                       if (nnm != null) {
                            for (int i=0; i<nnm.getLength(); i++) {
                                 Node val = nnm.item(i);
                                 // Attribute names are lowercased and trimmed before use as keys
                                 // while values are kept as they are, so lookups must use
                                 // lowercase keys such as "return-code".
                                 map.put(val.getNodeName().toLowerCase().trim(), 
						 val.getNodeValue());
                                     Trace.trace(TRACE_MASKF, CLASS_NAME+val.getNodeName().toLowerCase().trim()+" "+val.getNodeValue());
                            } // end for loop
                       } //end if attr
                       // Child elements are stored only for reason-qualifier and return-text;
                       // other listed names are accepted silently and unlisted ones are only
                       // traced.
                       NodeList childNodes = root.getChildNodes();

                       int numChildren = childNodes.getLength();
                       Trace.trace(TRACE_MASKF, CLASS_NAME+"got "+numChildren+" children to process");

                       //
                       // loop through the child nodes and extract all the data
                       //
                        for (int i=0; i<numChildren; i++) {
                             Node child = childNodes.item(i);
                             // Text, comment and other non-element children are traced and
                             // skipped.
                             if (child.getNodeType() == Node.ELEMENT_NODE) {
                                 Trace.trace(TRACE_MASKF, CLASS_NAME+"got ELEMENT_NODE "+child.getNodeName().toLowerCase().trim());
                                 if (child.getNodeName().toLowerCase().trim().equals("reason-qualifier")) {
                                     NodeList textnodes = child.getChildNodes();
                                     if (textnodes != null) {
                                              // An element with no children makes item(0) return
                                              // null, so getNodeValue throws; the catch below ends
                                              // processing and leaves the map holding only the
                                              // entries added before that element.
                                              Node text = textnodes.item(0);
                                              // Only the first child node's value is stored, and a
                                              // repeated element overwrites the earlier entry
                                              // under the same key.
                                              map.put(child.getNodeName().toLowerCase().trim(), 
                                                      text.getNodeValue());
                                              Trace.trace(TRACE_MASKF, CLASS_NAME+"sdr-return: "+ 
                                                          child.getNodeName().toLowerCase().trim() + " " + 
                                                          text.getNodeValue() );
                                     } 
                                 } else if (child.getNodeName().toLowerCase().trim().equals("return-text")) {
                                         NodeList textnodes = child.getChildNodes();
                                         if (textnodes != null) {
                                                  Node text = textnodes.item(0);
                                                  map.put(child.getNodeName().toLowerCase().trim(), 
                                                      text.getNodeValue());
                                                  Trace.trace(TRACE_MASKF, CLASS_NAME+"sdr-return: "+ 
                                                              child.getNodeName().toLowerCase().trim() + " " +
                                                              text.getNodeValue() );
                                         }
                                 } else if (child.getNodeName().toLowerCase().trim().equals("pmr") ||
                                            child.getNodeName().toLowerCase().trim().equals("download-menu") ||
                                            child.getNodeName().toLowerCase().trim().equals("download-item") ||
                                            child.getNodeName().toLowerCase().trim().equals("generic-data") ||
                                            child.getNodeName().toLowerCase().trim().equals("processing-parm") ||
                                            child.getNodeName().toLowerCase().trim().equals("enrollment-output") ||
                                            child.getNodeName().toLowerCase().trim().equals("microcode-download-file") ||
                                            child.getNodeName().toLowerCase().trim().equals("microcode-customized-list") ||
                                            child.getNodeName().toLowerCase().trim().equals("microcode-master-list")) {
                                            // known elements, not processed here
                                 } else Trace.trace(TRACE_MASKF, CLASS_NAME+"unknown ELEMENT_NODE: "+
                                                  child.getNodeName().toLowerCase().trim());
                             } else { // non element node, only traced
                                 Trace.trace(TRACE_MASKF, CLASS_NAME+"got a non-element node"+child.getNodeName());
                             }
                        } /* end for loop */      
                    } else { // root doesnt match what we want
                             Trace.trace( TRACE_MASKF, CLASS_NAME+ "element not sessionless-sdr-return-v2: "+
                                                        root.getNodeName());
                    }
               } /* end if returnXml != null */
        } catch (Exception e) {
                      // Every failure, including a null xmlResponse or unparsable XML, ends here
                      // without rethrowing, so callers get no signal beyond what is in the map,
                      // which may be empty or partly filled.
                      Trace.trace(TRACE_MASKF, CLASS_NAME+"got an exception e "+e);
        }
    }

    /**
     * Returns ESA/RSF setting for console
     *
     * ESA_RSF_SERVICE_SERVER, ESA_RSF_NOSERVICE_SERVER, ESA_RSF_SERVICE_NOSERVER,
     * ESA_RSF_NOSERVICE_NOSERVER or ESA_RSF_NOT_SUPPORTED
     */
    public static int ESACheckRSF()
    {
        int rsfSetting = ESA_RSF_NOT_SUPPORTED;

        Trace.trace(TRACE_MASKF, CLASS_NAME+"ESACheckRSF");
        // OEM systems are always treated as service enabled with a server
        if (isOEM())
        {
            // This branch skips the RSF lookup entirely.
            rsfSetting = ESA_RSF_SERVICE_SERVER;
            
        } else {
	   
           RemoteSupportFacility rsfImpl = 
                                 RsfManager.getRsfManager().getConsoleRsf();
           if (rsfImpl != null)
           {
               // The two flags pick one of four settings; for example, call home enabled with no
               // server available gives ESA_RSF_SERVICE_NOSERVER.
               if (rsfImpl.isCallHomeEnabled() &&
                   rsfImpl.isCallHomeServerAvailable())
               {
                   rsfSetting = ESA_RSF_SERVICE_SERVER;
               }
               else if (!rsfImpl.isCallHomeEnabled() &&
                        rsfImpl.isCallHomeServerAvailable())
               {
                   rsfSetting = ESA_RSF_NOSERVICE_SERVER;
               }
               else if (rsfImpl.isCallHomeEnabled() &&
                        !rsfImpl.isCallHomeServerAvailable())
               {
                   rsfSetting = ESA_RSF_SERVICE_NOSERVER;
               }
               else
               {
                   rsfSetting = ESA_RSF_NOSERVICE_NOSERVER;
               }
            } else {
	        // Reached only when no console RSF exists; this is also the initial value.
	        rsfSetting = ESA_RSF_NOT_SUPPORTED;
	    }
          
        }
        return rsfSetting;
    }
    
    
    /**
     * Returns true if remote service is enabled for the given machine
     * and a call home server is available
     */
    public static boolean ESACheckRSF(String machType,String machModel, String machSerial)
    {
        // Stays false unless every check below succeeds.
        boolean rsfSetting = false;

        Trace.trace(TRACE_MASKF, CLASS_NAME+"ESACheckRSF");
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machType: "+machType);
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machModel: "+machModel);
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machSerial: "+machSerial);
        
        // OEM systems are always treated as enabled
        if (isOEM())
        {
            // This branch skips the RSF and remote service lookups.
            rsfSetting = true;
            
        } else {
           RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
           
	   // A null RSF or a null RemoteServiceManager both leave the result false.
	   if (rsfImpl != null) {
		 RemoteServiceManager rsm = RemoteServiceManager.getRemoteServiceManager();
                if(rsm != null) {
		 boolean setting = rsm.isRemoteServiceEnabled(machType,machModel,machSerial);
                   // Both the per-machine remote service setting and server availability must
                   // hold; the console call home enabled flag is not consulted here.
                   if (setting && rsfImpl.isCallHomeServerAvailable()) {
			Trace.trace( TRACE_MASKF, CLASS_NAME+"service is enabled");
			rsfSetting = true;
		
		   } else {
			Trace.trace( TRACE_MASKF, CLASS_NAME+"isRemoteServiceEnabled: "+setting);
			Trace.trace( TRACE_MASKF, CLASS_NAME+"isCallHomeServerAvailable: "+setting);
		   }
	        } else {
	         Trace.trace( TRACE_MASKF, CLASS_NAME+"rsm was null");
		}
	    } else {
			Trace.trace( TRACE_MASKF, CLASS_NAME+"rsfImpl was null");
	    }

        }
        return rsfSetting;
    }
  
    
  }
