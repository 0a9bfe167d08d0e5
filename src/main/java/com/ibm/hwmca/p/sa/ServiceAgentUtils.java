/*
 * Builds, sends and schedules service data requests. Each request starts as an XML template from
 * the ESA directory whose key tokens are replaced with values. It is then wrapped in
 * SdrHttpRequest and SdrRequestBody objects and handed to the console remote support facility
 * through SdrSubmit; EED files may go through an FTP off-load script first. Notification,
 * off-load, schedule and registration settings sit in four persisted objects that every getter
 * reads afresh and every setter writes back whole. Machine and partition data come from parsing
 * the output of root helper programs. Without the service data file the console counts as OEM and
 * hands description files to a separate program.
 */
package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.problem.FruFilter;
import com.ibm.hwmca.base.pa.problem.FruFilterReplaceDate;
import com.ibm.hwmca.base.pa.problem.ProblemNumberFilter;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.HwmcaParser;
import com.ibm.hwmca.fw.eventmon.email.Emailer;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.remsrv.RemoteServiceManager;
import com.ibm.hwmca.p.rsf.PICredentials;
import com.ibm.hwmca.p.sa.sacm.SACM;
import com.ibm.hwmca.p.sa.sacm.SACMPersistable;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Nearly every member is static, so callers use the class without an instance; only
 * updateConnectionInfo and extractXmlRc are instance methods. Many constants below are repeated as
 * literals inside the methods, so editing a constant alone does not change those calls.
 */
public class ServiceAgentUtils implements SdrAdditionalData,
                                          ServiceAgentAttr,
                                          LogClass
{
    //
    //  Constants
    // ============================================================================
    private final static String TRACE_MASKT = "ESA    T";
    /**
     * Trace masks. Most methods pass the same text, for instance "ESA    F", as a literal instead
     * of using these names, so a new mask value would also have to be changed at each call.
     */
    private final static String TRACE_MASKF = "ESA    F";
    private final static String TRACE_MASKD = "ESA    D";      // Debug traces
    /**
     * Prefix for trace lines; most methods below write "[ServiceAgentUtils] " inline rather than
     * using this constant.
     */
    private final static String CLASS_NAME  = "[ServiceAgentUtils] ";
    
    /**
     * Values returned by ESACheckRSF(). The first four cover the combinations of call home enabled
     * and call-home server available; for example, enabled without a server gives 3. The value 5
     * means the console has no remote support facility object.
     */
    public final static int ESA_RSF_SERVICE_SERVER           = 1;
    public final static int ESA_RSF_NOSERVICE_SERVER         = 2;
    public final static int ESA_RSF_SERVICE_NOSERVER         = 3;
    public final static int ESA_RSF_NOSERVICE_NOSERVER       = 4;
    public final static int ESA_RSF_NOT_SUPPORTED          = 5;

	 /**
	  * Properties file that getHmcType() loads to tell the console types apart; that method opens
	  * its own literal copy of this path.
	  */
	 public static final String hmcTypeFile = "/opt/hsc/data/hmcType.properties";

    /**
     * Resource bundle name used for the LocalizableText messages built in this class; the methods
     * pass the same string literally.
     */
    public final static String ESAMSG         =
                                     "com.ibm.hwmca.p.sa.res.SaMessages";
    /**
     * ESASendAuthorizeRequest waits for the answer only when given ESA_SYNC. Any other mode value,
     * including ESA_ASYNC, returns right after the request is submitted.
     */
    public static final int ESA_SYNC = 1;
    public static final int ESA_ASYNC = 2;
    //
    // Bean Constants 
    // ======================================================================== 
    private static final String ESA_PATH = "esadirectory";
    /**
     * Placeholders put into EED file names when no PMH or problem number is supplied. The naming
     * code tests for the problem placeholder before parsing the number, since parseInt would throw
     * on it.
     */
    private static final String ESA_PMH_DEFAULT = "NOPMH";
    private static final String ESA_PROB_DEFAULT = "NOPROB";
    /**
     * Tokens that appear in the XML templates. updateConnectionInfo and ESAProcessXMLRequest
     * compile each key as a regular expression and replace every occurrence; the keys hold no
     * pattern metacharacters, so they match literally.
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
    /**
     * EED template tokens. ESASendEEDRequest fills them with the send file name, the current time
     * as yyyy-MM-dd HH:mm:ss and the byte length of the file actually attached, which may be a
     * cut-down or zipped copy.
     */
    public static final String ESA_KEY_EED_TIMESTAMP = "-TimeStamp";
    public static final String ESA_KEY_EED_LENGTH = "-Length"; 
    
    //
    // Health check request field keys
    // ======================================================================== 
    public static final String ESA_KEY_HCHK_REPORTING_SYSTEM = "-ReportingSystem";
    /**
     * Health check template tokens filled by ESAHealthCheckRequest. XmitImmediate passes the local
     * credential as reporting system, the stored execution frequency and the managed system's
     * state.
     */
    public static final String ESA_KEY_HCHK_FREQUENCY = "-Frequency";
    public static final String ESA_KEY_HCHK_STATUS = "-Status"; 
    /**
     * Full VPD template token; ESAInventoryRequest always fills it with
     * DELTA-PROCESSING-UNAVAILABLE.
     */
    public static final String ESA_KEY_VPD_NONDELTAREASON = "-NonDeltaReason";
    /**
     * PM template tokens, filled by aixPMrequest from the partition's OS type and level, its host
     * name and the numeric data type code.
     */
    public static final String ESA_KEY_AIXPM_DATATYPE = "-DataType"; 
    public static final String ESA_KEY_AIXPM_OSTYPE = "-OSType"; 
    public static final String ESA_KEY_AIXPM_OSLEVEL = "-OSLevel"; 
    public static final String ESA_KEY_AIXPM_PARTITIONNAME = "-PartitionName"; 
    /**
     * Not a template token. In synchronous mode ESASendAuthorizeRequest stores the resulting
     * LocalizableText in the caller's map under this key, replacing any value already there.
     */
    public static final String ESA_KEY_EVENTMESSAGE = "-EventMessage"; 
    
    /**
     * Numeric data type codes written into the PM template. XmitPM pairs each code with the helper
     * option of the same kind, for example "-d" with "1" and "-a" with "6".
     */
    public static final String AIXPM_DATATYPE_DISKUSAGESTAT = "1";
    public static final String AIXPM_DATATYPE_IOSTAT = "2";
    public static final String AIXPM_DATATYPE_NETWORKSTAT = "3";
    public static final String AIXPM_DATATYPE_STATS = "4";
    public static final String AIXPM_DATATYPE_ENVIRONMENTSTAT = "5";
    public static final String LINUXPM_DATATYPE_PERFDATA = "6";

    /**
     * Options passed to the PM helper program through runSaPmAix; each option selects one data
     * set.
     */
    public static final String SAAIXPM_DATATYPE_DISKUSAGESTAT = "-d";
    public static final String SAAIXPM_DATATYPE_IOSTAT = "-i";
    public static final String SAAIXPM_DATATYPE_NETWORKSTAT = "-n";
    public static final String SAAIXPM_DATATYPE_STATS = "-s";
    public static final String SAAIXPM_DATATYPE_ENVIRONMENTSTAT = "-e";
    public static final String SALINUXPM_DATATYPE_PERFDATA = "-a";

    /**
     * Keys of the map returned by runSaPmAix, in the order in which its helper prints the four
     * "::"-separated fields.
     */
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
    /**
     * Request kinds and their template files. ESAProcessXMLRequest maps each kind to a file, and
     * the three EED kinds share one template; that method repeats the file names as literals.
     */
    private static final String ESA_SDR_AUTHORIZE1_FILE    = "ESAAuthorize1.xml";
    public static final int ESA_SDR_AUTHORIZE2             = 2;
    private static final String ESA_SDR_AUTHORIZE2_FILE    = "ESAAuthorize2.xml";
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

    /**
     * Each persisted settings object has two keys: a dotted one for PersistenceManager, and a
     * slash form that handlePersistenceException appends to the persist directory to find the
     * object's file. The read and write methods repeat both forms as literals.
     */
    public static final String ESA_CUSTOMER_NOTIFY_PERSIST        =
                                     "com.ibm.hwmca.p.sa.persist.CustomerNotify";
    public static final String F_ESA_CUSTOMER_NOTIFY_PERSIST        =
                                     "com/ibm/hwmca/p/sa/persist/CustomerNotify";
    public static final String ESA_FTP_OFFLOAD_PERSIST            =
                                     "com.ibm.hwmca.p.sa.persist.FtpOffLoad";
    public static final String F_ESA_FTP_OFFLOAD_PERSIST            =
                                     "com/ibm/hwmca/p/sa/persist/FtpOffLoad";
    public static final String ESA_XMIT_SERVICE_INFO_PERSIST =
                                     "com.ibm.hwmca.p.sa.persist.XmitServiceInfo";
    public static final String F_ESA_XMIT_SERVICE_INFO_PERSIST =
                                     "com/ibm/hwmca/p/sa/persist/XmitServiceInfo";
    public static final String ESA_REGISTRATION_PERSIST =
                                     "com.ibm.hwmca.p.sa.persist.Registration";
    public static final String F_ESA_REGISTRATION_PERSIST =
                                     "com/ibm/hwmca/p/sa/persist/Registration";
    /**
     * Per-address notification settings. ESASendEmailMsg mails an "ESA.All" entry every time and
     * an "ESA.CallHomeOnly" entry only when the call home was made; an entry with any other value
     * is never mailed.
     */
    public static final String ESA_ALL          = "ESA.All";
    public static final String ESA_CALLHOMEONLY = "ESA.CallHomeOnly";

    /**
     * E-mail list and send results. These reuse the values 1 to 3 of the customer notify codes
     * below, so the method returning a code decides which meaning applies.
     */
    public static final int ESA_EMAILADDRESS_ALREADY_EXISTS  = 1;
    public static final int ESA_EMAILADDRESS_NOT_FOUND       = 2;
    public static final int ESA_EMAIL_SEND_ERROR             = 3;

    /**
     * Customer notify store codes. A setter starts from the READ_NOT_SET value and keeps it when
     * the persisted object could not be read; otherwise it returns 0 or the write code.
     */
    public static final int ESA_CNP_WRITE_EXCEPTION          = 1;
    public static final int ESA_CNP_WRITE_NOT_SET            = 2;
    public static final int ESA_CNP_READ_NOT_SET             = 3;

    /**
     * Transmit schedule store codes, numbered after the customer notify codes so that the two
     * stores report different values.
     */
    public static final int ESA_XMIT_WRITE_EXCEPTION         = 4;
    public static final int ESA_XMIT_WRITE_NOT_SET           = 5;
    public static final int ESA_XMIT_READ_NOT_SET            = 6;

    /**
     * FTP off-load store codes. The off-load setters start from ESA_FTP_READ_NOT_SET, while a
     * successful write returns whatever updateFtpFirewallFile returns.
     */
    public static final int ESA_FTP_WRITE_EXCEPTION          = 7;
    public static final int ESA_FTP_WRITE_NOT_SET            = 8;
    public static final int ESA_FTP_READ_NOT_SET             = 9;

    /**
     * Codes the firewall setters return when the FTP off-load object could not be read. Their
     * writes go through the same writeFtpOffLoadPersistable path as the other FTP setters.
     */
    public static final int ESA_FTP_FW_WRITE_EXCEPTION          = 10;
    public static final int ESA_FTP_FW_WRITE_NOT_SET            = 11;
    public static final int ESA_FTP_FW_READ_NOT_SET             = 12;

    /**
     * The template in the ESA directory that holds the firewall tokens, and the path to which
     * updateFtpFirewallFile has a root program move the filled copy.
     */
    private static final String ESA_FTP_FIREWALL_FILE    = "firewall";
    private static final String ESA_FTP_FIREWALL_SAVE_FILE = "/root/.ncftp/firewall";
	 
    // manage ftp firewall attributes
    public static final String  ESA_KEY_FtpFirewallType = "-FtpFirewallType";
    /**
     * Tokens in the firewall template. updateFtpFirewallFile replaces each one with the persisted
     * value; none is a prefix of another, so replacement order does not matter.
     */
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

    /**
     * Delimiters of the problem description file. Each entry is a key, "<==>", a value and
     * "<=;=>", and multi-value entries end each value with ";". The write methods below use the
     * same strings as literals.
     */
    private final static String startDelim="<==>";
    private final static String delim=";";
    private final static char delimChar=';';
    private final static String endDelim="<=;=>";
    /**
     * Same pattern as writeTimestamp and the multi-value timestamp writers use; those create their
     * own formatter with the default locale and time zone.
     */
    private final static String TIMESTAMP_PATTERN =
            "MM/dd/yyyy HH:mm:ss";

    //
    //  static classes
    // ======================================================================== 
    private static class sectionInfo
    {
        /**
         * 1-based position of the entry in the dump directory; processDump uses it to copy entries
         * back in file order.
         */
        public int section;
        /**
         * Priority read from the directory entry; lower values are offered space first.
         */
        public int priority;
        /**
         * Byte length of the section's data, read as an unsigned 64-bit value.
         */
        public long size;
        /**
         * Length of the directory entry itself. The copy reads this many bytes per entry, so it
         * must lie between 32 and the 4096-byte buffer size.
         */
        public int entrySize;
        /**
         * Set by processDump to true when the section's data still fit within the limit at its
         * turn in priority order.
         */
        public boolean add;   // put on list ?
    }
    /**
     * Indexed by a 4-bit value in hexByteArrayToString, so index 10 gives 'A' and index 15 gives
     * 'F'.
     */
    private static String  hexDigits = "0123456789ABCDEF";

    private static class pmResults
    {
        /**
         * Strings copied from runSaPmAix's map. buildSdrPmAixRequest resets them to "" first, so
         * after a failed helper run XmitPM logs empty values rather than those of the previous
         * data set.
         */
        public String rmcRC, pmRC, pmErrorMsg, pmPath;
    }

    //
    //  Comparators
    // ======================================================================== 

    // Orders sectionInfo entries by priority; equal priorities never compare as equal
    static final Comparator PRIORITY_ORDER = new Comparator()
    {
        // Returning 1 for equal priorities means a TreeMap keyed by this comparator never treats
        // two entries as the same key. Every section is therefore kept, and ties stay in insertion
        // order: a new entry with priority 2 goes after the priority 2 entries already present.
        // TreeMap.get cannot find entries under this ordering, so the map is only iterated.
        public int compare(Object o1, Object o2)
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME+"-> PRIORITY_ORDER");
            int cmp = 0;
            sectionInfo si1 = (sectionInfo)o1;
            sectionInfo si2 = (sectionInfo)o2;
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si1.priority: "+si1.priority+" si1.size: "+si1.size);
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si2.priority: "+si2.priority+" si2.size: "+si2.size);
            if (si1.priority == si2.priority) {
                cmp = 1;
            } else {
                // Priorities come from 16-bit fields, so the difference stays within int range; a
                // negative result puts the lower priority value first.
                cmp = si1.priority - si2.priority;
            }
            return cmp;
        }
    };

    // Orders sectionInfo entries by section number; never compares as equal
    static final Comparator SECTION_ORDER = new Comparator()
    {
        // Ties also give -1, so entries are never merged. processDump numbers sections uniquely,
        // which makes the result plain ascending order: 1, 2, 3 and so on.
        public int compare(Object o1, Object o2)
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME+"-> SECTION_ORDER");
            int cmp = 0;
            sectionInfo si1 = (sectionInfo)o1;
            sectionInfo si2 = (sectionInfo)o2;
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si1.section: "+si1.section);
            Trace.trace(TRACE_MASKF, CLASS_NAME+"si2.section: "+si2.section);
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
    // The four keys are replaced one after another on the running result, so a value inserted
    // early is also searched by the later patterns. A key that does not occur leaves the text
    // unchanged.
    Trace.trace(TRACE_MASKT,CLASS_NAME+"updateConnectionInfo");
    String result = xmlRequest;
    
    // search for sendingmachineid
    Pattern p = Pattern.compile(ServiceAgentUtils.ESA_KEY_SENDINGMACHINEID);
    // Create a matcher with an input string
    Matcher m = p.matcher(""); // If you're going to replace, reuse the matcher, not the pattern.

    m.reset(result);
    // quoteReplacement keeps "$" and "\" in ids and passwords literal. Without it, a password such
    // as "ab$1" would be read as a group reference and make replaceAll throw.
    result = m.replaceAll(Matcher.quoteReplacement(sendingMachineId));
    
    // search for sendingpassword
    p = Pattern.compile(ServiceAgentUtils.ESA_KEY_SENDINGPASSWORD);
    m = p.matcher("");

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
            
    // Returns the input unchanged when none of the four keys occurs in it.
    return result;
}

/**
 *  extractXmlRc is used on an SDR response to extract the return code
 */
public String extractXmlRc(String xmlResponse)
{
    // Defaults to "0000" when the response has no return-code attribute, has a different root
    // element or cannot be parsed. processSdrReturn catches its own errors and then simply leaves
    // the map without that key.
    String XmlRc = "0000";
	Trace.trace(TRACE_MASKF,CLASS_NAME+"extractXmlRc");
    Trace.trace(TRACE_MASKF,CLASS_NAME+"xmlResponse["+xmlResponse+"]");

	Map map = new HashMap();
	processSdrReturn(xmlResponse,map);
    
	// processSdrReturn lower-cases attribute names, so a response attribute written as Return-Code
	// is found under "return-code".
	String return_code = (String)map.get("return-code");
    
	if (return_code != null)	{
		XmlRc = return_code;
	}

    Trace.trace(TRACE_MASKF,CLASS_NAME+"extractXmlRc: "+XmlRc);
    return XmlRc;
}

    /**
     * Parses an SDR response. The root element's attributes and the text of its reason-qualifier
     * and return-text children are copied into map, keyed by lower-cased, trimmed names; other
     * children are only traced. Values are stored as given, existing keys are overwritten, and
     * nothing is added when the root is not sessionless-sdr-return-v2. Every exception is caught
     * and traced, so callers cannot tell a parse failure from an empty answer.
     */
    public static void processSdrReturn(String xmlResponse,Map map)
    {
        try {
             // Encoding as US-ASCII turns any character outside ASCII into '?' before parsing. A
             // null response throws here and is caught below, leaving the map untouched.
             byte[] xml = xmlResponse.getBytes("US-ASCII");
             HwmcaParser parser = new HwmcaParser(xml,false);
             Document returnXml = parser.getDocument();

             Trace.trace(TRACE_MASKF, CLASS_NAME+"done parsing xmlResponse");

             if (returnXml != null) {
                  Element root = returnXml.getDocumentElement();
   
                  // The root name is compared after lower-casing and trimming, so differences in
                  // letter case are accepted.
                  if (root.getNodeName().toLowerCase().trim().equals("sessionless-sdr-return-v2")) {
                       NamedNodeMap nnm = root.getAttributes();
                       if (nnm != null) {
                            for (int i=0; i<nnm.getLength(); i++) {
                                 Node val = nnm.item(i);
                                 // For example, an attribute Return-Code="0004" is stored under
                                 // "return-code" with the value "0004", which extractXmlRc then
                                 // returns.
                                 map.put(val.getNodeName().toLowerCase().trim(), 
						 val.getNodeValue());
                                     Trace.trace(TRACE_MASKF, CLASS_NAME+val.getNodeName().toLowerCase().trim()+" "+val.getNodeValue());
                            } // end for loop
                       } //end if attr
                       NodeList childNodes = root.getChildNodes();

                       int numChildren = childNodes.getLength();
                       Trace.trace(TRACE_MASKF, CLASS_NAME+"got "+numChildren+" children to process");

                       //
                       // loop through the child nodes and extract all the data
                       //
                        for (int i=0; i<numChildren; i++) {
                             Node child = childNodes.item(i);
                             // Text nodes, such as whitespace between child elements, and comments
                             // fall to the else branch and are only traced.
                             if (child.getNodeType() == Node.ELEMENT_NODE) {
                                 Trace.trace(TRACE_MASKF, CLASS_NAME+"got ELEMENT_NODE "+child.getNodeName().toLowerCase().trim());
                                 if (child.getNodeName().toLowerCase().trim().equals("reason-qualifier")) {
                                     NodeList textnodes = child.getChildNodes();
                                     if (textnodes != null) {
                                              // Only the first child node is taken as the text. An
                                              // element with no children yields a null item, so
                                              // getNodeValue throws and the catch below ends the
                                              // whole parse; later children are not copied.
                                              Node text = textnodes.item(0);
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
                      // Catching everything lets the caller carry on; whatever was copied before
                      // the exception stays in the map.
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
        // Starts as not supported. Every branch overwrites it, and the branch for a console
        // without a remote support facility sets this same value again.
        int rsfSetting = ESA_RSF_NOT_SUPPORTED;

        Trace.trace(TRACE_MASKF, CLASS_NAME+"ESACheckRSF");
        // OEM systems are always treated as service enabled with a server
        if (isOEM())
        {
            rsfSetting = ESA_RSF_SERVICE_SERVER;
            
        } else {
	   
           // getConsoleRsf may return null; that case maps to ESA_RSF_NOT_SUPPORTED below.
           RemoteSupportFacility rsfImpl = 
                                 RsfManager.getRsfManager().getConsoleRsf();
           if (rsfImpl != null)
           {
               // The two flags are queried again in each branch. For example, call home disabled
               // with a server available gives ESA_RSF_NOSERVICE_SERVER (2), and neither condition
               // gives 4.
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
        // Unlike the no-argument form, call-home enablement comes per machine from
        // RemoteServiceManager. The result is true only when that machine has remote service
        // enabled and the console reports a call-home server available. A null facility or a null
        // manager gives false.
        boolean rsfSetting = false;

        Trace.trace(TRACE_MASKF, CLASS_NAME+"ESACheckRSF");
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machType: "+machType);
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machModel: "+machModel);
        Trace.trace(TRACE_MASKF, CLASS_NAME+"machSerial: "+machSerial);
        
        // OEM systems are always treated as enabled
        if (isOEM())
        {
            rsfSetting = true;
            
        } else {
           RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
           
	   if (rsfImpl != null) {
		 RemoteServiceManager rsm = RemoteServiceManager.getRemoteServiceManager();
                if(rsm != null) {
		 boolean setting = rsm.isRemoteServiceEnabled(machType,machModel,machSerial);
                   // Both conditions must hold; remote service enabled while the server is
                   // unavailable still returns false.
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
  
    
  

	/**
	 * Builds the XML body of an SDR request. The template for requestType is read from the ESA
	 * directory, each line is trimmed and the lines are joined with no separator. Each map key is
	 * then applied as a regular expression, and all its matches are replaced by the map value. The
	 * result always ends with a newline, even when no template could be read, in which case it is
	 * just "\n".
	 */
	private static String ESAProcessXMLRequest(int requestType, Map xmlMap) {

		// Stays empty for an unknown requestType. The path built below then names the directory
		// itself, and opening it fails into the catch.
		String XMLfile = "";
		String xmlResults = "";

		File dataFile = null;

		Trace.trace(
				"ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils] ESAProcessXMLRequest: ")
						.append(requestType).toString());

		// ESA_SDR_AUTHORIZE2 is chosen by ESASendAuthorizeRequest when an optional id is present;
		// the EED, VPD, health check and PM kinds each come from their own request builder.
		switch (requestType) {
		case ESA_SDR_AUTHORIZE1:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_AUTHORIZE1");
			XMLfile = "ESAAuthorize1.xml";
			break;
		case ESA_SDR_AUTHORIZE2:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_AUTHORIZE2");
			XMLfile = "ESAAuthorize2.xml";
			break;
		case ESA_SDR_PROBLEMEED:
		case ESA_SDR_DUMPEED:
		case ESA_SDR_ENDOFCALLEED:
			Trace.trace(
					"ESA    F",
					new StringBuffer().append("[ServiceAgentUtils] ESAEED type=")
							.append(requestType).toString());
			// Problem, dump and end-of-call EED requests all use the same template; the file name
			// token carries the difference.
			XMLfile = "ESAEED.xml";
			break;
		case ESA_SDR_FULLVPD:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_FULLVPD");
			XMLfile = "ESAFullVPD.xml";
			break;
		case ESA_SDR_HEALTHCHECK:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_HEALTHCHECK");
			XMLfile = "ESAHealthCheck.xml";
			break;
		case ESA_SDR_PMDATA:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_PMDATA");
			XMLfile = "ESAPMData.xml";

			break;
		default:
			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] Invalid requestType.....")
							.append(requestType).toString());
			break;
		}

		try {
			// The directory path and the file name are joined without adding a separator, so the
			// looked-up path must already end with one.
			String filePath = BaseFileControl.getFilePath("esadirectory");
			File f = new File(new StringBuffer().append(filePath)
					.append(XMLfile).toString());
			FileInputStream fis = new FileInputStream(f);

			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String aLine = null;

			StringBuffer resultsBuffer = new StringBuffer();
			while ((aLine = in.readLine()) != null) {
				// Trimming and joining drops all line breaks and indentation; for example, "<a>"
				// followed by "  <b/>" becomes "<a><b/>". Text that spans lines in the template
				// loses its line break.
				resultsBuffer.append(aLine.trim());
			}
			xmlResults = new StringBuffer().append(xmlResults)
					.append(resultsBuffer.toString()).toString();
			in.close();
		} catch (Exception e) {
			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] Error reading xml file: exception e")
							.append(e).toString());
		}

		// HashMap order is not fixed, so keys must not overlap. Each replacement runs on the
		// output of the earlier ones, so a value that contains another key would be replaced
		// again.
		Iterator i = xmlMap.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();

			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] xmlMap key[")
							.append(e.getKey()).append("] value[")
							.append(e.getValue()).append("]").toString());
			// Every key and value in the map must be a String, or the casts throw
			// ClassCastException. The caller's map is read, not changed.
			Pattern p = Pattern.compile((String) e.getKey());
			Matcher m = p.matcher("");
			m.reset(xmlResults);
			// Values are passed to replaceAll unquoted, so a "$" or "\" in a value is treated as a
			// group reference or escape. The builders in this class pass dates, lengths, names and
			// ids.
			xmlResults = m.replaceAll((String) e.getValue());
		}

		// The whole filled XML, with every substituted value, goes to the trace.
		Trace.trace(
				"ESA    F",
				new StringBuffer().append("[ServiceAgentUtils] xml.length()= ")
						.append(xmlResults.length()).append(" XML results[")
						.append(xmlResults).append("]").toString());

		// Callers attach this text unchanged as the XML part of an SdrHttpRequest; the trailing
		// newline means it is never empty.
		return new StringBuffer().append(xmlResults).append("\n").toString();

	}

	/**
	 * Sends an authorization SDR for the id in "-PrimaryID", using the second template when
	 * "-OptionalID" is present. With ESA_SYNC it waits on the attached ESAsdrRequest for up to 15
	 * minutes, then takes its rc and stores its event message in xmlParms under "-EventMessage".
	 * Every call ends by making sure the recurring heartbeat transmission is scheduled.
	 */
	public static int ESASendAuthorizeRequest(int RequestMode, Map xmlParms) {

		int rc = 0;

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendAuthorizeRequest");

		// Defaults to the single-id template and switches only when an optional id is present.
		int cmd = ESA_SDR_AUTHORIZE1;

		String authorizationID = (String) xmlParms.get("-PrimaryID");

		// The presence of the key decides, not its value: a key mapped to null still selects the
		// second template and appends the text "null".
		if (xmlParms.containsKey("-OptionalID") == true) {
			cmd = ESA_SDR_AUTHORIZE2;
			// the ids are separated by 3 spaces
			authorizationID = new StringBuffer().append(authorizationID)
					.append("   ")
					.append((String) xmlParms.get("-OptionalID")).toString();

		}

		// The whole caller map is used for substitution, so any extra keys the caller put in are
		// replaced in the template as well.
		String xmlResults = ESAProcessXMLRequest(cmd, xmlParms);

		if (xmlResults.length() > 0) {

			// create the SdrHttpRequest
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, /*
																 * null => no
																 * file
																 */null);

			// create the SdrRequestBody
			SdrRequestBody sdrRB = new SdrRequestBody();

			// set the UserAttachment
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			// The request type and id travel with the attachment. SdrSubmit picks its status
			// message from requestType, and "Authorization" gives the web authorize message.
			sdrRequest.requestType = "Authorization";
			sdrRequest.authorizationID = authorizationID;

			// The same ESAsdrRequest object is the monitor this thread waits on below, so the
			// instance attached here must be the one used there.
			sdrRB.setUserAttachement(sdrRequest);

			// add the SdrHttpRequest to the SdrRequestBody
			sdrRB.addRequest(sdr);

			// set the "machine" information
			sdrRB.initializeMachineInformation();

			// send the request
			rc = SdrSubmit(sdrRB, "ESA.web.authorize", "SaAuthReq", null);

			// if synchronous
			if (RequestMode == ESA_SYNC) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] RequestMode was: synchronous");

				// eventMessage is checked inside the lock before waiting, so an answer that
				// arrived before this point is not missed; the wait releases the lock while it
				// sleeps.
				synchronized (sdrRequest) {
					try {
						// wait for up-to 15 minutes, then return; the answer may have come already
						if (sdrRequest.eventMessage == null) sdrRequest.wait(900000);
						// After a timeout, eventMessage is still null, rc is whatever the
						// attachment held, and the caller receives the text "Event message not
						// set".
						rc = sdrRequest.rc;
						if (sdrRequest.eventMessage != null) {
							Trace.trace(
									"ESA    F",
									new StringBuffer()
											.append("[ServiceAgentUtils] eventMessage: ")
											.append(sdrRequest.eventMessage
													.toString(Locale.US))
											.toString());
							xmlParms.put("-EventMessage",
									sdrRequest.eventMessage);
						} else {
							Trace.trace("ESA    F",
									"[ServiceAgentUtils] eventMessage was null");
							xmlParms.put("-EventMessage",
									new LocalizableText(
											"Event message not set"));
						}
					} catch (Exception iexc) {
						// An interrupt or any other exception during the wait counts as failure:
						// rc becomes 1 and the exception's message is returned as the event
						// message.
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] Exception");
						Trace.trace("ESA    F", iexc);
						xmlParms.put("-EventMessage", new LocalizableText(iexc
								.getLocalizedMessage()));

						rc = 1;
					}
				}
			}

		} else {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] xmlResults not set");
		}

		// backup check on the heartbeat
		ServiceAgentUtils.checkInitialHeartbeat();

		// In asynchronous mode this is only the submission result.
		return rc;

	}

	/**
	 * Entry point for an EED file given with a combined MTMS string. Fixed positions split it:
	 * "9117-MMA-1234567" gives "9117", "MMA" and "1234567", and a string shorter than 16
	 * characters throws. A positive problem number is looked up on this console to find the
	 * problem's UUID, PMH and alternate EED file name. An OEM console hands the data to notifyOEM;
	 * otherwise the upload is scheduled as a batch request, and rc reports only whether scheduling
	 * worked.
	 */
	public static int ESASendEEDRequest(int RequestType,
			String Mtms, String ProblemNumber, String Pmh,
			File EEDfile) {

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendEEDRequest");

		int rc = 0;

		String machType = Mtms.substring(0, 4);
		String machModel = Mtms.substring(5, 8);
		String machSerial = Mtms.substring(9, 16);

		String problemUUID = null;
		String tPmh = null;
		String tProblemNumber = null;

		String altEEDFilename = null;

		// This path always sends as a dump request; the batch request carries this type forward.
		String requestType = "DUMP";
		PIProblem theProblem = null;

		// An empty or null problem number skips the lookup and leaves the problem fields null.
		if (ProblemNumber != null && ProblemNumber.length() > 0) {
			// A non-numeric problem number throws NumberFormatException to the caller, since the
			// parse is outside the try; zero or a negative number skips the lookup.
			int nprob = Integer.parseInt(ProblemNumber);
			if (nprob > 0) {
				tProblemNumber = ProblemNumber;
				try {
					// get the problem manager
					ProblemManager pm = ProblemManager.getProblemManager();

					// get the problem whose number matches the requested one
					List problems = pm.filter(new ProblemNumberFilter(nprob,
							new PASystem(HMC.getHMC().getMachineType(), HMC
									.getHMC().getMachineModel(), HMC.getHMC()
									.getMachineSerial())));
					// get any PIproblems that match filter
					if (problems.size() > 0) {
						// get the associated PIProblem
						theProblem = (PIProblem) problems.get(0);
						// The first problem the filter returns is used. Its PMH is kept only when
						// non-empty, so the later naming falls back to its placeholder.
						if (theProblem != null) {
							altEEDFilename = theProblem.getEEDFilename();
							problemUUID = theProblem.getUniqueKey();
							// PMH
							if (theProblem.getPMH() != null
									&& theProblem.getPMH().length() > 0) {
								tPmh = theProblem.getPMH();
							}
						}
					}
				} catch (Exception e) {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] PM exception");
					Trace.trace("ESA    F", e);
				}
			}
		}

		// On an OEM console nothing is scheduled and rc stays 0, whatever notifyOEM does.
		if (isOEM()) {
			// if we have an associated problem
			if (theProblem != null) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] EED associated with problem");
				// With a problem, the OEM program receives the full problem description under the
				// ProblemEED event type.
				notifyOEM("ProblemEED", theProblem);
			} else {
				// notify the oem about this EED
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] EEDOnly request");

				// build the notify parms
				OEMeedOnlyInfo eedInfo = new OEMeedOnlyInfo(machType,
						machModel, machSerial, EEDfile.getPath());

				// Without a problem, only the machine and the file path are passed on, written as
				// a DumpCallHome description file.
				notifyOEM("DumpCallHome", eedInfo);
			}
		} else {
			// The batch request carries the request type, machine, problem number, PMH, UUID, file
			// path and alternate name. scheduleXmitEED returns 0 when the request is queued and 1
			// if the scheduler threw.
			rc = scheduleXmitEED(new ESAbatchEEDrequest(requestType, machType,
					machModel, machSerial, tProblemNumber, tPmh, problemUUID,
					EEDfile.getPath(), altEEDFilename));
		}

		return rc;
	}

	/**
	 * Sends an EED request using the data in the supplied parameters.
	 * 
	 * @param requestType
	 *            The type of request.
	 * @param machType
	 *            The 4-digit machine type.
	 * @param machModel
	 *            The three-digit model.
	 * @param machSerial
	 *            The 7-digit serial number.
	 * @param ProblemNumber
	 *            The associated problem ID (optional).
	 * @param Pmh
	 *            The associated Pmh.
	 * @param EEDFilename
	 *            The file containing the EED data.
	 * @param problemUUID
	 *            The problem UUID.
	 * @param altEEDFilename
	 *            The filename of the EED file (optional)
	 * 
	 * @return int A return code.
	 */
	public static int ESASendEEDRequest(String requestType,
			String machType, String machModel, String machSerial,
			String ProblemNumber, String Pmh, String EEDFilename,
			String problemUUID, String altEEDFilename) {

		// Builds and submits the EED upload. The name sent is derived from the MTMS, problem
		// number, PMH, request type and file path; on an essHMC console it is rebuilt in that
		// console's format. Large dumps are cut down and, on essHMC, files are zipped first. The
		// request goes through FTP off-load when enabled, unless the EED file type forces a plain
		// SDR.
		int rc = 0;

		// build the desired filename
		String xmlResults = "";
		String eedID = "";
		String Mtms = new StringBuffer().append(machType).append(".")
				.append(machModel).append(".").append(machSerial).toString();

		// EEDfile stays the caller's path, while myFile becomes any processed or zipped copy.
		// Comparing the two paths later decides whether the copy is deleted after sending.
		File EEDfile = new File(EEDFilename);
		File myFile = EEDfile;
		String tPmh = "";
		String tProblemNumber = "";
		PIProblem theProblem = null;

		boolean forceSDR = false;

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendEEDRequest");

		// Empty and null are treated the same, so the name always has a PMH part and a problem
		// part.
		if (Pmh != null && Pmh.length() > 0) {
			tPmh = Pmh;
		} else {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] Setting PMH to default");
			tPmh = "NOPMH";
		}
		if (ProblemNumber != null && ProblemNumber.length() > 0) {
			tProblemNumber = ProblemNumber;
		} else {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] Setting ProblemNumber to default");
			tProblemNumber = "NOPROB";
		}

		// process the file if it is a dump file
		if (EEDfile.getPath().startsWith("/dump/")) {
			// Files under /dump/ go to processDump with a 16,000,000-byte limit; a larger dump
			// comes back as a cut-down copy in the ESA directory with the same base name.
			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] got a dump file: ")
							.append(myFile.getPath()).toString());

			myFile = processDump(myFile, 16000000);
		}

		// The send time uses the default time zone and fills "-TimeStamp".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		String datetime = df.format(new Date());

		// Mtms.problem.##.pmh.xxx.requestType.EEDfile
		String prefix = new StringBuffer().append(Mtms).append(".problem.")
				.append(tProblemNumber).append(".pmh.").append(tPmh)
				.append(".").append(requestType).toString();
		// For example, type 9117, model MMA, serial 1234567, problem 42, no PMH and request type
		// DUMP give the prefix "9117.MMA.1234567.problem.42.pmh.NOPMH.DUMP", and the path
		// "/dump/FSPDUMP.X" is appended to it.
		String FileName = new StringBuffer().append(prefix)
				.append(myFile.getPath()).toString();

		// Both replacements apply to the whole name, prefix included. The example above becomes
		// "9117.MMA.1234567.problem.42.pmh.NOPMH.DUMP.dump.FSPDUMP.X", and a dash in the model or
		// serial also turns into a dot.
		FileName = FileName.replaceAll("/", ".");
		FileName = FileName.replaceAll("-", ".");

		// for ESS, use a special name format MTMS.Customer.##.pmh.datetime.cl9.eedType.zip
		if (getHmcType().equals("essHMC")) {

			// get the customer name
			String customerName = getCustomerName();
			// create a new date format
			SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss",	Locale.US);
			// On an essHMC console the name is rebuilt from scratch in the form
			// MTMS.customer.problem.pmh.yyMMddHHmmss.cl9.type.zip, and the file itself is zipped
			// below unless it already ends in .zip.
			String datetimeMM = dfMM.format(new Date());

			String refcode = null;

			// see if there is an associated problem
			if (!tProblemNumber.equals("NOPROB")) {
				// The placeholder was excluded above, but any other non-numeric problem number
				// throws NumberFormatException here, outside the try.
				int nprob = Integer.parseInt(tProblemNumber);
				if (nprob > 0) {
					try {
						// get the problem manager
						ProblemManager pm = ProblemManager.getProblemManager();

						// get problem by UUID if we have it
						if (problemUUID != null && problemUUID.length() > 0) {
							// A known UUID identifies the problem directly; only without one is
							// the problem searched for by number on this console.
							theProblem = (PIProblem) pm.getProblem(problemUUID);
						} else {
							// otherwise we need to get the problem whose number matches the requested one
							List problems = pm.filter(new ProblemNumberFilter(nprob,
									new PASystem(HMC.getHMC().getMachineType(), HMC
											.getHMC().getMachineModel(), HMC.getHMC()
											.getMachineSerial())));
							// get any PIproblems that match filter
							if (problems.size() > 0) {
								// get the associated PIProblem
								theProblem = (PIProblem) problems.get(0);
							}
						}
						// if we have a problem
						if (theProblem != null) {
							// get the refcode (failing component data)	
							refcode = theProblem.getRefcode();
						}
					} catch (Exception e) {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] PM exception");
						Trace.trace("ESA    F", e);
					}
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] nprob not set");
				}
			}

			// determine the file type extension
			String eedType = ".eed";
			// Only initial call-home data sets consult the mapping file, whose lines have the form
			// refcode:type. Lines are applied in file order and the last applicable one wins. With
			// lines "default:eed2" and "ABC:pubkr", a problem with refcode abc gets ".pubkr"; a
			// default line placed after that match would override it.
			if (requestType.equals("INIT_CALL_HOME_DATA_SET")) {
				// the /opt/esshmc/data/eedfiletype file maps refcodes
				//      to various extensions. If not in file, default is .eed
				// if we have a failing component, need to check the lookup table
				if (refcode != null && refcode.length() > 0) {
					// open up the eedfiletypes file
					try {
						// The file is read only when the problem has a refcode. A read error keeps
						// whatever type was set before the error, or ".eed" if none was.
						File f = new File("/opt/esshmc/data/eedfiletype");
						FileInputStream fis = new FileInputStream(f);
						BufferedReader in = new BufferedReader(new InputStreamReader(fis));
						String aLine = null;
						String[] parms = null;
						while ((aLine = in.readLine()) != null) {
							aLine = aLine.trim();
							Trace.trace("ESA    F",
									new StringBuffer().append("[ServiceAgentUtils] line eedfiletype: ").append(aLine).toString());
							// Lines without exactly one colon, blank lines included, are skipped
							// with a trace.
							parms = aLine.split(":");
							if (parms.length == 2) {
								Trace.trace("ESA    F",
										new StringBuffer().append("[ServiceAgentUtils]")
										.append(" refcode: ").append(parms[0])
										.append(" eedfiletype: ").append(parms[1]).toString());
								// A default line applies to every refcode, so its position in the
								// file decides whether it overrides a refcode line.
								if (parms[0].equalsIgnoreCase("default")) {
									Trace.trace("ESA    F",
											new StringBuffer().append("[ServiceAgentUtils] matched on default: ")
											.append(parms[0]).append(" eedfiletype: ").append(parms[1]).toString());
									eedType = new StringBuffer().append(".").append(parms[1]).toString();
								} else {
									// The refcode match ignores case; a matching line replaces the
									// type chosen by any earlier line.
									if (refcode.equalsIgnoreCase(parms[0])) {
										Trace.trace("ESA    F",
												new StringBuffer().append("[ServiceAgentUtils] matched on refcode: ")
												.append(parms[0]).append(" eedfiletype: ").append(parms[1]).toString());
										eedType = new StringBuffer().append(".").append(parms[1]).toString();

										// Once a refcode line maps to pubkr, forceSDR stays set,
										// even if a later default line changes eedType.
										if (eedType.equalsIgnoreCase(".pubkr")) {
											forceSDR = true;
											Trace.trace("ESA    F",
													new StringBuffer().append("[ServiceAgentUtils] forceSDR: ")
													.append(forceSDR).toString());
										}
									}
								}
							} else {
								Trace.trace("ESA    F",
										"[ServiceAgentUtils] invalid length parsing parms");
							}
						}
						in.close();
					} catch (Exception e) {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] Error reading /opt/esshmc/data/eedfiletype");
						Trace.trace("ESA    F", e);
					}

				}
			} else {
				// Other request types: END_OF_CALL gives ".endofcall", any type containing DUMP
				// gives ".dump", and everything else keeps ".eed".
				if (requestType.equals("END_OF_CALL")) {
					eedType = ".endofcall";
				} else if (requestType.indexOf("DUMP") >= 0) {
					eedType = ".dump";
				}
			}
			Trace.trace("ESA    F",
					new StringBuffer().append("[ServiceAgentUtils] eedType: ")
					.append(eedType).toString());

			// For dump files the name starts with the MTMS of the storage facility that owns this
			// CEC, found through lsrsrc; when no facility matches, the CEC type, model and serial
			// are run together instead.
			if (eedType.equals(".dump")) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] handling dump file, change altEEDFilename to MM MTMS from CEC MTMS");
				String mmMTMS = convertCecToStorageFacilityMTMS(machType,machModel,machSerial);
				if (mmMTMS != null) {
					// For example, a facility "2107-922*1234567" comes back from
					// convertCecToStorageFacilityMTMS as "2107922*1234567". With customer
					// "Customer", problem 42 and no PMH, the name is
					// "2107922*1234567.Customer.42.NOPMH.<yyMMddHHmmss>.cl9.dump.zip".
					altEEDFilename = new StringBuffer().append(mmMTMS)
							.append(".").append(customerName)
							.append(".").append(tProblemNumber).append(".")
							.append(tPmh).append(".")
							// use the abbreviated datetime format yyMMddHHmmss
							.append(datetimeMM).append(".cl9")
							.append(eedType).append(".zip").toString();
				} else {
					// Fallback: type, model and serial joined with no separator, for example
					// "9117MMA1234567".
					altEEDFilename = new StringBuffer().append(machType).append(machModel).append(machSerial)
							.append(".").append(customerName)
							.append(".").append(tProblemNumber).append(".")
							.append(tPmh).append(".")
							// use the abbreviated datetime format yyMMddHHmmss
							.append(datetimeMM).append(".cl9")
							.append(eedType).append(".zip").toString();
				}
			} else {
				// build the new name here
				//  use the raw (CEC) mtms
				altEEDFilename = new StringBuffer().append(machType).append(machModel).append(machSerial)
						.append(".").append(customerName)
						.append(".").append(tProblemNumber).append(".")
						.append(tPmh).append(".")
						// use the abbreviated datetime format yyMMddHHmmss
						.append(datetimeMM).append(".cl9")
						.append(eedType).append(".zip").toString();
			}

			Trace.trace("ESA    F",
					new StringBuffer().append("[ServiceAgentUtils] using MM naming: ")
					.append(altEEDFilename).toString());

			// set the FileName
			FileName = altEEDFilename;

			// zip up the file unless it is already a zip file
			if (!myFile.getPath().endsWith(".zip")) {
				Trace.trace("ESA    F",
						new StringBuffer().append("[ServiceAgentUtils] package as zip: ").append(myFile.getPath()).toString());
				// create a zipfile location: esadirectory/yyyyMMddHHmmss_requestType.zip
				// create a new date format
				SimpleDateFormat dfZip = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				// The zip goes to the ESA directory and is named by the current time and the
				// request type, for example "<yyyyMMddHHmmss>_DUMP.zip"; buildZipFile is told not
				// to delete its input.
				String datetimeZip = dfZip.format(new Date());
				String zipLocation = "";
				try {
					// If the directory lookup throws, zipLocation stays empty and the unzipped
					// file is sent.
					zipLocation = new StringBuffer().append(BaseFileControl.getFilePath("esadirectory"))
							.append(datetimeZip).append("_").append(requestType)
							.append(".zip").toString();
				} catch (Exception e) {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] BaseFileControl exception");
					Trace.trace("ESA    F", e);
				}

				// build the zip
				if (zipLocation != null && zipLocation.length() > 0) {
					ArrayList zipFiles = new ArrayList(1);
					zipFiles.add(myFile.getPath());
					// buildZipFile reports failures only in its log and always returns 0; from
					// here on myFile points at the zip path.
					buildZipFile(zipLocation,zipFiles,false);
					myFile = new File(zipLocation);
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] zipLocation not set");
				}
			}
		}

		Trace.trace("ESA    F",
				"[ServiceAgentUtils] Settings for EED Request");
		Trace.trace("ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils]                   prefix:")
						.append(prefix).toString());
		Trace.trace("ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils]                     file:")
						.append(myFile.getPath()).toString());
		Trace.trace("ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils]           altEEDFilename:")
						.append(altEEDFilename).toString());
		Trace.trace("ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils]                 datetime:")
						.append(datetime).toString());
		Trace.trace("ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils]                   length:")
						.append(myFile.length()).toString());

		// build the parm map
		Map xmlParms = new HashMap();
		// On essHMC this is the rebuilt name, otherwise the dotted prefix-and-path name.
		xmlParms.put("-FileName", FileName);
		xmlParms.put("-TimeStamp", datetime);
		// Length of the file actually attached, after any cutting or zipping.
		xmlParms.put("-Length", String.valueOf(myFile.length()));

		// build the xml file
		xmlResults = ESAProcessXMLRequest(ESA_SDR_PROBLEMEED, xmlParms);

		// The problem EED kind is used for every request type here, since all EED kinds share one
		// template.
		if (xmlResults.length() > 0) {
			// create the SdrHttpRequest
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, myFile);

			// create the SdrRequestBody
			SdrRequestBody sdrRB = new SdrRequestBody();

			// set the UserAttachment
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			// The attachment's type selects SdrSubmit's status message: "DUMP" requests report as
			// dump data, every other type as problem data.
			if (requestType.equals("DUMP")) {
				sdrRequest.requestType = "Dump_EED";
			} else {
				sdrRequest.requestType = "Problem_EED";
			}
			sdrRequest.problemUUID = problemUUID;
			sdrRequest.sdrFiles = new HashMap();
			// Set only when a processed or zipped copy is being sent, so after success the
			// off-load path deletes the temporary copy and never the caller's file.
			boolean remove = false;
			if (!EEDfile.getPath().equals(myFile.getPath())) {
				remove = true;
			}
			// The "EED" entry pairs the path actually sent with the caller's path.
			ESAsdrFileInfo sdrFileInfo = new ESAsdrFileInfo(myFile.getPath(),
					EEDfile.getPath(), remove);
			sdrRequest.sdrFiles.put("EED", sdrFileInfo);

			sdrRB.setUserAttachement(sdrRequest);

			// set the reporting machine information
			sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType,
					machModel, machSerial));

			// add the SdrHttpRequest to the SdrRequestBody
			sdrRB.addRequest(sdr);

			// send the request
			if (forceSDR) {
				// A pubkr refcode mapping skips FTP off-load and submits straight through the
				// remote support facility.
				Trace.trace("ESA    F",
						new StringBuffer().append("[ServiceAgentUtils] got forceSDR: ").append(forceSDR).toString());
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq", tProblemNumber);
			} else {
				// Otherwise FTP off-load is tried first when enabled, with the plain submission as
				// fallback; altEEDFilename, when set, becomes the name on the FTP server.
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq", myFile, prefix, remove, altEEDFilename, machType, problemUUID, tProblemNumber);
			}
		} else {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] xmlResults not set");
		}

		// Returns 0 or the submit or off-load result.
		return rc;
	}

	/**
	 * Will return a string containing compressed customer name, truncated at 15 chars
	 * @return  String containing compressed customer name
	 */
	private static String getCustomerName() {
		// Used only in essHMC file names, so the result must contain only letters, digits and
		// underscores.
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] -> getCustomerName");

		// get the customer name
		String cName = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany();
		String custName = "";

		// if the customer name is not set, use "Unavailable"
		if (cName != null && cName.length() > 0) {
			String custname = "";
			// Only the first 15 characters are kept, and this happens before cleaning, so the
			// result is at most 15 characters long.
			if (cName.length() > 15) {
				custname = cName.substring(0,15);
			} else {
				custname = cName;
			}

			// clean up the string
			StringBuffer sb = new StringBuffer(custname);
			for (int i=0; i<custname.length(); i++) {
				char ch = sb.charAt(i);
				// For example, "ab cd-ef/gh ij.kl" is cut to "ab cd-ef/gh ij." and becomes
				// "ab_cd_ef_gh_ij_". Character.isLetter also accepts non-ASCII letters, which are
				// kept.
				if (Character.isDigit(ch) || Character.isLetter(ch)) {
				} else {
					// not digit or letter, replace with underscore
					sb.setCharAt(i,'_');
				}

			}
			// set the resulting cleaned up name
			custName = sb.toString();
		} else {
			// A null or empty company name gives "Unavailable".
			custName = "Unavailable";
		}

		return custName;
	}


	/**
	 * Builds the PM data SDR XML for one partition's data file and submits it only when sendit is
	 * true. The XML is returned either way, so buildSdrPmAixRequest can call this with sendit
	 * false and attach the text to its own request body. The submit rc is not part of the result.
	 */
	public static String aixPMrequest ( boolean sendit,
	        							String machType,
	        							String machModel,
	        							String machSerial,
	        							String osType,
	        							String osLevel,
	        							String hostName,
						        		File PMfile,
						        		String dataType,
						        		String eventType)
	{
		int rc = 0;
		String xmlResults = "";

		// Used only in the trace output.
		String Mtms = machType + "." + machModel + "." + machSerial;

		Trace.trace("ESA    T", "[ServiceAgentUtils] -> aixPMrequest");

		SimpleDateFormat df = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US );
		// The timestamp is the file's last-modified time, not the send time; a file that does not
		// exist reports 0, the epoch.
		String datetime = df.format (new Date ( PMfile.lastModified () ) );

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for AIX PM Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]                     Mtms:" + Mtms);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:" + datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:" + PMfile.length ());
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 dataType:" + dataType);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   osType:" + osType);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                  osLevel:" + osLevel);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 hostName:" + hostName);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                     file:" + PMfile.getPath ());

		Map<String, String> xmlParms = new HashMap<String, String> ();

		xmlParms.put("-TimeStamp", datetime);

		xmlParms.put("-Length", String.valueOf ( PMfile.length () ) );

		xmlParms.put("-DataType", dataType);

		xmlParms.put("-OSType", osType);

		xmlParms.put("-OSLevel", osLevel);

		xmlParms.put("-PartitionName", hostName);

		// Every value must be non-null: ESAProcessXMLRequest passes them to replaceAll, which
		// throws on a null replacement when the token occurs.
		xmlResults = ESAProcessXMLRequest ( ESA_SDR_PMDATA, xmlParms);

		if (xmlResults.length() > 0) {
			if (sendit) {

				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");

				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, PMfile);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				sdrRB.setReportingMachineInfo(new RsfMachineInfo ( machType, machModel, machSerial));

				sdrRB.addRequest(sdr);
				// The reporting machine is the partition's managed system, not the console.
				rc = SdrSubmit ( sdrRB, "ESA.xmit.service", eventType, null);
				}
			}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
			}

		// The XML is returned whether or not it was sent.
		return xmlResults;
		}

	/**
	 * Builds the full VPD SDR XML for a machine's VPD file and submits it only when sendit is
	 * true. XmitImmediate and XmitVPD call it with false and attach the returned text to their own
	 * request bodies.
	 */
	public static String ESAInventoryRequest ( boolean sendit,
											   String machType,
											   String machModel,
											   String machSerial,
									 		   File Vpdfile)
	{

		int rc = 0;
		String xmlResults = "";

		String Mtms = machType + "." + machModel + "." + machSerial;

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESAInventoryRequest");

		SimpleDateFormat df = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US  );
		// File's last-modified time, formatted in the default time zone.
		String datetime = df.format (new Date ( Vpdfile.lastModified () ) );

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for Inventory Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:" + datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:" + Vpdfile.length ());

		Map<String, String> xmlParms = new HashMap<String, String> ();

		xmlParms.put("-TimeStamp", datetime);

		xmlParms.put("-Length", String.valueOf (Vpdfile.length ()));

		// Always a full report; no delta is computed here.
		xmlParms.put("-NonDeltaReason", "DELTA-PROCESSING-UNAVAILABLE");

		xmlResults = ESAProcessXMLRequest ( ESA_SDR_FULLVPD, xmlParms);

		if (xmlResults.length() > 0) {

			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, Vpdfile);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				sdrRB.setReportingMachineInfo(new RsfMachineInfo ( machType, machModel, machSerial));

				sdrRB.addRequest(sdr);
				// The submit rc is discarded; callers see only the XML.
				rc = SdrSubmit ( sdrRB, "ESA.xmit.service", "SaVPDReq", null);
				}
			}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
			}

		return xmlResults;
		}

	/**
	 * Builds the heartbeat health check XML with today's date and, when sendit is true, submits it
	 * without a file. XmitImmediate uses it with false to add the heartbeat to each managed
	 * system's request.
	 */
	public static String ESAHealthCheckRequest (  boolean sendit,
													 String reportingSystem,
													 String frequency,
													 String status)
	{


		int rc = 0;
		String xmlResults = "";

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESAHealthCheckRequest");

		// Date only, no time of day.
		SimpleDateFormat df = new SimpleDateFormat ( "yyyy-MM-dd", Locale.US);
		String datetime = df.format (new Date ());

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for HealthCheck Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]        datetime:" + datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils] reportingSystem:" + reportingSystem);
		Trace.trace("ESA    F", "[ServiceAgentUtils]       frequency:" + frequency);
		Trace.trace("ESA    F", "[ServiceAgentUtils]          status:" + status);

		Map<String, String> xmlParms = new HashMap<String, String> ();

		xmlParms.put("-TimeStamp", datetime);

		xmlParms.put("-ReportingSystem", reportingSystem);

		xmlParms.put("-Frequency", frequency);

		xmlParms.put("-Status", status);

		xmlResults = ESAProcessXMLRequest ( ESA_SDR_HEALTHCHECK, xmlParms);

		if (xmlResults.length() > 0) {

			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				// No file is attached to a health check request.
				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, null);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				// The machine information comes from the body's own initialisation, not from the
				// reportingSystem argument.
				sdrRB.initializeMachineInformation();

				sdrRB.addRequest(sdr);
				rc = SdrSubmit ( sdrRB, "ESA.xmit.service", "SaHealthReq", null);
				}
			}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
			}

		return xmlResults;
		}

	/**
	 * Retrieves the SACM SACMSetting from the persistence store
	 *
	 * @return SACMSetting - True if managed server is to be SACM enabled
	 */

	public static boolean getSACMSetting()
	{
		Trace.trace("ESA    T",  "-> ServiceAgentUtils.getSACMSetting()");

		SACMPersistable sacmPersistable = SACM.sacmConf;

		// SACMSetting is a static field of SACMPersistable, so the value is shared by every
		// instance; the instance read from SACM.sacmConf is not consulted.
		boolean sacmSetting = SACMPersistable.SACMSetting;

		Trace.trace("ESA    T",  "<- ServiceAgentUtils.getSACMSetting() returns: " +
				sacmSetting);

		return sacmSetting;
		}

	/**
	 * Sets the SACM SACMSetting  into the persistence store
	 *
	 * @param boolean SACMSetting
	 * @return Return code.  0 implies successful completion.
	 */

	public static int setSACMSetting( boolean SACMSetting)
	{
		Trace.trace("ESA    T",  "-> ServiceAgentUtils.setSACMSetting( " +
				SACMSetting	+ " )");

		SACMPersistable sacmPersistable = SACM.sacmConf;

		// Assigning the static field changes the setting for every SACMPersistable at once; set()
		// is then called on the shared configuration object.
		SACMPersistable.SACMSetting = SACMSetting;

		SACM.sacmConf.set();

		// Returns 0 unless set() throws; nothing here checks whether storing succeeded.
		return 0;
	}

	/**
	 * Retrieves the SDR Setting for contacting customer be e-mail
	 * from the persistence store
	 *
	 * @return EmailSetting - True if managed server is to contact customer by e-mail
	 */

	public static boolean getEmailSetting()
	{
		// Each getter in this group reads the customer notify object from the persistence store
		// afresh and falls back to a default, here false, when the object cannot be read.
		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSetting");

		boolean EmailSetting = false;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null)
			EmailSetting = cnp.EmailSetting;

		return EmailSetting;
		}

	/**
	 * Sets the customer notify setting for contacting customer by e-mail
	 * into the persistence store
	 *
	 * @return Return code.  0 implies successful completion.
	 */

	public static int setEmailSetting( boolean EmailSetting)
	{
		// Every setter in this group reads the whole object, changes one field and writes it all
		// back. Nothing synchronises the read and the write, so callers must not run these setters
		// concurrently.
		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSetting");

		// Returned unchanged when the object cannot be read; otherwise the write result, 0 on
		// success.
		int rc = ESA_CNP_READ_NOT_SET;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailSetting = EmailSetting;
			rc = writeCustomerNotifyPersistable ( cnp);
			}

		return rc;

		}

	/**
	 * Retrieves the SDR setting for the e-mail SMTP server to contact the customer
	 *
	 * @return EmailSMTPServer
	 */

	public static String getEmailSMTPServer()
	{

		// Read by sendEmailMsgToAddresses before each batch of mails; "" when the object is not
		// readable.
		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSMTPServer");

		String EmailSMTPServer = "";

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null)
			EmailSMTPServer = cnp.EmailSMTPServer;

		return EmailSMTPServer;
		}

	/**
	 * The value is stored as given; nothing checks that the server name resolves.
	 */
	public static int setEmailSMTPServer( String EmailSMTPServer)
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSMTPServer");

		int rc = ESA_CNP_READ_NOT_SET;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailSMTPServer = EmailSMTPServer;
			rc = writeCustomerNotifyPersistable ( cnp);
			}

		return rc;
		}

	/**
	 * 0 when the object cannot be read; sendEmailMsgToAddresses passes the value to Emailer as it
	 * is.
	 */
	public static int getEmailPort()
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailPort");

		int EmailPort = 0;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null)
			EmailPort = cnp.EmailPort;

		return EmailPort;
		}
	/**
	 * Stored as given; no range check is made here.
	 */
	public static int setEmailPort( int EmailPort)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailPort");

		int rc = ESA_CNP_READ_NOT_SET;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailPort = EmailPort;
			rc = writeCustomerNotifyPersistable ( cnp);
			}

		return rc;
		}

	/**
	 * Read by the file-sending SdrSubmit to decide whether an EED file goes to the FTP off-load
	 * script first.
	 */
	public static boolean getFtpOffLoadSetting()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpOffLoadSetting");

		boolean FtpOffLoadSetting = false;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpOffLoadSetting = ftp.FtpOffLoadSetting;

		return FtpOffLoadSetting;
		}

	/**
	 * As with every FTP setter, a successful write also regenerates the firewall file, so the rc
	 * can be the exit status of the move program.
	 */
	public static int setFtpOffLoadSetting( boolean FtpOffLoadSetting)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpOffLoadSetting");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpOffLoadSetting = FtpOffLoadSetting;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Host name passed to the off-load script by FtpOffLoad.
	 */
	public static String getFtpServerName(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerName");

		String FtpServerName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerName = ftp.FtpServerName;

		return FtpServerName;
		}

	/**
	 * Stored as given; FtpOffLoad places the name in a command line that it builds by joining
	 * words with spaces.
	 */
	public static int setFtpServerName( String FtpServerName){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerName");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerName = FtpServerName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;

		}

	/**
	 * FtpOffLoad appends the target file name directly, and on an ipHMC console the machine type
	 * and "/" before it, so the stored value should end with "/".
	 */
	public static String getFtpServerDirectory(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerDirectory");

		String FtpServerDirectory = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerDirectory = ftp.FtpServerDirectory;

		return FtpServerDirectory;
		}

	/**
	 * The defaults for both console types end in "/", which FtpOffLoad relies on when it appends
	 * names.
	 */
	public static int setFtpServerDirectory( String FtpServerDirectory){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerDirectory");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerDirectory = FtpServerDirectory;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Passed to the off-load script as a command-line word.
	 */
	public static String getFtpServerUserName(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserName");

		String FtpServerUserName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerUserName = ftp.FtpServerUserName;

		return FtpServerUserName;
		}

	/**
	 * Stored as given; the default is anonymous.
	 */
	public static int setFtpServerUserName( String FtpServerUserName){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserName");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerUserName = FtpServerUserName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * FtpOffLoad writes this to the off-load script's standard input rather than its command line.
	 */
	public static String getFtpServerUserPassword(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserPassword");

		String FtpServerUserPassword = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerUserPassword = ftp.FtpServerUserPassword;

		return FtpServerUserPassword;
		}

	/**
	 * Stored as given in the persisted FTP off-load object.
	 */
	public static int setFtpServerUserPassword( String FtpServerUserPassword){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserPassword");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerUserPassword = FtpServerUserPassword;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * 0 when the object cannot be read; the default written on first use is 21.
	 */
	public static int getFtpPort()
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpPort");

		int FtpPort = 0;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpPort = ftp.FtpPort;

		return FtpPort;
		}

	/**
	 * Passed to the off-load script as its port argument.
	 */
	public static int setFtpPort( int FtpPort)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpPort");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpPort = FtpPort;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * FtpOffLoad compares this with "on", ignoring case, and passes -F for on and -E for anything
	 * else, "" included.
	 */
	public static String getFtpServerPassiveMode(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerPassiveMode");

		String FtpServerPassiveMode = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerPassiveMode = ftp.FtpServerPassiveMode;

		return FtpServerPassiveMode;
		}

	/**
	 * Any value other than "on", in any letter case, selects the -E option.
	 */
	public static int setFtpServerPassiveMode( String FtpServerPassiveMode){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerPassiveMode");

		int rc = ESA_FTP_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerPassiveMode = FtpServerPassiveMode;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	// ---- Firewall Support ----------------------------------//

	public static boolean getFtpFirewallSetting()
	{
		// Reads the FTP off-load object, where the firewall fields also live.
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallSetting");

		boolean FtpFirewallSetting = false;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallSetting = ftp.FtpFirewallSetting;

		return FtpFirewallSetting;
		}

	/**
	 * While this is false, updateFtpFirewallFile writes type "0" into the firewall file,
	 * regardless of the stored type.
	 */
	public static int setFtpFirewallSetting( boolean FtpFirewallSetting)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallSetting");

		// Firewall setters report a failed read with the firewall code, while their writes return
		// the same codes as the other FTP setters.
		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallSetting = FtpFirewallSetting;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * The stored type is written to the firewall file only while the firewall setting is on.
	 */
	public static String getFtpFirewallType()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallType");

		String FtpFirewallType = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallType = ftp.FtpFirewallType;

		return FtpFirewallType;
		}

	/**
	 * Stored as given; the default is "0".
	 */
	public static int setFtpFirewallType( String FtpFirewallType)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallType");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallType = FtpFirewallType;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Replaces -FtpFirewallHostName in the firewall template.
	 */
	public static String getFtpFirewallHostName()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallHostName");

		String FtpFirewallHostName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallHostName = ftp.FtpFirewallHostName;

		return FtpFirewallHostName;
		}

	/**
	 * Empty by default; an empty value writes an empty host into the firewall file.
	 */
	public static int setFtpFirewallHostName( String FtpFirewallHostName)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallHostName");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable	ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallHostName = FtpFirewallHostName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Replaces -FtpFirewallUserName in the firewall template.
	 */
	public static String getFtpFirewallUserName()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserName");

		String FtpFirewallUserName = "";

		FtpOffLoadPersistable	ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallUserName = ftp.FtpFirewallUserName;

		return FtpFirewallUserName;
		}

	/**
	 * Stored as given; empty by default.
	 */
	public static int setFtpFirewallUserName( String FtpFirewallUserName)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserName");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallUserName = FtpFirewallUserName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Replaces -FtpFirewallUserPassword; updateFtpFirewallFile masks it in its trace.
	 */
	public static String getFtpFirewallUserPassword()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserPassword");

		String FtpFirewallUserPassword = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallUserPassword = ftp.FtpFirewallUserPassword;

		return FtpFirewallUserPassword;
		}

	/**
	 * Also written in plain form into the generated firewall file.
	 */
	public static int setFtpFirewallUserPassword( String FtpFirewallUserPassword)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserPassword");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallUserPassword = FtpFirewallUserPassword;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Replaces -FtpFirewallExclusionList in the firewall template.
	 */
	public static String getFtpFirewallExclusionList()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallExclusionList");

		String FtpFirewallExclusionList = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallExclusionList = ftp.FtpFirewallExclusionList;

		return FtpFirewallExclusionList;
		}

	/**
	 * Stored as a single string; no list parsing is done here.
	 */
	public static int setFtpFirewallExclusionList( String FtpFirewallExclusionList)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallExclusionList");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallExclusionList = FtpFirewallExclusionList;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	/**
	 * Replaces -FtpFirewallPassiveMode in the firewall template; the default is "on".
	 */
	public static String getFtpFirewallPassiveMode()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPassiveMode");

		String FtpFirewallPassiveMode = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallPassiveMode = ftp.FtpFirewallPassiveMode;

		return FtpFirewallPassiveMode;
		}

	/**
	 * Stored as given; unlike the server passive mode, it is not translated into an option here.
	 */
	public static int setFtpFirewallPassiveMode( String FtpFirewallPassiveMode)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPassiveMode");

		int rc = ESA_FTP_FW_READ_NOT_SET;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallPassiveMode = FtpFirewallPassiveMode;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}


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
            // Written into the firewall template as a decimal string.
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
        int rc = ESA_FTP_FW_READ_NOT_SET; // return not set if persistent data not cleanly read
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) {  // read of currently persisted data is clean
            ftp.FtpFirewallPort = FtpFirewallPort;
            // The firewall file is regenerated as part of the write, with the port as decimal
            // text.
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
        /**
         * The address as the user typed it. The map key is the upper-cased form, so lookups ignore
         * letter case while mails go to this spelling.
         */
        public String EmailAddress; // Email Address
        /**
         * Either "ESA.All" or "ESA.CallHomeOnly", which ESASendEmailMsg acts on.
         */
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
        // The map returned is the one inside a freshly read object, so changing it persists
        // nothing; the add, update and remove methods write the store.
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
        int rc = ESA_CNP_READ_NOT_SET; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            // Keys are upper-cased, so two addresses that differ only in letter case count as the
            // same entry.
            if (true == cnp.EmailList.containsKey(EmailAddress.toUpperCase())) {
                rc = ESA_EMAILADDRESS_ALREADY_EXISTS;
                Trace.trace("ESA    F",
                           "[ServiceAgentUtils] EmailAddress[" 
                           + EmailAddress + "] already exists");
            } else {
                EmailValueObject Emailobj = new EmailValueObject();
                Emailobj.EmailAddress = EmailAddress;
                Emailobj.EmailSetting = EmailSetting;
                // The value keeps the address as given; only the key is upper-cased.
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
        // Rejects the update when the new address belongs to a different existing entry. Changing
        // only the letter case of the same address passes that check, since both sides are
        // upper-cased before the comparison.
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] updateEmailEntry");
        int rc = ESA_CNP_READ_NOT_SET; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils]    EmailAddress[" + EmailAddress + "]");
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] newEmailAddress[" + newEmailAddress + "]");
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] newEmailSetting[" + newEmailSetting + "]");
			
           // Checked before anything is removed, so a rejected update leaves the list as it was.
           if (!EmailAddress.toUpperCase().equals(newEmailAddress.toUpperCase())
                && cnp.EmailList.containsKey(newEmailAddress.toUpperCase())) {
                rc = ESA_EMAILADDRESS_ALREADY_EXISTS;
            } else if (null == cnp.EmailList.remove(EmailAddress.toUpperCase())) {
                // There was nothing to remove and nothing is written, so the store is unchanged.
                rc = ESA_EMAILADDRESS_NOT_FOUND;
            } else {
                EmailValueObject Emailobj = new EmailValueObject();
                Emailobj.EmailAddress = newEmailAddress;
                Emailobj.EmailSetting = newEmailSetting;
                // Stores the entry under the new upper-cased key and then writes the whole object.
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
        // The argument is used directly as the map key, so it must be the upper-cased form stored
        // by addEmailEntry; a mixed-case address is reported as not found.
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] removeEmailEntry");
        int rc = ESA_CNP_READ_NOT_SET; // return not set if persistent data not cleanly read
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
            if (null == cnp.EmailList.remove(keyEmailAddress)) {
                rc = ESA_EMAILADDRESS_NOT_FOUND;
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
     *                                    3 = persistent data not cleanly read
     */
    public static int removeAllEmailEntries() {
        // Works on a copy of the keys, because each removeEmailEntry call reads and writes the
        // store itself; n entries cost n reads and n writes.
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] removeAllEmailEntries");
        Map notifyList = getEmailList();
        if (notifyList == null) {
            return ESA_CNP_READ_NOT_SET;
        }
        Map workEmailList = new HashMap(notifyList);
        int rc = 0;

        // delete each one
        // stop on error

        for (Iterator i = workEmailList.keySet().iterator() ; i.hasNext() ; ) {
           // Stops at the first non-zero rc and leaves the remaining entries in place; an empty
           // list returns 0.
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
       // Convenience form: the per-address results are collected in a map that is then dropped.
       HashMap results = new HashMap();
       return sendEmailMsgToAddresses(emailAddresses, subject, message, results);
       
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
        // Mails each address in turn through the stored SMTP server and port, recording
        // "SaEmailSuc" or "SaEmailErr" per address in results. The first exception ends the loop,
        // so later addresses are neither tried nor listed. A log entry records the server, port,
        // subject, message and per-address results.
        Emailer email;
        Trace.trace("ESA    T",                   
                                   "[ServiceAgentUtils] sendEmailMsgToAddresses");
        // A caller's map is cleared first, so it only ever holds this call's results.
        if (results == null) { 
            results = new HashMap();
        } else {
           results.clear();
        }
        // Log block numbers: an exception, if any, takes 4; the server and message summary always
        // takes 3; the results list takes the next number, 4 without an exception and 5 with one.
        byte sequence = 3;
        Log theLog = new Log((byte)-86,
                (byte)-45, (short)0, 
                "SaEmailNtfy", null, null, null, null);

        int rc = 0;
        String from = null;
        from = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000001")).toString();
        from = from.replaceAll(" ", "_");
        NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
        if (networkInfo != null) {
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
               rc = ESA_EMAIL_SEND_ERROR;
               Trace.trace("ESA    F", "[ServiceAgentUtils] send exception: " + e);
           
           }
           theLog.add((byte)3, 
                          
                      "SMTPServer[" + EmailSMTPServer + "] Port[" +
                      Integer.toString(EmailPort) +
                      "] subject[" + subject.toString(Locale.US) + 
                      "] message[" + message.toString(Locale.US));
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
     * @return return code of sendEmailMsgToAddresses, or 3 when the list cannot be read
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

        Map notifyList = getEmailList();
        if (notifyList == null) {
            return ESA_EMAIL_SEND_ERROR;
        }
        Map workEmailList = new HashMap(notifyList);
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = ESA_XMIT_READ_NOT_SET; // return not set if persistent data not cleanly read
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
        int rc = 0;
        RegistrationPersistable cnp = readRegistrationPersistable();
        if (cnp != null) {  // read of currently persisted data is clean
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
                rc = ESA_CNP_WRITE_EXCEPTION;             
            } 
        } else {
            rc = ESA_CNP_WRITE_NOT_SET;
        }
        return rc;
    }


	// reset FtpOffLoadPersistable
	static void resetFtpOffLoadPersistable() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] resetFtpOffLoadPersistable");
		FtpOffLoadPersistable ftp = null;

		// get persistence manager
		PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
		try {
			ftp = new FtpOffLoadPersistable();
			String param = ServiceAgentUtils.getHmcType();

			if (param.equals("essHMC")) {
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = "support@service.example";
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			} else {
				// this email address should not normally be used, since
				// it is derived from settings
				String email = "ElectronicServiceAgent@agent.example";

				NetworkInfo networkInfo = NetworkSettings
						.getNetworkSettings().getNetworkInfo();
				if (networkInfo != null && networkInfo.getDomainName().length() > 0) {
					email = "ElectronicServiceAgent@" + networkInfo.getDomainName();
				}
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = email;
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			}

			pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", ftp);
		} catch (PersistenceException exc) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] FtpOffLoad persisted data exception"
							+ exc);
			ftp = new FtpOffLoadPersistable();
			String param = ServiceAgentUtils.getHmcType();

			if (param.equals("essHMC")) {
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = "support@service.example";
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			} else {
				// this email address should not normally be used, since
				// it is derived from settings
				String email = "ElectronicServiceAgent@agent.example";

				NetworkInfo networkInfo = NetworkSettings
						.getNetworkSettings().getNetworkInfo();
				if (networkInfo != null && networkInfo.getDomainName().length() > 0) {
					email = "ElectronicServiceAgent@" + networkInfo.getDomainName();
				}
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = email;
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			}
			ftp = (FtpOffLoadPersistable) handlePersistenceException(ftp,
					"com/ibm/hwmca/p/sa/persist/FtpOffLoad",
					"com.ibm.hwmca.p.sa.persist.FtpOffLoad", pMgr);
		}
	}

	// read FtpOffLoadPersistable
	private static FtpOffLoadPersistable readFtpOffLoadPersistable() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] readFtpOffLoadPersistable");
		FtpOffLoadPersistable ftp = null;

		// get persistence manager
		PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
		try {
			ftp = (FtpOffLoadPersistable) pMgr
					.read("com.ibm.hwmca.p.sa.persist.FtpOffLoad");
			if (ftp == null) {
				Trace
						.trace("ESA    F",
								"[ServiceAgentUtils] FtpOffLoad persisted data not initialized");
				ftp = new FtpOffLoadPersistable();
				String param = ServiceAgentUtils.getHmcType();

				if (param.equals("essHMC")) {
					ftp.FtpOffLoadSetting = false;
					ftp.FtpServerName = "upload.service.example";
					ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
					ftp.FtpServerUserName = "anonymous";
					ftp.FtpServerUserPassword = "support@service.example";
					ftp.FtpServerPassiveMode = "on";
					ftp.FtpPort = 21;
					ftp.FtpFirewallSetting = false;
					ftp.FtpFirewallType = "0";
					ftp.FtpFirewallHostName = "";
					ftp.FtpFirewallUserName = "";
					ftp.FtpFirewallUserPassword = "";
					ftp.FtpFirewallExclusionList = "";
					ftp.FtpFirewallPassiveMode = "on";
					ftp.FtpFirewallPort = 21;
				} else {
					// this email address should not normally be used, since
					// it is derived from settings
					String email = "ElectronicServiceAgent@agent.example";

					NetworkInfo networkInfo = NetworkSettings
							.getNetworkSettings().getNetworkInfo();
					if (networkInfo != null && networkInfo.getDomainName().length() > 0) {
						email = "ElectronicServiceAgent@" + networkInfo.getDomainName();
					}
					ftp.FtpOffLoadSetting = false;
					ftp.FtpServerName = "upload.service.example";
					ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
					ftp.FtpServerUserName = "anonymous";
					ftp.FtpServerUserPassword = email;
					ftp.FtpServerPassiveMode = "on";
					ftp.FtpPort = 21;
					ftp.FtpFirewallSetting = false;
					ftp.FtpFirewallType = "0";
					ftp.FtpFirewallHostName = "";
					ftp.FtpFirewallUserName = "";
					ftp.FtpFirewallUserPassword = "";
					ftp.FtpFirewallExclusionList = "";
					ftp.FtpFirewallPassiveMode = "on";
					ftp.FtpFirewallPort = 21;
				}
				pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", ftp);
			}
		} catch (PersistenceException exc) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] FtpOffLoad persisted data exception"
							+ exc);
			ftp = new FtpOffLoadPersistable();
			String param = ServiceAgentUtils.getHmcType();

			if (param.equals("essHMC")) {
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = "support@service.example";
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			} else {
				// this email address should not normally be used, since
				// it is derived from settings
				String email = "ElectronicServiceAgent@agent.example";

				NetworkInfo networkInfo = NetworkSettings
						.getNetworkSettings().getNetworkInfo();
				if (networkInfo != null && networkInfo.getDomainName().length() > 0) {
					email = "ElectronicServiceAgent@" + networkInfo.getDomainName();
				}
				ftp.FtpOffLoadSetting = false;
				ftp.FtpServerName = "upload.service.example";
				ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
				ftp.FtpServerUserName = "anonymous";
				ftp.FtpServerUserPassword = email;
				ftp.FtpServerPassiveMode = "on";
				ftp.FtpPort = 21;
				ftp.FtpFirewallSetting = false;
				ftp.FtpFirewallType = "0";
				ftp.FtpFirewallHostName = "";
				ftp.FtpFirewallUserName = "";
				ftp.FtpFirewallUserPassword = "";
				ftp.FtpFirewallExclusionList = "";
				ftp.FtpFirewallPassiveMode = "on";
				ftp.FtpFirewallPort = 21;
			}
			ftp = (FtpOffLoadPersistable) handlePersistenceException(ftp,
					"com/ibm/hwmca/p/sa/persist/FtpOffLoad",
					"com.ibm.hwmca.p.sa.persist.FtpOffLoad", pMgr);
		}
		return ftp;
	}

	// write FtpOffLoadPersistable
	private static int writeFtpOffLoadPersistable(FtpOffLoadPersistable ftp) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] writeFtpOffLoadPersistable");
		int rc = 0;
		if (ftp != null) {
			// get persistence manager
			PersistenceManager pMgr = PersistenceManager
					.getPersistenceManager();
			try {
				pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", ftp);
				// update ftp file settings
				rc = updateFtpFirewallFile();
			} catch (PersistenceException exc) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] FtpOffLoad write persisted data exception"
								+ exc);
				rc = ESA_FTP_WRITE_EXCEPTION;
			}
		} else {
			rc = ESA_FTP_WRITE_NOT_SET;
		}
		return rc;
	}

	// Deletes the persisted file and, if that worked, writes the given
	// object anew; returns the object, or null when it could not be written.
	private static Object handlePersistenceException(Object pObj,
			String realFile, String persistenceFile,
			PersistenceManager pMgr) {
		Trace
				.trace("ESA    T",
						"[ServiceAgentUtils] handlePersistenceException");
		Object returnObj = null;
		boolean result = false;
		try {
			String filePath = BaseFileControl.getFilePath("persist");
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] checking for filePath: " + filePath);
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] checking for fileName: " + realFile);
			File f = new File(filePath + realFile);
			if (f.isFile()) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] try to delete file: " + f.getPath());
				result = f.delete();
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] delete result: " + result);
			}
		} catch (Exception ioexc) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] IOException");
			Trace.trace("ESA    F", ioexc);
		}
		// if file was deleted try to write out a new one
		if (result) {
			try {
				pMgr.write(persistenceFile, (Persistable) pObj);
				returnObj = pObj;
			} catch (PersistenceException sexc) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] PersistenceException");
				Trace.trace("ESA    F", sexc);
			}
		}
		return returnObj;
	}

	/**
	 * Returns the move program's exit code, 0 when the settings are null, or 1 when the file
	 * cannot be written or the program cannot be started.
	 */
	public static int updateFtpFirewallFile() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] updateFtpFirewallFile");
		int rc = 0;
		// Read from PersistenceMgr
		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
		if (ftp != null) {
			// map of regex -> new value
			Map firewallMap = new HashMap();
			if (ftp.FtpFirewallSetting) {
				firewallMap.put("-FtpFirewallType", ftp.FtpFirewallType);
			} else {
				firewallMap.put("-FtpFirewallType", "0");
			}
			firewallMap.put("-FtpFirewallHostName", ftp.FtpFirewallHostName);
			firewallMap.put("-FtpFirewallUserName", ftp.FtpFirewallUserName);
			firewallMap.put("-FtpFirewallUserPassword",
					ftp.FtpFirewallUserPassword);
			firewallMap.put("-FtpFirewallPort", String
					.valueOf(ftp.FtpFirewallPort));
			firewallMap.put("-FtpFirewallExclusionList",
					ftp.FtpFirewallExclusionList);
			firewallMap.put("-FtpFirewallPassiveMode",
					ftp.FtpFirewallPassiveMode);

			try {
				// Write to firewall file
				String filePath = BaseFileControl.getFilePath("esadirectory");
				String tmpOutfile = filePath + "temp"
						+ "firewall";
				File outFile = new File(tmpOutfile);
				FileWriter out = new FileWriter(outFile);
				File inFile = new File(filePath
						+ "firewall");
				FileInputStream fis = new FileInputStream(inFile);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						fis));
				String aLine = null;
				while ((aLine = in.readLine()) != null) {
					aLine = aLine.trim();
					// cycle thru the firewall map entries
					Iterator i = firewallMap.entrySet().iterator();
					while (i.hasNext()) {
						Map.Entry e = (Map.Entry) i.next();
						// the firewall password is kept out of the trace
						Object shownValue = "-FtpFirewallUserPassword".equals(e.getKey())
								? "********" : e.getValue();
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] firewallMap key["
										+ e.getKey() + "] value["
										+ shownValue + "]");
						Pattern p = Pattern
								.compile((String) e.getKey());
						Matcher m = p.matcher("");
						m.reset(aLine);
						String value = (String) e.getValue();
						// the new value is inserted literally
						aLine = m.replaceAll(value == null ? null
								: Matcher.quoteReplacement(value));
					}
					out.write(aLine + "\n");
				}
				out.close();
				in.close();
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] moving file[" + tmpOutfile
								+ "] to ["
								+ "/root/.ncftp/firewall" + "]");
				Process pid = RootProcess.startProgram("mvFile " + tmpOutfile
						+ " " + "/root/.ncftp/firewall");
				if (pid != null) {
					rc = pid.waitFor();
				} else {
					Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
				}
			} catch (Exception e) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] Error processing firewall files");
				Trace.trace("ESA    F", e);
				rc = 1;
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] ftp was null");
		}
		return rc;
	}

	private static XMITServiceInfoPersistable defaultXMITServiceInfo() {
		XMITServiceInfoPersistable cnp = new XMITServiceInfoPersistable();
		Date dt = new Date();
		long today = dt.getTime();
		cnp.ExecutionSetting = true;
		cnp.ExecutionFrequency = 7;
		cnp.ExecutionTimeOfDay = today;
		cnp.PMExecutionSetting = false;
		cnp.PMExecutionFrequency = 1;
		cnp.PMExecutionTimeOfDay = today;
		return cnp;
	}

	// read XMITServiceInfoPersistable
	private static XMITServiceInfoPersistable readXMITServiceInfoPersistable() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] readXMITServiceInfoPersistable");
		XMITServiceInfoPersistable cnp = null;

		// get persistence manager
		PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
		try {
			cnp = (XMITServiceInfoPersistable) pMgr
					.read("com.ibm.hwmca.p.sa.persist.XmitServiceInfo");
			if (cnp == null) {
				Trace
						.trace("ESA    F",
								"[ServiceAgentUtils] XMITServiceInfo persisted data not initialized");
				cnp = defaultXMITServiceInfo();
				pMgr.write("com.ibm.hwmca.p.sa.persist.XmitServiceInfo", cnp);
			}
		} catch (PersistenceException exc) {
			Trace
					.trace("ESA    F",
							"[ServiceAgentUtils] XMITServiceInfo persisted data exception"
									+ exc);
			// On a read failure the defaults are rewritten, as on first use.
			cnp = (XMITServiceInfoPersistable) handlePersistenceException(defaultXMITServiceInfo(),
					"com/ibm/hwmca/p/sa/persist/XmitServiceInfo",
					"com.ibm.hwmca.p.sa.persist.XmitServiceInfo", pMgr);
		}
		return cnp;
	}

	// write XMITServiceInfoPersistable
	private static int writeXMITServiceInfoPersistable(
			XMITServiceInfoPersistable cnp) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] writeXMITServiceInfoPersistable");
		int rc = 0;
		if (cnp != null) {
			// get persistence manager
			PersistenceManager pMgr = PersistenceManager
					.getPersistenceManager();
			try {
				pMgr.write("com.ibm.hwmca.p.sa.persist.XmitServiceInfo", cnp);
			} catch (PersistenceException exc) {
				Trace
						.trace("ESA    F",
								"[ServiceAgentUtils] XMITServiceInfo write persisted data exception"
										+ exc);
				rc = ESA_XMIT_WRITE_EXCEPTION;
			}
		} else {
			rc = ESA_XMIT_WRITE_NOT_SET;
		}
		return rc;
	}


	/**
	 * Submit the supplied SdrRequestBody to RSF.
	 * @param sdrRB  -  Request to be submitted
	 * @param eventType  -  Event name for the log entry
	 * @return int  -  RC
	 */
	private static int SdrSubmit(SdrRequestBody sdrRB, String requestType, String eventType, String problemNumber) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] SdrSubmit");
		int rc = 0;
		byte block = 3;
		Log theLog = new Log((byte) -86,
							 (byte) -45,
							 (short) 0,
							 eventType,
							 null,
							 null,
							 null,
							 null);

		String mtms = "MTMS";
		RsfMachineInfo rsfInfo = sdrRB.getReportingMachineInfo();
		if (rsfInfo != null) {
			mtms = rsfInfo.getMachineType() + "-" +
			       rsfInfo.getMachineModel() + "_" +
			       rsfInfo.getMachineSerial() ;
		}

		LocalizableText rsfMessage = null;
		String sdrRequestType = "";
		ESAsdrRequest sdrRequest = (ESAsdrRequest) sdrRB.getUserAttachment();
		if (sdrRequest != null && sdrRequest.requestType.length() > 0) {
			sdrRequestType = sdrRequest.requestType;
		}
		
		if (sdrRequestType.equals("Authorization")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.web.authorize",
					new String[]{mtms});
		} else if (sdrRequestType.equals("Problem_EED")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.problem.data",
					new String[]{mtms, problemNumber});
		} else if (sdrRequestType.equals("Dump_EED")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.dump.data",
					new String[]{mtms, problemNumber});
		} else if (sdrRequestType.equals("Xmit_Immediate")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.heartbeat.immediate",
					new String[]{mtms});
		} else if (sdrRequestType.equals("Xmit_Scheduled")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.heartbeat.scheduled",
					new String[]{mtms});
		} else if (sdrRequestType.equals("Xmit_VPD")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.vpd.data",
					new String[]{mtms});
		} else if (sdrRequestType.equals("Xmit_PM_Immediate")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.performance.immediate",
					new String[]{mtms});
		} else if (sdrRequestType.equals("Xmit_PM_Scheduled")) {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					"ESA.rsf.performance.scheduled",
					new String[]{mtms});           
		} else {
			rsfMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
			"ESA.xmit.service");
		}

		ArrayList aList = sdrRB.getRequestList();
		if (aList != null) {
			for (int i=0; i<aList.size(); i++) {
				SdrHttpRequest httpRequest = (SdrHttpRequest) aList.get(i);
				block++;
				theLog.add(block, httpRequest.getXmlData());
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] aList was null");
		}

		RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
		RsfRequest request = rsfImpl.newRequestInstance(sdrRB, "com.ibm.hwmca.p.sa.ESARsfResultProcessor", rsfMessage);
		try {
			Trace.trace("ESA    F", "[ServiceAgentUtils] submit RsfRequest");
			request.submit();
			theLog.add((byte) 3, request.getId());
			theLog.log();
		} catch (Exception e) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] submit() exception " + e);
			rc = 1;
		}

		return rc;
	}

	/**
	 * Handles FTP off-load or backup SDR path.
	 * @param sdrRB  -  Request to be submitted
	 * @param eventType  -  Event name for the log entry
	 * @param file  -  File to be sent to ftp
	 * @param prefix  -  Prefix for the target file name
	 * @param remove  -  Boolean flag to remove file if send is successful or not
	 * @param EEDFilename  -  Target file name on the ftp server
	 * @param machType  -  Machine type
	 * @param problemUUID  -  Problem UUID - used to help with failing system location
	 * @param problemNumber  -  Problem number - used for the RSF message
	 * @return int  -  RC
	 */
	private static int SdrSubmit(SdrRequestBody sdrRB,
								 String requestType,
								 String eventType,
								 File file,
								 String prefix,
								 boolean remove,
								 String EEDFilename,
								 String machType,
								 String problemUUID,
								 String problemNumber) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] SdrSubmit");
		int rc = 0;
		
		if (getFtpOffLoadSetting()) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] FtpOffLoad was true");

			// If FTP offload path fails, fall back to SDR backup path.
			rc = FtpOffLoad(file.getPath(), prefix, EEDFilename, machType, problemUUID);
			if (rc == 0) {
				//delete file if it was sent successfully
				if (remove) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] Delete file: " + file.getPath());
					file.delete();
				}
			} else {
				Trace.trace("ESA    F", 
						    "[ServiceAgentUtils] FtpOffLoad failed rc=" + rc + ".  Use backup path.");
				rc = SdrSubmit(sdrRB, requestType, eventType, problemNumber);
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] FtpOffLoad was false.  Use backup path.");
			rc = SdrSubmit(sdrRB, requestType, eventType, problemNumber);
		}

		return rc;
	}

	/**
	 * Performs FTP off-load of file.
	 * @param fileName  -  File to be sent to ftp
	 * @param prefix  -  Prefix for the target file name
	 * @param EEDFilename  -  Target file name on the ftp server
	 * @param machType  -  Machine type
	 * @param problemUUID  -  Problem UUID - used to help with failing system location
	 * @return int  -  RC.  Don't use in 'if/then' statement.  Compare to '0' instead.
	 */
	public static int FtpOffLoad(String fileName, String prefix, String EEDFilename, String machType, String problemUUID) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] FtpOffLoad");
		int rc = 0;
		byte block = 3;
		Log theLog = new Log((byte) -86,
							 (byte) -45,
				 			 (short) 0,
							 "SaFTPReq",
							 null,
							 null,
							 null,
							 null);

		String toFilename = "";
		String ftpServerDirectory = getFtpServerDirectory();
		if (getHmcType().equals("ipHMC")) {
			//append machType to ftp directory
			ftpServerDirectory += machType + "/" ;
		}
		
		if (EEDFilename != null && EEDFilename.length() > 0) {
			toFilename = EEDFilename;       
		} else {
			toFilename = prefix + fileName.replaceAll("/", "."); 
		}
		
		Trace.trace("ESA    F", "[ServiceAgentUtils]    fileName: " + fileName);
		Trace.trace("ESA    F", "[ServiceAgentUtils]      prefix: " + prefix);
		Trace.trace("ESA    F", "[ServiceAgentUtils] EEDFilename: " + EEDFilename);
		Trace.trace("ESA    F", "[ServiceAgentUtils]  toFilename: " + toFilename);

		theLog.add((byte) 3, "TOFILENAME=" + 
							 toFilename + 
							 "FILENAME=" + 
							 fileName + 
							 "PREFIX=" + 
							 prefix + 
							 "EEDFILENAME=" + 
							 EEDFilename);

		block++;
		theLog.add(block, readFtpOffLoadPersistable());
		theLog.log();
		
        //check passive mode setting
        String passiveMode = getFtpServerPassiveMode();
        Trace.trace("ESA    F", "[ServiceAgentUtils] passive mode: " + passiveMode);
        if (passiveMode.equalsIgnoreCase("on")) {
            passiveMode = " -F ";
        } else {
            passiveMode = " -E ";
        }
        Trace.trace("ESA    F", "[ServiceAgentUtils] using passive mode: " + passiveMode);

        //get debugFile to store ncftpput debug output
        String debugFile = "";
        try {
			debugFile = BaseFileControl.getFilePath("esadirectory") + 
						toFilename + 
						".FTPDEBUG";
        
			//run the off-load script as root; the password goes to its standard input, not on
			//its command line where any user of the machine can read it
			Process pid = RootProcess.startProgram("saFtpOffLoad " + 
												   fileName + " " +
												   getFtpServerUserName() + " " +
												   getFtpPort() + " " +
												   passiveMode + " " +
												   debugFile + " " + 
												   getFtpServerName() + " " + 
												   ftpServerDirectory +
												   toFilename);
			OutputStreamWriter password = new OutputStreamWriter(pid.getOutputStream(), "UTF-8");
			password.write(getFtpServerUserPassword() + "\n");
			password.close();
			rc = pid.waitFor();
			Trace.trace("ESA    F", "[ServiceAgentUtils] pid rc: " + rc);
		} catch (Exception e) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F", e);
			rc = -1;   // not sent: reported as failed for an unknown reason
		}
		
		//read in debugFile
		String debugInfo = "";
		try {
			File f = new File(debugFile);
			
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				
				BufferedReader in = new BufferedReader
					(new InputStreamReader(fis));
				
				String aLine = null;
				StringBuffer buff = new StringBuffer();
				
				while((aLine = in.readLine()) != null) 
				{
					buff.append(aLine);
				}
				
				debugInfo += buff.toString();
				in.close();
				
				//delete the file
				f.delete();
			} else {
				Trace.trace("ESA    F", 
						    "[ServiceAgentUtils] File doesn't exist: " + debugFile);
			}
		} catch (Exception e) {
			Trace.trace("ESA    F", 
					    "[ServiceAgentUtils] Error reading debugFile" + debugFile);
			Trace.trace("ESA    F", e);
		}

		//map the off-load return code to a message
		LocalizableText errorMessage = null;
		switch (rc) {
			case 0:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000100");
				break;
			case 1:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000101");
				break;
			case 2:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000102");
				break;
			case 3:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000103");
				break;
			case 4:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000104");
				break;
			case 5:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000105");
				break;
			case 6:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000106");
				break;
			case 7:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000107");
				break;
			case 8:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000108");
				break;
			case 9:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000109");
				break;
			case 10:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000110");
				break;
			case 11:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000111");
				break;
			default:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"00000112");
				break;                                          
		}
		
		block = 3;
		theLog = new Log((byte) -86,
						 (byte) -45,
			 			 (short) 0,
						 "SaFTPRes",
						 null,
						 null,
						 null,
						 null);

		theLog.add((byte) 3, "TOFILENAME=" + 
				 			 toFilename + 
				 			 "FILENAME=" + 
				 			 fileName + 
				 			 "PREFIX=" + 
				 			 prefix + 
				 			 "EEDFILENAME=" + 
				 			 EEDFilename);
		block++;
		theLog.add(block, readFtpOffLoadPersistable());

		block++;
		theLog.add(block, "SAFTPOFFLOAD_RC=" + rc + " " + errorMessage.toString(Locale.US));
		
		block++;
		theLog.add(block, "ncftpput_DebugFile=" + debugInfo);
		
		theLog.log();
		
		String subject = "";
		String message = "";
		String details = "";
		String pmh = "";
		String problem = ""; //problem may not be set
		String failingsystem = "";
		String failingmtms = "";
		
		//build our from address
		String from = "";
		NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
		if (networkInfo != null && networkInfo.getComputerName().length() > 0 && networkInfo.getDomainName().length() > 0) {
			from = networkInfo.getComputerName() + "." + networkInfo.getDomainName();
		} 
		
		// Build the outgoing message
		subject = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
		"00000021").toString();
		LocalizableText eventMessage = null;
		if (rc == 0) {
			message = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
			"00000022").toString();

			eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
				"ESA.cem.ncftpput.success"); 
		} else {
			message = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
			"00000023").toString();

			eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
			"ESA.cem.ncftpput.failure"); 
		}
		
		// Add specific details on machine, etc..
		details += "\n";
		details += "\nEED: " + fileName;
		details += "\n";

		//check if problem is set
		if (problemUUID != null && problemUUID.length() > 0) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got problemUUID: " + problemUUID);
			
			try {
				ProblemManager pm = ProblemManager.getProblemManager();
			
				PIProblem theProblem = (PIProblem)pm.getProblem(problemUUID);
				if (theProblem != null) {
					problem = String.valueOf(theProblem.getProblemNumber());
					pmh = theProblem.getPMH();
					
					//get failing system name
					if (theProblem.getReportingRemoteMachineSystem() != null &&
						theProblem.getReportingRemoteMachineSystem().getMOSystemName() != null) {
						failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
					}

					//if problem doesn't have a failing system name then use hostname
					if (networkInfo != null &&
						failingsystem != null &&
						failingsystem.length() == 0) {
							failingsystem = networkInfo.getComputerName();
					}
					Trace.trace("ESA    F", "[ServiceAgentUtils] failingsystem: " + failingsystem);
					
					//get failing system mtms
					if (theProblem.getFailingSystem().getMTMS() != null) {
						failingmtms = theProblem.getFailingSystem().getMTMS();
					}
					Trace.trace("ESA    F", "[ServiceAgentUtils] failingmtms: " + failingmtms);
				}
			} catch (Exception e) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] problem manager exception");
				Trace.trace("ESA    F", e);              	
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] problemUUID not set");
		}

		if (failingsystem.length() > 0) {
			details += "\n" +
					   new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					   		"ESA.email.reportingsystem",
							new String[] {failingsystem}).toString();
		}

		if (failingmtms.length() > 0) {
			details += "\n" +
					   new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					   		"ESA.email.mtms",
							new String[] {failingmtms}).toString();
		}       

		if (problem.length() > 0) {
			details += "\n" +
					    new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					    		"ESA.email.problemnumber",
								new String[] {problem}).toString();
		}    

		if (pmh != null && pmh.length() > 0) {
			details += "\n" +
					   new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages",
					   		"ESA.email.pmrnumber",
							new String[] {pmh}).toString();
		}
		
		//add error message
		details += "\n" +
				   new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.details").toString() + 
		           " " + 
		           errorMessage.toString();

		//Send item to the CEM
		eventMessage.setSubst(new String[] {details.replaceAll("\n", " ")});

		SystemEventLog logEvent = new SystemEventLog(eventMessage, theLog.getEventName());

		logEvent.log();

		// Build the whole message
		if (getEmailSetting()) {
			ServiceAgentUtils.ESASendEmailMsg("N",
											  new LocalizableText(subject + " from " + from),
											  new LocalizableText(message + details));
			
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] email not enabled");
		}
		
		return rc;
	}
	
	/**
	 * Method to drive an ftp connectivity test
	 */	
	public static int testFtp() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] testFtp()");
		HMC hmc = HMC.getHMC();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		String datetime = df.format(new Date());
			
		// String fileName, String prefix, String EEDFilename, String machType, String problemUUID
		return FtpOffLoad("/opt/ccfw/data/iqyvpd.dat",
						  "",
						  datetime + "ftptst.tst",
						  hmc.getMachineType(),
						  null);			
	}
   
  public static String[] getMtmsList()
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] getMtmsList");
    int rc = 0;
    String MtmsArray[] = null;
    try 
    {
      Process pid = com.ibm.hwmca.fw.util.RootProcess.startProgram(
          "lsHSC -t0");
      if (pid != null)
      {
        InputStream ips = pid.getInputStream();
        byte[] b = new byte[255];
        String machCat = ""; 
        String machType = ""; 
        String machModel = ""; 
        String machSerial = "";
        int bytesRead;
        StringBuffer buff = new StringBuffer();
        if (ips != null)
        {
          bytesRead = ips.read(b);
          while (bytesRead > 0)
          {
            buff.append(new String(b, 0, bytesRead, "US-ASCII"));
            bytesRead = ips.read(b);
          }
          // read before the wait, so that a long listing never fills the pipe
          rc = pid.waitFor();
          String buffer = buff.toString();
          Trace.trace("ESA    F", "[ServiceAgentUtils] buffer before replace: " + buffer);
          if (buffer.length() > 1)
          {
            buffer = buffer.replaceAll(";|:|\\.|_|-", " ").trim();
            Trace.trace("ESA    F", "[ServiceAgentUtils] buffer after replace: " + buffer);
            StringTokenizer st = new StringTokenizer(buffer, " ");
            if (st.countTokens() % 4 == 0) {
              Trace.trace("ESA    F", "[ServiceAgentUtils] number of tokens: "
                  + st.countTokens());
              int reps = st.countTokens()/4;
              ArrayList tmpList = new ArrayList(reps);
              for (int i = 0; i< reps ; i++) 
              {
                machCat = st.nextToken();
                machType = st.nextToken();
                machModel = st.nextToken();
                machSerial = st.nextToken();
                Trace.trace("ESA    F", "[ServiceAgentUtils] machCat: " + machCat);
                Trace.trace("ESA    F", "[ServiceAgentUtils] machType: " + machType);
                Trace.trace("ESA    F", "[ServiceAgentUtils] machModel: " + machModel);
                Trace.trace("ESA    F", "[ServiceAgentUtils] machSerial: " + machSerial);
                if (!machType.equals("0")) {
                  // valid machine was retrieved
                  tmpList.add(machCat + " " + machType + " " +
                      machModel + " " + machSerial);
                } else {
                  Trace.trace("ESA    F", "[ServiceAgentUtils] invalid machine specified");
                }
              }
              if (tmpList.size() > 0) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] number of machines to process: " +
                    tmpList.size());
                MtmsArray = (String[]) tmpList.toArray(new String[tmpList.size()]);
                if (MtmsArray != null) {
                  Trace.trace("ESA    F", "[ServiceAgentUtils] MtmsArray.length: " + MtmsArray.length);
                  for (int i = 0; i < MtmsArray.length; i++) {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] MtmsArray[" + i
                        + "] = " + MtmsArray[i]);
                  }
                } else {
                  Trace.trace("ESA    F", "[ServiceAgentUtils] MtmsArray was null");
                }
              } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] no machines to process");
              }
            } else {
              Trace.trace("ESA    F", "[ServiceAgentUtils] invalid number of tokens: "
                  + st.countTokens());
            }
          } else {
            Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
          }
        } else {
          Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
        }
      } else {
        Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
      }
    } catch (Exception e) {
      Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
      Trace.trace("ESA    F", e);
    }
    return MtmsArray;
  }

  public static int collectVpdFromMtms(String machType, String machModel,
      String machSerial) 
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] collectVpdFromMtms");
    int rc = 0;
    try 
    {
      Process pid = com.ibm.hwmca.fw.util.RootProcess.startProgram(
          "invSCOUT -v -m " + machType + "-" + machModel + " -s " + machSerial);
      // the verbose output is read away, so that the command never waits on a full pipe
      byte[] b = new byte[4096];
      InputStream ips = pid.getInputStream();
      while (ips.read(b) > 0) {
      }
      ips.close();
      rc = pid.waitFor();
      pid.getErrorStream().close();
      pid.getOutputStream().close();
      Trace.trace("ESA    F", "[ServiceAgentUtils] pid rc: " + rc);
    } catch (Exception e) 
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
      Trace.trace("ESA    F", e);
    }
    return rc;
  }

  public static int XmitScheduled(String requestType)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] XmitScheduled");
    return XmitImmediate(requestType);
  }

  public static int XmitImmediate(String requestType)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] XmitImmediate");
    
    String eventType = "SaXmtImmReq";
    if (requestType.equals("Xmit_Scheduled")) 
    {
      eventType = "SaXmtSchReq";
    }
    int rc = 0;
    // send the federation VPD file
    File vpdfsFile = getFederationVpd();
    if (vpdfsFile != null && vpdfsFile.length() > 0)
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] vpdfs output file: " + vpdfsFile.getPath());
      String xmlResults = ESAInventoryRequest(false, "7045", "SW4", 
          "bycluster", vpdfsFile); 
      if (xmlResults.length() > 0) {
        SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdfsFile);
        ESAsdrFileInfo vpdfsFileInfo = new ESAsdrFileInfo(vpdfsFile.getPath(), 
            vpdfsFile.getPath(), false);
        ESAsdrRequest sdrRequest = new ESAsdrRequest();
        sdrRequest.requestType = requestType;
        sdrRequest.sdrFiles = new HashMap();
        sdrRequest.sdrFiles.put("VPDFS", vpdfsFileInfo);
        SdrRequestBody sdrRB = new SdrRequestBody();
        sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                    HMC.getHMC().getMachineType(),
                    HMC.getHMC().getMachineModel(),
                    HMC.getHMC().getMachineSerial()));        
        sdrRB.addRequest(sdr);
        sdrRB.setUserAttachement(sdrRequest);
        rc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType, null);
      } else {
        Trace.trace("ESA    F", "[ServiceAgentUtils] VPD xmlResults.length was zero");
      }
    } else {
      Trace.trace("ESA    F", "[ServiceAgentUtils] vpdfsFile was null or length was zero");
    }
    
    Map[] _smapArray = getSystemInfo();
    if (_smapArray != null) {
      for (int i = 0; i < _smapArray.length; i++) 
      {
        Map tmpMap = _smapArray[i];
        String name = (String) tmpMap.get("name");
        if (name != null) {
          Trace.trace("ESA    F", "[ServiceAgentUtils] working with system: "
              + name);
          String type_model = (String) tmpMap.get("type_model");
          String serial_num = (String) tmpMap.get("serial_num");
          String state = (String) tmpMap.get("state");
          String cod_mem_capable = (String) tmpMap.get("cod_mem_capable");
          String cod_proc_capable = (String) tmpMap.get("cod_proc_capable");
          String sp_version = (String) tmpMap.get("sp_version");

          if (type_model != null && serial_num != null) {
            String mtypemodel[] = type_model.split("-|_");
            if (mtypemodel.length == 2) {
              String fileName = "";
              ESAsdrRequest sdrRequest = new ESAsdrRequest();
              sdrRequest.requestType = requestType;
              sdrRequest.sdrFiles = new HashMap();
              SdrRequestBody sdrRB = new SdrRequestBody();
              sdrRB.setReportingMachineInfo(new RsfMachineInfo(mtypemodel[0],
                  mtypemodel[1], serial_num));
              // collect the VPD file with invSCOUT and forward it
              fileName = "/var/adm/invscout/" + mtypemodel[0] + "-"
                  + mtypemodel[1] + "_" + serial_num + ".VPD.xml";
              ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, 
                  fileName, false);
              sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
              Trace.trace("ESA    F", "[ServiceAgentUtils] VPD output file: " + fileName);
              rc = collectVpdFromMtms(mtypemodel[0], mtypemodel[1], serial_num);
              File vpdFile = new File(fileName);
              boolean openit = true;
              int tryit = 0;
              do {
                if (vpdFile.exists()) {
                  Trace.trace("ESA    F", "[ServiceAgentUtils] VPD output file: " + fileName + " exists");
                  openit = false;
                } else {
                  if (vpdFile.length() > 0) {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] VPD output file: " + 
                        fileName + " has a length");
                    openit = false;
                  }
                  else {
                    try { 
                      // sleep for a bit
                      Trace.trace("ESA    F", "[ServiceAgentUtils] sleep for 6 seconds");
                      Thread.sleep(6000); 
                      tryit++;
                    } catch (InterruptedException exc) {
                      // cancelled: the wait ends and the thread stays interrupted
                      Thread.currentThread().interrupt();
                      break;
                    }
                  }
                }
                if (tryit > 10) {
                  break;
                }
              } while (openit);
              if (openit == false)
              {
                if (vpdFile.length() > 0)
                {
                  // create the request to send
                  String xmlResults = ESAInventoryRequest(false, mtypemodel[0], mtypemodel[1],
                      serial_num, vpdFile);
                  if (xmlResults.length() > 0) {
                    SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);
                    sdrRB.addRequest(sdr);
                  } else {
                    vpdFileInfo.fileName = fileName + "\n" + "Unable to generate SDR request.";
                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] VPD xmlResults.length was zero");
                  }
                } else {
                  vpdFileInfo.fileName = fileName + "\n" + "File length was zero.";
                  sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                  Trace.trace("ESA    F", "[ServiceAgentUtils] vpdFile length was 0");
                }
              } else {
                // Could not find the VPD output file.
                vpdFileInfo.fileName = fileName + "\n" + "File not found.";
                sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                Trace.trace("ESA    F", "[ServiceAgentUtils] vpdFile was null");
              }
              fileName = "Heartbeat Information";
              ESAsdrFileInfo hBeatFileInfo = new ESAsdrFileInfo(fileName,
                  fileName, false);
              sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);

              String reportingSystem = getLocalCredential();
              if (reportingSystem != null && reportingSystem.length() > 0)
              {
                String xmlResults = ESAHealthCheckRequest(false,
                    reportingSystem, Integer.toString(getExecutionFrequency()),
                    state);
                if (xmlResults.length() > 0) {
                  SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);
                  sdrRB.addRequest(sdr);
                } else {
                  hBeatFileInfo.fileName = fileName + "\n" + "Unable to generate SDR request.";
                  sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                  Trace.trace("ESA    F", "[ServiceAgentUtils] Heartbeat xmlResults.length was zero");
                }
              } else {
                hBeatFileInfo.fileName = fileName + "\n" + 
                    "Unable to generate local credential.";
                sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                Trace.trace("ESA    F", "[ServiceAgentUtils] localCredential not set");
              }
              if (sdrRB.getRequestList().size() > 0) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] issue SdrSubmit: "
                    + requestType);
                sdrRB.setUserAttachement(sdrRequest);
                rc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType, null);
              } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] no data for SdrSubmit");
              }
            } else {
              Trace.trace("ESA    F", "[ServiceAgentUtils] invalid machType machModel");
            }
          } else {
            Trace.trace("ESA    F", "[ServiceAgentUtils] type_model or serial_num were null");
          }
        } else {
          Trace.trace("ESA    F", "[ServiceAgentUtils] could not find key: name");
        }
      }
    }
    return rc;
  }

  public static int XmitVPD(String machType, String machModel, String machSerial)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] XmitVPD for " + 
        machType + "-" + machModel + "*" + machSerial);
    String[] mtmsArray = null;
    if (getHmcType().equals("essHMC") && "2107".equals(machType) == true)
    {
      mtmsArray = convertStorageFacilityMTMS(machType, machModel, machSerial);
      if (mtmsArray == null || mtmsArray.length == 0 ||
          (mtmsArray.length >= 1 && mtmsArray[0] == null))
      {
        mtmsArray = new String[]{machType + "-" + machModel + "*" + machSerial};
      }
      else
      {
        if (mtmsArray.length >= 2 && mtmsArray[1] == null)
          mtmsArray = new String[]{mtmsArray[0]};
      }
    }
    else
    {
      mtmsArray = new String[]{machType + "-" + machModel + "*" + machSerial};
    }
    
    int rc = 0;
    for(int idx=0; idx<mtmsArray.length; idx++)
    {
      String curMTMS = mtmsArray[idx];
      machType = curMTMS.substring(0, curMTMS.indexOf("-"));
      machModel = curMTMS.substring(curMTMS.indexOf("-") + 1, curMTMS.indexOf("*"));
      machSerial = curMTMS.substring(curMTMS.indexOf("*") + 1);
      
      String fileName = "";

      ESAsdrRequest sdrRequest = new ESAsdrRequest();
      sdrRequest.requestType = "Xmit_VPD";
      sdrRequest.sdrFiles = new HashMap();
      SdrRequestBody sdrRB = new SdrRequestBody();
      sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
      
      fileName = "/var/adm/invscout/" + machType + "-" + machModel + "_" + 
          machSerial + ".VPD.xml";
      ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, fileName, false);
      sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
      Trace.trace("ESA    F", "[ServiceAgentUtils] VPD output file: " + fileName);
      rc = collectVpdFromMtms(machType, machModel, machSerial);
      File vpdFile = new File(fileName);
      if (vpdFile.exists())
      {
        if (vpdFile.length() > 0)
        {
          // create the request to send
          String xmlResults = ESAInventoryRequest(false, machType, machModel, 
              machSerial, vpdFile);
          if (xmlResults.length() > 0) {
            SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);
            sdrRB.addRequest(sdr);
          } else {
            vpdFileInfo.fileName = fileName + "\n" + "Unable to generate SDR request.";
            sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
          }
        } else {
          vpdFileInfo.fileName = fileName + "\n" + "File length was zero.";
          sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
          Trace.trace("ESA    F", "[ServiceAgentUtils] vpdFile length was 0");
        }
      } else {
        // Could not find the VPD output file.
        vpdFileInfo.fileName = fileName + "\n" + "File not found.";
        sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
        Trace.trace("ESA    F", "[ServiceAgentUtils] vpdFile was null");
      }
      if (sdrRB.getRequestList().size() > 0) {
        Trace.trace("ESA    F", "[ServiceAgentUtils] issue SdrSubmit: SaVPDReq");
        sdrRB.setUserAttachement(sdrRequest);
        rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaVPDReq", null);
      } else {
        Trace.trace("ESA    F", "[ServiceAgentUtils] no data for SdrSubmit");
      }
    }
    return rc;
  }


    /**
     * Xmit PM Data for AIX/Linux partitions.
     */
    public static int XmitPM(String requestType) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] XmitPM");
        String eventType = "SaAixPmReqI";
        if (requestType.equals("Xmit_PM_Scheduled")) {
            eventType = "SaAixPmReqS";
        }

        byte block = 3;
        Log theLog = new Log((byte) -86, (byte) -45, (short) 0, "SaPmGather", null, null, null, null);
        int rc = 0;
        Map[] mapArray = getSystemInfo();
        if (mapArray != null) {
            theLog.add((byte) 3, "Attempting to gather PM data from " + mapArray.length + " systems");
            for (int i = 0; i < mapArray.length; i++) {
                String pmLogInfo = "No system name";
                Map tmpMap = mapArray[i];
                String name = (String) tmpMap.get("name");
                if (name != null) {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] working with system: " + name);
                    pmLogInfo = "systemName=" + name;
                    String type_model = (String) tmpMap.get("type_model");
                    String serial_num = (String) tmpMap.get("serial_num");
                    String state = (String) tmpMap.get("state");
                    String sp_version = (String) tmpMap.get("sp_version");
                    if (type_model != null && serial_num != null) {
                        String[] mtypemodel = type_model.split("-|_");
                        if (mtypemodel.length == 2) {
                            pmLogInfo += " machType=" + mtypemodel[0] + " machModel=" + mtypemodel[1] +
                                    " machSerial=" +
                                    serial_num;
                            Map[] partitionArray = getPartitionInfo(mtypemodel[0], mtypemodel[1], serial_num);
                            if (partitionArray != null) {
                                for (int count = 0; count < partitionArray.length; count++) {
                                    String lparID = (String) partitionArray[count].get("lparID");
                                    String hostName = (String) partitionArray[count].get("hostName");
                                    String ipAddress = (String) partitionArray[count].get("ipAddress");
                                    String active = (String) partitionArray[count].get("active");
                                    String osType = (String) partitionArray[count].get("osType");
                                    String osLevel = (String) partitionArray[count].get("osLevel");
                                    pmLogInfo += " lparID=" + lparID + " hostName=" + hostName + " ipAddress=" +
                                            ipAddress +
                                            " active=" + active + " osType=" + osType + " osLevel=" + osLevel;
                                    if (active.equals("3") && (osType.equals("AIX") || osType.equals("Linux"))) {

                                        String fileName = "";
                                        Map results = null;
                                        File pmFile = null;
                                        ESAsdrFileInfo pmFileInfo = null;

                                        ESAsdrRequest sdrRequest = new ESAsdrRequest();
                                        sdrRequest.requestType = requestType;
                                        sdrRequest.sdrFiles = new HashMap<String, ESAsdrFileInfo>();

                                        SdrRequestBody sdrRB = new SdrRequestBody();

                                        sdrRB.setReportingMachineInfo(new RsfMachineInfo(mtypemodel[0],
                                                mtypemodel[1], serial_num));
                                        SdrHttpRequest sdr = null;

                                        pmResults pm = new pmResults();

                                        if (osType.equals("AIX")) {
                                            Trace
                                                    .trace(
                                                            "ESA    F",
                                                            "[ServiceAgentUtils] try to collect Disk usage from " +
                                                                    osType);
                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-d", "1", "Disk usage", eventType,
                                                    sdrRequest);
                                            pmLogInfo += " pmDataType=Disk usage rmcRC=" + pm.rmcRC + " pmRC=" +
                                                    pm.pmRC +
                                                    " pmPath=" + pm.pmPath + " pmErrorMsg=" +
                                                    pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=Disk usage";
                                                sdrRB.addRequest(sdr);
                                            }

                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-e", "5", "Environment", eventType,
                                                    sdrRequest);
                                            pmLogInfo += " pmDataType=Environment rmcRC=" + pm.rmcRC + " pmRC=" +
                                                    pm.pmRC +
                                                    " pmPath=" + pm.pmPath + " pmErrorMsg=" +
                                                    pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=Environment";
                                                sdrRB.addRequest(sdr);
                                            }

                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-i", "2", "IO", eventType, sdrRequest);
                                            pmLogInfo += " pmDataType=IO rmcRC=" + pm.rmcRC + " pmRC=" + pm.pmRC +
                                                    " pmPath=" +
                                                    pm.pmPath + " pmErrorMsg=" + pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=IO";
                                                sdrRB.addRequest(sdr);
                                            }

                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-n", "3", "Network", eventType,
                                                    sdrRequest);
                                            pmLogInfo += " pmDataType=Network rmcRC=" + pm.rmcRC + " pmRC=" +
                                                    pm.pmRC +
                                                    " pmPath=" + pm.pmPath + " pmErrorMsg=" +
                                                    pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=Network";
                                                sdrRB.addRequest(sdr);
                                            }

                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-s", "4", "Stats", eventType, sdrRequest);
                                            pmLogInfo += " pmDataType=Stats rmcRC=" + pm.rmcRC + " pmRC=" + pm.pmRC +
                                                    " pmPath=" +
                                                    pm.pmPath + " pmErrorMsg=" + pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=Stats";
                                                sdrRB.addRequest(sdr);
                                            }
                                        }
                                        else {
                                            sdr = buildSdrPmAixRequest(pm, mtypemodel[0], mtypemodel[1], serial_num,
                                                    lparID,
                                                    osType, osLevel, hostName, "-a", "6", "Performance data", eventType,
                                                    sdrRequest);
                                            pmLogInfo += " pmDataType=Performance data rmcRC=" + pm.rmcRC +
                                                    " pmRC=" + pm.pmRC + " pmPath=" + pm.pmPath + " pmErrorMsg=" +
                                                    pm.pmErrorMsg;
                                            if (sdr != null) {
                                                pmLogInfo += " addToSdrRequest=Performance data";
                                                sdrRB.addRequest(sdr);
                                            }
                                        }

                                        if (sdrRB.getRequestList() != null && sdrRB.getRequestList().size() > 0) {
                                            Trace.trace("ESA    F", "[ServiceAgentUtils] issue SdrSubmit: " +
                                                    eventType);
                                            pmLogInfo += " [issue SdrSubmit]";
                                            sdrRB.setUserAttachement(sdrRequest);

                                            // a partition that failed keeps its rc; a later one does not hide it
                                            int submitRc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType, null);
                                            if (submitRc != 0) {
                                                rc = submitRc;
                                            }
                                        }
                                        else {
                                            Trace.trace("ESA    F", "[ServiceAgentUtils] no data for SdrSubmit");
                                            pmLogInfo += " [no data for SdrSubmit]";
                                        }

                                    }
                                }
                            }
                            else {
                                Trace.trace("ESA    F", "[ServiceAgentUtils] partitionArray was null");
                                pmLogInfo += " [partitionArray was null]";
                            }
                        }
                        else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] invalid machType machModel");
                            pmLogInfo += " [invalid machType machModel]";
                        }
                    }
                    else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] type_model or serial_num were null");
                        pmLogInfo += " [type_model or serial_num were null]";
                    }
                }
                else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] could not find key: name");
                    pmLogInfo += " [could not find key: name]";
                }
                block++;
                theLog.add(block, pmLogInfo);
            }
        }
        else {
            theLog.add((byte) 3, "getSystemInfo returned null, can not process PM data at this time");
        }
        theLog.log();

        return rc;

    }

    public static SdrHttpRequest buildSdrPmAixRequest(pmResults pmR, String machType, String machModel,
            String machSerial, String lparID, String osType, String osLevel, String hostName, String saPmAixOption,
            String saPmAixdataType, String sdrFileType, String eventType, ESAsdrRequest sdrRequest) {

        Trace.trace("ESA    T", "[ServiceAgentUtils] buildSdrPmAixRequest");

        pmR.rmcRC = "";
        pmR.pmRC = "";
        pmR.pmPath = "";
        pmR.pmErrorMsg = "";
        Map results = null;
        File pmFile = null;
        ESAsdrFileInfo pmFileInfo = null;
        SdrHttpRequest sdr = null;
        Trace.trace("ESA    F", "[ServiceAgentUtils] sdrFileType: " + sdrFileType);

        results = runSaPmAix(machType, machModel, machSerial, lparID, saPmAixOption);
        if (results != null) {
            pmR.rmcRC = (String) results.get("rmcRC");
            pmR.pmRC = (String) results.get("pmRC");
            pmR.pmPath = (String) results.get("pmPath");
            pmR.pmErrorMsg = (String) results.get("pmErrorMsg");
            pmR.pmPath = pmR.pmPath.replaceAll("\"", " ");
            pmR.pmPath = pmR.pmPath.trim();

            Trace.trace("ESA    F", "[ServiceAgentUtils] rmcRC: " + pmR.rmcRC);
            Trace.trace("ESA    F", "[ServiceAgentUtils] pmRC: " + pmR.pmRC);
            Trace.trace("ESA    F", "[ServiceAgentUtils] pmPath: " + pmR.pmPath);
            Trace.trace("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + pmR.pmErrorMsg);

            if (pmR.rmcRC.equals("0") && pmR.pmRC.equals("0")) {
                pmFileInfo = new ESAsdrFileInfo("", "", false);
                sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);

                pmFile = new File(pmR.pmPath);
                if (pmFile.exists()) {
                    if (pmFile.length() > 0) {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] build a gZipFile");
                        // make gzip file
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                        String datetime = df.format(new Date());

                        String gZipLocation = "";
                        try {
                            gZipLocation = BaseFileControl.getFilePath("esadirectory") + datetime +
                                    pmR.pmPath.replaceAll("/", ".") + ".gz";
                        }
                        catch (Exception e) {
                        }

                        buildGZipFile(gZipLocation, pmR.pmPath, false);
                        File ddFile = new File(gZipLocation);

                        if (ddFile != null && ddFile.length() > 0) {// gzip file was generated
                            // sr submission
                            String xmlResults = aixPMrequest(false, machType, machModel, machSerial, osType, osLevel,
                                    hostName,
                                    ddFile, saPmAixdataType, eventType);

                            if (xmlResults.length() > 0) {
                                pmFileInfo.fileName = ddFile.getPath();
                                pmFileInfo.remove = true;
                                pmFileInfo.originalFileName = pmR.pmPath;
                                sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
                                sdr = new SdrHttpRequest(xmlResults, ddFile);

                            }
                            else {
                                pmFileInfo.fileName = pmR.pmPath + "\nUnable to generate SDR request.";
                                sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
                                Trace.trace("ESA    F", "[ServiceAgentUtils] PM xmlResults.length was zero");
                            }
                        }

                    }
                    else {// pm file was empty

                        pmFileInfo.fileName = pmFile + "\nFile length was zero.";
                        sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
                        Trace.trace("ESA    F", "[ServiceAgentUtils] pmFile.length was 0");
                    }

                }
                else { // pm file not found
                    pmFileInfo.fileName = pmR.pmPath + "\nFile not found.";
                    sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] pmFile was null");
                }
            }

        }
        else {
            Trace.trace("ESA    F", "[ServiceAgentUtils] results was null");
        }

        return sdr;
    }

    public static Map runSaPmAix(String machType, String machModel, String machSerial, String lparID, String dataType) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] runSaPmAix");

        int rc = 0;
        String[] sysArray = null;
        Map resultMap = null;
        try {
            Process pid = RootProcess.startProgram("saPmAix " + machType + " " +
                    machModel + " " + machSerial + " " + lparID + " " + dataType);
            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                int bytesRead;
                if (ips != null) {
                    bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    String buffer = buff.toString();
                    Trace.trace("ESA    F", "[ServiceAgentUtils] saPmAix buffer: " + buffer);
                    if (buffer.length() > 0) {
                        buffer = buffer.trim();
                        sysArray = buffer.split("::");
                        if (sysArray != null) {
                            if (sysArray.length >= 4) { // Ready to request ESA data.
                                Trace.trace("ESA    F", "[ServiceAgentUtils] rmcRC: " + sysArray[0].trim());
                                Trace.trace("ESA    F", "[ServiceAgentUtils] pmRC: " + sysArray[1].trim());
                                Trace.trace("ESA    F", "[ServiceAgentUtils] pmPath: " + sysArray[2].trim());
                                Trace.trace("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + sysArray[3].trim());

                                resultMap = new HashMap(4);
                                resultMap.put("rmcRC", sysArray[0].trim());
                                resultMap.put("pmRC", sysArray[1].trim());
                                resultMap.put("pmPath", sysArray[2].trim());
                                resultMap.put("pmErrorMsg", sysArray[3].trim());
                            }
                            else {
                                Trace.trace("ESA    F",
                                        "[ServiceAgentUtils] sysArray.length was not equal to 4");
                            }
                        }
                        else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] sysArray was null");
                        }
                    }
                    else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                }
                else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }
            }
            else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        }
        catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }
        return resultMap;
    }



    public static Map[] getSystemInfo() {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getSystemInfo");

        int rc = 0;
        String[] sysArray = null;
        Map[] mapArray = null;

        try {
            Process pid = RootProcess.startProgram("lsSYSCFG -r sys");

            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    String buffer = buff.toString();

                    Trace.trace("ESA    F", "[ServiceAgentUtils] lsSYSCFG buffer: " + buffer);
                    if (buffer.length() > 0) {
                        buffer = buffer.trim();
                        // Now we want to remove the linefeeds, and replace
                        // them with a semicolon
                        buffer = buffer.replace('\n', ';');
                        sysArray = buffer.split(";");

                        if (sysArray != null) {
                            if (sysArray.length > 0) {
                                if (sysArray[0].indexOf("name=") >= 0) {
                                    Trace.trace("ESA    F",
                                                "[ServiceAgentUtils] number of elements: " +
                                                sysArray.length);
                                    ArrayList tmpArray = new ArrayList();
                                    for (int i = 0; i < sysArray.length; i++) {
                                        Trace.trace("ESA    F",
                                                    "[ServiceAgentUtils] sysArray[" + i +
                                                    "] = " + sysArray[i]);
                                        StringTokenizer st =
                                            new StringTokenizer(sysArray[i], ",");

                                        int reps = st.countTokens();

                                        Map tmpMap = new HashMap();

                                        for (int j = 0; j < reps; j++) {
                                            String[] tmpValue =
                                                st.nextToken().split("=");

                                            if (tmpValue != null &&
                                                tmpValue.length == 2) {
                                                Trace.trace("ESA    F",
                                                            "[ServiceAgentUtils] key[" +
                                                            tmpValue[0].trim() +
                                                            "] value[" +
                                                            tmpValue[1].trim() +
                                                            "]");
                                                tmpMap.put(tmpValue[0].trim(),
                                                           tmpValue[1].trim());
                                            } else {
                                                Trace.trace("ESA    F",
                                                            "[ServiceAgentUtils] tmpValue not set properly");
                                            }
                                        }

                                        if (tmpMap.size() > 0) {
                                            tmpArray.add(tmpMap);
                                        }

                                    }

                                    if (tmpArray.size() > 0) {
                                        mapArray =
                                                (Map[])tmpArray.toArray(new Map[tmpArray.size()]);
                                    }

                                } else {
                                    Trace.trace("ESA    F",
                                                "[ServiceAgentUtils] data not set: " +
                                                sysArray[0]);
                                }

                            } else {
                                Trace.trace("ESA    F",
                                            "[ServiceAgentUtils] sysArray.length was 0");
                            }
                        } else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] sysArray was null");
                        }
                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }

        return mapArray;
    }

    public static Map[] getSystemLicInfo(String machType, String machModel,
                                         String machSerial) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getSystemLicInfo");

        int rc = 0;
        String[] sysArray = null;
        Map[] mapArray = null;

        try {
            Process pid =
                RootProcess.startProgram("lsLIC -m " + machType + "-" + machModel +
                                         "*" + machSerial + " -t syspower");

            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    String buffer = buff.toString();

                    Trace.trace("ESA    F", "[ServiceAgentUtils] lsLIC buffer: " + buffer);
                    if (buffer.length() > 0) {
                        buffer = buffer.trim();
                        buffer = buffer.replace('\n', ';');
                        sysArray = buffer.split(";");

                        if (sysArray != null) {
                            if (sysArray.length > 0) {
                                if (sysArray[0].indexOf("lic_type=") >= 0) {
                                    Trace.trace("ESA    F",
                                                "[ServiceAgentUtils] number of elements: " +
                                                sysArray.length);
                                    ArrayList tmpArray = new ArrayList();
                                    for (int i = 0; i < sysArray.length; i++) {
                                        Trace.trace("ESA    F",
                                                    "[ServiceAgentUtils] sysArray[" + i +
                                                    "] = " + sysArray[i]);
                                        StringTokenizer st =
                                            new StringTokenizer(sysArray[i], ",");

                                        int reps = st.countTokens();

                                        Map tmpMap = new HashMap();

                                        for (int j = 0; j < reps; j++) {
                                            String[] tmpValue =
                                                st.nextToken().split("=");

                                            if (tmpValue != null &&
                                                tmpValue.length == 2) {
                                                Trace.trace("ESA    F",
                                                            "[ServiceAgentUtils] key[" +
                                                            tmpValue[0].trim() +
                                                            "] value[" +
                                                            tmpValue[1].trim() +
                                                            "]");
                                                tmpMap.put(tmpValue[0].trim(),
                                                           tmpValue[1].trim());
                                            } else {
                                                Trace.trace("ESA    F",
                                                            "[ServiceAgentUtils] tmpValue not set properly");
                                            }
                                        }

                                        if (tmpMap.size() > 0) {
                                            tmpArray.add(tmpMap);
                                        }

                                    }

                                    if (tmpArray.size() > 0) {
                                        mapArray =
                                                (Map[])tmpArray.toArray(new Map[tmpArray.size()]);
                                    }

                                } else {
                                    Trace.trace("ESA    F",
                                                "[ServiceAgentUtils] data not set: " +
                                                sysArray[0]);
                                }

                            } else {
                                Trace.trace("ESA    F",
                                            "[ServiceAgentUtils] sysArray.length was 0");
                            }
                        } else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] sysArray was null");
                        }
                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }

        return mapArray;
    }

    public static Map[] getPartitionInfo(String machType, String machModel,
                                         String machSerial) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getPartitionInfo");

        int rc = 0;
        String[] sysArray = null;
        Map[] mapArray = null;

        try {
            Process pid =
                RootProcess.startProgram("lsPARTITION -c " + machType + "-" +
                                         machModel + "_" + machSerial + " -ix");

            if (pid != null) {
                InputStream ips = pid.getInputStream();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    // read before the wait, so that a long listing never fills the pipe
                    rc = pid.waitFor();
                    String buffer = buff.toString();

                    Trace.trace("ESA    F",
                                "[ServiceAgentUtils] lsPARTITION buffer: " + buffer);
                    if (buffer.length() > 0) {

                        buffer = buffer.trim();
                        sysArray = buffer.split(";");

                        if (sysArray != null) {
                            if (sysArray.length > 0) {
                                ArrayList tmpArray = new ArrayList();
                                for (int i = 0; i < sysArray.length; i++) {
                                    Trace.trace("ESA    F",
                                                "[ServiceAgentUtils] sysArray[" + i +
                                                "] = " + sysArray[i]);

                                    Map tmpMap = null;

                                    String[] parmsArray =
                                        sysArray[i].split(":");

                                    if (parmsArray.length >= 6) {
                                        tmpMap = new HashMap(6);
                                        tmpMap.put("lparID", parmsArray[0]);
                                        tmpMap.put("ipAddress",
                                                   parmsArray[1]);
                                        tmpMap.put("active", parmsArray[2]);
                                        tmpMap.put("hostName", parmsArray[3]);
                                        tmpMap.put("osType", parmsArray[4]);
                                        tmpMap.put("osLevel", parmsArray[5]);
                                        tmpArray.add(tmpMap);
                                    } else {
                                        Trace.trace("ESA    F",
                                                    "[ServiceAgentUtils] missing parms");
                                    }
                                }

                                if (tmpArray.size() > 0) {
                                    mapArray =
                                            (Map[])tmpArray.toArray(new Map[tmpArray.size()]);
                                }

                            } else {
                                Trace.trace("ESA    F",
                                            "[ServiceAgentUtils] sysArray.length was 0");
                            }
                        } else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] sysArray was null");
                        }
                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }

        return mapArray;
    }

    public static String getCodInfo(String machType, String machModel,
                                    String machSerial, String parm) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getCodInfo");

        int rc = 0;
        String billInfo = null;

        try {
            Process pid =
                RootProcess.startProgram("lsCOD -t bill -m " + machType + "-" +
                                         machModel + "*" + machSerial + " -r " +
                                         parm);

            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    String buffer = buff.toString();

                    Trace.trace("ESA    F", "[ServiceAgentUtils] lsCOD buffer: " + buffer);
                    if (buffer.length() > 0) {
                        billInfo = buffer.trim();
                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }

        return billInfo;
    }

    public static String getHmcFwLevel() {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getHmcFwLevel");

        int rc = 0;
        String hmcFwLevel = null;

        try {
            Process pid = RootProcess.startProgram("lsHMC -V");

            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    String buffer = buff.toString();

                    Trace.trace("ESA    F", "[ServiceAgentUtils] lsHMC buffer: " + buffer);
                    if (buffer.length() > 0) {

                        hmcFwLevel = buffer.trim().replaceAll("\n", " ");

                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
        }

        return hmcFwLevel;
    }

    public static File getFederationVpd() {

        Trace.trace("ESA    T", "[ServiceAgentUtils] getFederationVpd");

        byte blockNum = 0x3;
        Log theLog =
            new Log((byte) -86, (byte) -45, (short) 0, "SaVPDFSReq",
                    null, null, null, null);
        theLog.add(blockNum, "getFederationVpd Request");

        File fedFileVpd = null;

        File vpdfsFile = new File("/opt/hsc/bin/vpdfs");

        if (vpdfsFile.exists()) {

            Trace.trace("ESA    F",
                        "[ServiceAgentUtils] /var/hsc/bin/vpdfs exists");

            blockNum++;
            theLog.add(blockNum,
                       "/var/hsc/bin/vpdfs exists, issue -v database request");

            ESAvpdfsResult vpdfsResult = runSaVPDFS("-v database");

            if (vpdfsResult.rc == 0 && vpdfsResult.vpdfsResult != null &&
                vpdfsResult.vpdfsResult.length() > 0) {
                if (!vpdfsResult.vpdfsResult.equalsIgnoreCase("Database does not exist")) {

                    Trace.trace("ESA    F",
                                "[ServiceAgentUtils] Return from vpdfs -v database- rc: " +
                                vpdfsResult.rc + " vpdfsResult: " +
                                vpdfsResult.vpdfsResult);

                    blockNum++;
                    theLog.add(blockNum,
                               "Return from vpdfs -v database- rc: " +
                               vpdfsResult.rc + " vpdfsResult: " +
                               vpdfsResult.vpdfsResult);

                    vpdfsResult = runSaVPDFS("-x cluster");

                    if (vpdfsResult.rc == 0) {
                        Trace.trace("ESA    F",
                                    "[ServiceAgentUtils] Return from vpdfs -x cluster- rc: " +
                                    vpdfsResult.rc + " vpdfsResult: " +
                                    vpdfsResult.vpdfsResult);

                        blockNum++;
                        theLog.add(blockNum,
                                   "Return from vpdfs -x cluster- rc: " +
                                   vpdfsResult.rc + " vpdfsResult: " +
                                   vpdfsResult.vpdfsResult);


                        fedFileVpd = new File("/opt/ccfw/7045-SW4-bycluster.xml");

                        if (fedFileVpd.exists()) {
                            Trace.trace("ESA    F",
                                        "[ServiceAgentUtils] fedVPD file exists: " +
                                        fedFileVpd.getPath());

                            Trace.trace("ESA    F",
                                        "[ServiceAgentUtils]       lastModified: " +
                                        new Date(fedFileVpd.lastModified()));
                            Trace.trace("ESA    F",
                                        "[ServiceAgentUtils]             length: " +
                                        fedFileVpd.length());

                            blockNum++;
                            theLog.add(blockNum,
                                       "fedVPD fileinfo: " + fedFileVpd.getPath() +
                                       " lastModified: " +
                                       new Date(fedFileVpd.lastModified()) +
                                       " length: " + fedFileVpd.length());


                        } else {
                            Trace.trace("ESA    F",
                                        "[ServiceAgentUtils] fedVPD was null or does not exist");
                            fedFileVpd = null;

                            blockNum++;
                            theLog.add(blockNum,
                                       "fedVPD was null or does not exist");
                        }

                    } else {
                        Trace.trace("ESA    F",
                                    "[ServiceAgentUtils] bad rc from saVPDFS- rc: " +
                                    vpdfsResult.rc + " vpdfsResult: " +
                                    vpdfsResult.vpdfsResult);
                        blockNum++;
                        theLog.add(blockNum,
                                   "bad rc from saVPDFS- rc: " + vpdfsResult.rc +
                                   " vpdfsResult: " + vpdfsResult.vpdfsResult);
                    }

                } else {
                    Trace.trace("ESA    F",
                                "[ServiceAgentUtils] federation database does NOT exist- rc: " +
                                vpdfsResult.rc + " vpdfsResult: " +
                                vpdfsResult.vpdfsResult);
                    blockNum++;
                    theLog.add(blockNum,
                               "federation database does NOT exist- rc: " +
                               vpdfsResult.rc + " vpdfsResult: " +
                               vpdfsResult.vpdfsResult);
                }
            } else {
                Trace.trace("ESA    F",
                            "[ServiceAgentUtils] Return from vpdfs -v database- rc: " +
                            vpdfsResult.rc + " vpdfsResult: " +
                            vpdfsResult.vpdfsResult);

                blockNum++;
                theLog.add(blockNum,
                           "Return from vpdfs -v database- rc: " +
                           vpdfsResult.rc + " vpdfsResult: " +
                           vpdfsResult.vpdfsResult);
            }

        } else {
            Trace.trace("ESA    F",
                        "[ServiceAgentUtils] /var/hsc/bin/vpdfs does not exist");

            blockNum++;
            theLog.add(blockNum,
                       "/var/hsc/bin/vpdfs does not exist");
        }

        theLog.log();

        return fedFileVpd;
    }

    public static ESAvpdfsResult runSaVPDFS(String cmdString) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] runSaVPDFS");

        ESAvpdfsResult vpdfsResult = new ESAvpdfsResult();

        vpdfsResult.rc = 0;

        try {
            Process pid = RootProcess.startProgram("saVPDFS " + cmdString);

            if (pid != null) {

                InputStream ips = pid.getInputStream();
                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

                    // read before the wait, so that a long output never fills the pipe
                    vpdfsResult.rc = pid.waitFor();
                    Trace.trace("ESA    F",
                                "[ServiceAgentUtils] saVPDFS rc: " + vpdfsResult.rc);

                    String buffer = buff.toString();

                    Trace.trace("ESA    F",
                                "[ServiceAgentUtils] saVPDFS buffer: " + buffer);
                    if (buffer.trim().length() > 0) {

                        vpdfsResult.vpdfsResult = buffer.trim();

                        Trace.trace("ESA    F",
                                    "[ServiceAgentUtils] vpdfsResult.vpdfsResult: " +
                                    vpdfsResult.vpdfsResult);

                    } else {
                        Trace.trace("ESA    F", "[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                }

            } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
            }

        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F", e);
            vpdfsResult.rc = -1;
        }

        return vpdfsResult;
    }

    public static Problem getFruPreviousProblem(String fru,
                                                Problem problem,
                                                PASystem failingSystem) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFruPreviousProblem");

        Problem returnProblem = null;

        try {
            ProblemManager pm = ProblemManager.getProblemManager();
            List problems = pm.filter(new FruFilter(fru, problem, failingSystem));
            if (problems.size() > 0) {
                returnProblem = (Problem)problems.get(0);
            }
        } catch (Exception e) {
            Trace.trace("ESA    F", "[ServiceAgentUtils] PM exception");
            Trace.trace("ESA    F", e);
        }

        return returnProblem;
    }

  /**
   * Gets FRU Previous Replace date (Use when you want an old timestamp)
   */
  public static long getFruReplacedTimeStamp(String fru, Problem problem, PASystem failingSystem)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] getFruPreviousReplaceDate");
    long fruReplacedTimeStamp = 0;
    CommonProblem returnProblem = null;

    // ask PM for the fru replaced timestamp
    try
    {
      ProblemManager pm = ProblemManager.getProblemManager();
      List problems = pm.filter(new FruFilterReplaceDate(fru, problem, failingSystem));

      if(problems.size() > 0)
      {
        returnProblem = (CommonProblem)problems.get(0);
        List parts = returnProblem.getParts();
        if(parts != null)
        {
          Trace.trace("ESA    F", "parts.size() = " + parts.size());
          for(int i = 0; i < parts.size(); i++)
          {
            CommonPaFru paFru = (CommonPaFru)parts.get(i);
            Trace.trace("ESA    F", "paFru.getPartNumber["+paFru.getPartNumber()+"]");
            if(fru.equals(paFru.getPartNumber()) && paFru.getReplacedTimeStamp() > 0)
            {
              Trace.trace("ESA    F", "got a match on fru and ReplacedTimeStamp");
              fruReplacedTimeStamp = paFru.getReplacedTimeStamp();
              break;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] PM exception");
      Trace.trace("ESA    F", e);
    }        
    return fruReplacedTimeStamp;
  } 

  /**
   * Issue Service Action Update Status to close the problems events related to this isolation.
   * @param theProblem
   * @return the last return code from runact-api
   */
  public static int closeProblemEvents(PIProblem theProblem)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] closeProblemEvents");
    int identifier = 0xAA;
    int startCode = 0xD3;
    int traceCode = 3;
    Log theLog = new Log((byte)identifier, (byte)startCode, (short) 0 ,"SaCloseSael", null, null, null, null);
    theLog.add((byte)traceCode, theProblem.toString());

    // issue updateStatus for each SAEL data event
    int rc = 0;
    ArrayList dataEvents = new ArrayList();

    // get the primary data event
    CommonDataEvent dataEvent = theProblem.getPrimaryDataEvent();
    if(dataEvent != null && dataEvent instanceof SaelDataEvent)
    {
      dataEvents.add(dataEvent);
    }

    // get the secondary data events
    List secDataEvents = theProblem.getSecondaryDataEventList();
    if(secDataEvents != null)
    {
      for (int idx = 0; idx < secDataEvents.size(); idx++)
      {

        Object event = secDataEvents.get(idx);
        if (event instanceof SaelDataEvent)
        {        
          dataEvents.add(event);
        }
      }
    }

    // process all of the SAEL data events.
    if(dataEvents.size() > 0)
    {
      for (int idx = 0; idx < dataEvents.size(); idx++)
      {
        Object event = dataEvents.get(idx);
        PASystem system = null;
        String osType = "";
        if (event instanceof SaelDataEvent)
        {
          SaelDataEvent saelEvent = (SaelDataEvent)event;  
          system = saelEvent.getReportingSystem();

          osType = saelEvent.getPartitionOSType();

          // The first close request uses the reporting machine serial number. A second one,
          // with a dashed serial number, is issued only for an OS400 partition whose SAEL was not found.
          int tryToCloseCount = 1;
          String serialNumber = system != null ? system.getMachineSerial() : null;

          if(system != null)
          {
            // Runs at most twice. Each attempt sets the counter to 3, which ends the loop unless a
            // "not found" answer sets it back to 2, which asks for one more try with the dashed
            // serial.
            while(tryToCloseCount < 3)
            {
              if(tryToCloseCount == 2)
              {
                serialNumber = serialNumber.substring(0,2) + "-" + serialNumber.substring(2);
              }
              tryToCloseCount = 3;
              try
              {
                String parmsToInvokeWith = "IBM.Sfp::::updateStatus::Action::\"Closed\"::MTypeModel::\"" + system.getMachineType() + "-" +
                system.getMachineModel() + "\"::MSerial::\"" + serialNumber + "\"::PartitionID::\"" + 
                saelEvent.getPartitionID() + "\"::ErrLogSeqNum::" + Long.toString(saelEvent.getSeqNum()) + "::" +
                       "PlatformLogID::" + Integer.toString(saelEvent.getPlatformLogID()) + "::ErrLogLabel::\"" +
                saelEvent.getErrorLogLabel() + "\"";
                if(saelEvent.getPResourceHandle() != null && !saelEvent.getPResourceHandle().equals(""))
                {
                  parmsToInvokeWith = parmsToInvokeWith + "::ResourceHandle::\"" + saelEvent.getPResourceHandle() + "\"";
                }

                Trace.trace("ESA    F", "[ServiceAgentUtils] close SAEL event: " + parmsToInvokeWith);
                traceCode++;
                theLog.add((byte)traceCode, parmsToInvokeWith);

                String[] cmdArray = {"runact-api","-c",parmsToInvokeWith};
                Process pid = RootProcess.startProgram(cmdArray);

                if ( pid != null )
                {
                  InputStream ips = pid.getInputStream();
                  rc = pid.waitFor();
                  Trace.trace("ESA    F", "[ServiceAgentUtils] runact-api rc: " + rc);      

                  if(rc == 0)
                  {
                    // read the runact-api output
                    byte[] b = new byte[255];
                    int bytesRead;
                    String buffer = "";
                    StringBuffer buf = new StringBuffer();
                    if(ips != null)
                    {
                      bytesRead = ips.read(b);
                      while (bytesRead > 0)
                      {
                        buf.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                      }
                      buffer = buf.toString().trim();
                      Trace.trace("ESA    F", "[ServiceAgentUtils] runact-api buffer: " + buffer);

                      String result = null;
                      if(buffer.endsWith("0"))
                      {
                        result = "Success -> ";
                      }
                      else if(buffer.endsWith("22"))
                      {
                        result = "Invalid number of input parms -> ";
                      }
                      else if(buffer.endsWith("24"))
                      {
                        result = "Matching SAEL was not found -> ";
                        if(osType != null && osType.equals("OS400") && serialNumber.indexOf("-") == -1)
                        {
                          tryToCloseCount = 2;
                        }
                      }
                      else
                      {
                        result = "Unknown result -> ";
                      }
                      traceCode++;
                      theLog.add((byte)traceCode, result + buffer);
                    }
                    else
                    {
                      Trace.trace("ESA    F", "[ServiceAgentUtils] ips was null");
                      traceCode++;
                      theLog.add((byte)traceCode, "ips was null");
                    }
                  }
                  else
                  {
                    Trace.trace("ESA    F", "[ServiceAgentUtils] non-zero rc from runact-api: " + rc);
                    traceCode++;
                    theLog.add((byte)traceCode, "non-zero rc from runact-api: " + rc);
                  }
                }
                else
                {
                  Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
                  traceCode++;
                  theLog.add((byte)traceCode, "pid was null");
                }
              }
              catch (Exception e)
              {
                Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
                Trace.trace("ESA    F", e);
              }
            }
          }
          else
          {
            Trace.trace("ESA    F", "[ServiceAgentUtils] PASystem was null");
            traceCode++;
            theLog.add((byte)traceCode, "PASystem was null");
          }
        }
      }
    }
    else
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] No SAEL events to process");
      traceCode++;
      theLog.add((byte)traceCode, "No SAEL events to process");
    }
    theLog.log();
    return rc;
  }

  /**
   * Get CEC credential.
   * @param machType
   * @param machModel
   * @param machSerial
   * @return String
   */
  public static String getCecCredential(String machType, String machModel, String machSerial)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] getCecCredential");
    int rc = 0;

    String cecCredential = null;
    CredentialStore cstore = PICredentials.getCredentialStore();
    String Mtms = machType + "-" + machModel + "*" + machSerial;
    if(cstore != null)
    {
      try
      {
        SysInfo credential = CredentialUtils.getCredentials(Mtms, cstore);
        if (credential == null) 
        {          
          CredentialResult result = CredentialUtils.getNewCredentialsSynchronous(Mtms, cstore);
          if(result != null)
          {
            credential = result.getCredentials();
            if(credential != null) 
            {
              cecCredential = credential.getMachineId();
            }
            else
            {
              Trace.trace("ESA    F", "[ServiceAgentUtils] credential was null");
            }
          }
          else
          {
            Trace.trace("ESA    F", "[ServiceAgentUtils] result was null");
          }
        }
        else
        {
          cecCredential = credential.getMachineId();
        }
      }
      catch (Exception e)
      {
        Trace.trace("ESA    F", "[ServiceAgentUtils] getCredentials exception");
        Trace.trace("ESA    F", "[ServiceAgentUtils] " + e);
      }
    }
    else
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] cstore was null");
    }
    return cecCredential;
  }


  /**
   * Get HMC credential.
   * @return String
   */
  public static String getLocalCredential()
  {   
    Trace.trace("ESA    T", "[ServiceAgentUtils] getLocalCredential");
    int rc = 0;

    String localCredential = null;
    try
    {
      SysInfo credential = CredentialUtils.getLocalCredentials();
      if (credential == null) 
      {          
        CredentialResult result = CredentialUtils.getNewLocalCredentialsSynchronous();
        if(result != null)
        {
          credential = result.getCredentials();
          if(credential != null) 
          {
            localCredential = credential.getMachineId();
          }
          else
          {
            Trace.trace("ESA    F", "[ServiceAgentUtils] credential was null");
          }
        }
        else
        {
          Trace.trace("ESA    F", "[ServiceAgentUtils] result was null");
        }
      }
      else
      {
        localCredential = credential.getMachineId();
      }
    }
    catch (Exception e)
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] getLocalCredentials exception");
      Trace.trace("ESA    F", "[ServiceAgentUtils] " + e);
    }

    return localCredential;
  }

  /**
   * Service Action will populate reporting machine from the problem event.
   * @param theProblem - used to return ESAreportingMachInfo
   * @return reporting machine info
   */
  public static ESAreportingMachInfo getReportingMachineInfo(PIProblem theProblem)
  {
    Trace.trace("ESA    T", "[ServiceAgentUtils] -> getReportingMachineInfo");
    ESAreportingMachInfo rep = new ESAreportingMachInfo();
    if(theProblem.getOwningSystem() != null)
    {
      rep.machType = theProblem.getOwningSystem().getMachineType();
      rep.machModel = theProblem.getOwningSystem().getMachineModel();
      rep.machSerial = theProblem.getOwningSystem().getMachineSerial();
      Trace.trace("ESA    F", "[ServiceAgentUtils] used OwningSystem for ReportingMachineInfo["+rep.machType+rep.machModel+rep.machSerial+"]");
    }
    else if(theProblem.getReportingRemoteMachineSystem() != null)
    {        
      rep.machType = theProblem.getReportingRemoteMachineSystem().getMachineType();
      rep.machModel = theProblem.getReportingRemoteMachineSystem().getMachineModel();
      rep.machSerial = theProblem.getReportingRemoteMachineSystem().getMachineSerial();
      Trace.trace("ESA    F", "[ServiceAgentUtils] used ReportingRemoteMachineSystem for ReportingMachineInfo["+rep.machType+rep.machModel+rep.machSerial+"]");
    }
    else if(theProblem.getFailingSystem() != null)
    {
      rep.machType = theProblem.getFailingSystem().getMachineType();
      rep.machModel = theProblem.getFailingSystem().getMachineModel();
      rep.machSerial = theProblem.getFailingSystem().getMachineSerial();
      Trace.trace("ESA    F", "[ServiceAgentUtils] used FailingSystem for ReportingMachineInfo["+rep.machType+rep.machModel+rep.machSerial+"]");
    }
    else if(theProblem.getPrimaryAnalyzingConsoleSystem() != null)
    {
      rep.machType = theProblem.getPrimaryAnalyzingConsoleSystem().getMachineType();
      rep.machModel = theProblem.getPrimaryAnalyzingConsoleSystem().getMachineModel();
      rep.machSerial = theProblem.getPrimaryAnalyzingConsoleSystem().getMachineSerial();
      Trace.trace("ESA    F", "[ServiceAgentUtils] used PrimaryAnalyzingConsoleSystem for ReportingMachineInfo["+rep.machType+rep.machModel+rep.machSerial+"]");
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <- getReportingMachineInfo");
    return rep;
  }

  /**
   * Schedule Xmit VPD for a machine one day from now, unless it is already scheduled.
   * @param machType
   * @param machModel
   * @param machSerial
   */
  public static void scheduleXmitVPD(String machType, String machModel, String machSerial)
  {
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> scheduleXmitVPD");

    String sParm = "XmitVPD "+machType+" "+machModel+" "+machSerial; // make a scheduled operation string

    Trace.trace("ESA    F", "[ServiceAgentUtils] ScheduledOperation options: "+sParm);
    ESAbatchXmitVPD xmitVPD = new ESAbatchXmitVPD(machType, machModel, machSerial); 

    try
    {
      HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
      Schedulable operation = new ESAXmitServiceInfoSchedulable();
      OperationTarget target = HMC.getHMC();        
      List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);

      boolean sendit = true; // assume we can send
      if(listOfScheduledOps != null)
      {
        for(int ix = 0; ix < listOfScheduledOps.size(); ix++)
        {
          ScheduledOperation so = (ScheduledOperation)listOfScheduledOps.get(ix);
          Object xmitParms = so.getOperationParameters();
          if(xmitParms != null)
          {
            Trace.trace("ESA    F", "[ServiceAgentUtils] sched objname: "+xmitParms.getClass().getName());
            if(xmitVPD.equals(xmitParms))
            {
              Trace.trace("ESA    F", "[ServiceAgentUtils] Xmit VPD already scheduled: "+sParm);
              sendit = false;
              break;  // quit looking as this has been found                  
            }
          }
          else
          {
            Trace.trace("ESA    F", "[ServiceAgentUtils] no parms");
          }
        }
      }

      if(sendit)
      {
        Trace.trace("ESA    F", "[ServiceAgentUtils] Schedule Xmit VPD: "+sParm);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String datetime = "";

        Date date = new Date();	
        datetime = df.format(date);
        Trace.trace("ESA    F", "[ServiceAgentUtils] current datetime: " + datetime );

        // next schedule time is 1 day from now
        date.setTime(date.getTime()+ (24*3600*1000L));  // reset,  + 1 day
        datetime = df.format(date);
        Trace.trace("ESA    F", "[ServiceAgentUtils] scheduled datetime: " + datetime );   

        // create the schedule
        Schedule schedule = new Schedule(date, (20*60*1000L), 1, 0); 
        Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
        ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, xmitVPD); // create the actual operation
        target.getScheduler().addScheduledOperation(schedop); // wire it up
      } 
    }
    catch(Throwable t)
    {
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }        
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitVPD");
  }  

  /**
   * Schedule the EED request now.
   * @param eedRequest
   * @return 0 when scheduled, 1 on failure
   */
  public static int scheduleXmitEED(ESAbatchEEDrequest eedRequest)
  {

    Trace.trace("ESA    F", "[ServiceAgentUtils] --> scheduleXmitEED");
    String passiveMode = getFtpServerPassiveMode();
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> passive mode: "+passiveMode);

    int rc = 0;
    try
    {
      Calendar now = Calendar.getInstance();

      // create the schedule
      Schedule schedule = new Schedule(now.getTime(), (20*60*1000L), 1, 1);
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, eedRequest);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      rc = 1;
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitEED");
    return rc;
  }

  /**
   * Schedule immediate transmission of PM data (non-delayed)
   * @param batchXmitPMImmed
   * @return 0 when scheduled, 1 on failure
   */
  public static int scheduleXmitPMImmed(ESAbatchXmitPMImmed batchXmitPMImmed)
  {
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> scheduleXmitPMImmed");
    int rc = 0;
    try
    {
      Calendar now = Calendar.getInstance();
      // create the schedule
      Schedule schedule = new Schedule(now.getTime(), (20*60*1000L), 1, 1);
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitPMImmed);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      rc = 1;
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitPMImmed");
    return rc;
  }

  /**
   * Schedule a recurring PM transmission starting at PMdate, every PMfreq days.
   * @param batchXmitPMSched
   * @param PMdate
   * @param PMfreq
   * @return 0 when scheduled, 1 on failure
   */
  public static int scheduleXmitPMSched(ESAbatchXmitPMSched batchXmitPMSched, Date PMdate, int PMfreq)
  {
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> scheduleXmitPMSched");
    int rc = 0;
    try
    {
      // create the schedule
      Schedule schedule = new Schedule( PMdate, (20*60*1000L), -1, PMfreq*24L*3600*1000L );
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitPMSched);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      rc = 1;
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitPMSched");
    return rc;
  }

  /**
   * Schedule a recurring transmission starting at date, every freq days.
   * @param batchXmitSched
   * @param date
   * @param freq
   * @return 0 when scheduled, 1 on failure
   */
  public static int scheduleXmitSched(ESAbatchXmitSched batchXmitSched, Date date, int freq)
  {
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> scheduleXmitSched");
    int rc = 0;
    try
    {
      // create the schedule
      Schedule schedule = new Schedule( date, (20*60*1000L), -1, freq*24L*3600*1000L);
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); 
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitSched);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      rc = 1;
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitSched");
    return rc;
  }
	
	public static void removeScheduledOps(String SchedOpKey) {
 		Trace.trace("ESA    T","--> removeScheduledOps()");
	
		try {
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable   operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget    target = HMC.getHMC();
	
			List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
		
			int size = listOfScheduledOps.size();	
		
			Trace.trace("ESA    F", "[ServiceAgentUtils] number of scheduled ops to review: " + size );
				
			ScheduledOperation so;	
			Object xmitParms;	
			for (int ix = 0;ix < size; ix++) {
				if (listOfScheduledOps.get(ix) != null) {
					so = (ScheduledOperation) listOfScheduledOps.get(ix);
					xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F","[ServiceAgentUtils] looking at schedops object: " + xmitParms.getClass().getName());
						if (xmitParms.getClass().getName().endsWith(SchedOpKey )) {
							Trace.trace("ESA    F","[ServiceAgentUtils] Found scheduled event to remove: " + xmitParms.getClass().getName());
							try {
								scheduler.removeScheduledOperation(so);
							} catch (SchedulerException e) {
								Trace.trace("ESA    F","[ServiceAgentUtils] caught OperationRemoveException ");
								Trace.trace("ESA    F",e);
							}
						}
					} else {
						Trace.trace("ESA    F","xmitParms was null");
					}
				} else {
					Trace.trace("ESA    F","no schedule ops to process");
				}
			}
		}
		catch (Throwable t) {
			Trace.trace("ESA    F","[ServiceAgentUtils] caught exception" );
			Trace.trace("ESA    F",t);
		}
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- removeScheduledOps()");	
	}
	
	public static boolean queryScheduledOps(String SchedOpKey) {
 		Trace.trace("ESA    T","--> queryScheduledOps()");	
		
		boolean result = false;
		
		try {
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable   operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget    target = HMC.getHMC();
	
			List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
		
			int size = listOfScheduledOps.size();	
		
			Trace.trace("ESA    F", "[ServiceAgentUtils] number of scheduled ops to review: " + size );
				
			ScheduledOperation so;	
			Object xmitParms;	
			for (int ix = 0;ix < size; ix++) {
				if (listOfScheduledOps.get(ix) != null) {
					so = (ScheduledOperation) listOfScheduledOps.get(ix);
					xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F","[ServiceAgentUtils] looking at schedops object: " + xmitParms.getClass().getName());
						if (xmitParms.getClass().getName().endsWith(SchedOpKey) ) {
							Trace.trace("ESA    F","[ServiceAgentUtils] Found scheduled event: " + xmitParms.getClass().getName());
							result = true;
							break;
						}
					} else {
						Trace.trace("ESA    F","xmitParms was null");
					}
				} else {
					Trace.trace("ESA    F","no schedule ops to process");
				}
			}
		}
		catch (Throwable t) {
			Trace.trace("ESA    F","[ServiceAgentUtils] caught exception" );
			Trace.trace("ESA    F",t);
		}
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- queryScheduledOps()");

		return result;	
	}	
	
	public static int checkInitialHeartbeat() {
		
		int rc = 0;
		
 		Trace.trace("ESA    T","[ServiceAgentUtils] --> checkInitialHeartbeat");	
		
		boolean queryResult = queryScheduledOps("ESAbatchXmitSched");
		if (!queryResult) {
			boolean xmitSetting = getExecutionSetting();
			if (xmitSetting) {
				scheduleXmitSched(new ESAbatchXmitSched(), new Date(getExecutionTimeOfDay()),getExecutionFrequency() );
			}
		}
		
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- checkInitialHeartbeat");	
		
		return rc;
	}
	
	public static String getHmcType() {
		String hmcType = "";
		Trace.trace("ESA    F","[ServiceAgentUtils] --> getHmcType");
       	Properties hmcProperties = new Properties();
    	try {
     		FileInputStream in = new FileInputStream("/opt/hsc/data/hmcType.properties");
    		hmcProperties.load(in);
    		in.close();
		
			if (hmcProperties.size() > 0) {
				hmcType = hmcProperties.getProperty("HMCTYPE", "ipHMC");
				Trace.trace("ESA    F","[ServiceAgentUtils] hmcType: " + hmcType );
			} else {
				Trace.trace("ESA    F","[ServiceAgentUtils] zero entries in file: " + "/opt/hsc/data/hmcType.properties" );
			}
		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] error loading file: " + "/opt/hsc/data/hmcType.properties" );		
			Trace.trace("ESA    F",e);			
		}
		
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- getHmcType");	
		
		return hmcType;
	}
	
	public static File processDump(File theDump, int callHomeLimit ) {
		
		File newFile = theDump;
		
		if (theDump.exists()) {
		
			if (theDump.length() > callHomeLimit) {
				
				Trace.trace("ESA    F","[ServiceAgentUtils] theDump.length: " + theDump.length() );
				
				int fileEntrySize=0;
				int dumpHeaderSize=0;					
				long totalDumpSize=0;
				long totalBytesCopied=0;
				
				SortedMap sMap = new TreeMap(PRIORITY_ORDER);
				
				try {
					FileInputStream fis = new FileInputStream(theDump);

					// room for a whole directory entry (an entry size must not exceed 4096)
					byte[] data= new byte[4096];
					int bytesRead = fis.read(data, 0, 64);
			
					Trace.trace("ESA    F","[ServiceAgentUtils] header: " );
					Trace.trace("ESA    F",data );

						fileEntrySize = ByteArray.extractU16(data, 0x08, false );
						
						Trace.trace("ESA    F","[ServiceAgentUtils] the end if the file directory is at: " + fileEntrySize );
						
						Trace.trace("ESA    F","[ServiceAgentUtils] read in the first section:");
						bytesRead = fis.read(data, 0, 32);
			
						Trace.trace("ESA    F","[ServiceAgentUtils] section: " + data );
						Trace.trace("ESA    F",data );
						
						boolean atEndOfDirectory = false;
						int sectionNumber = 1;
						
						while (!atEndOfDirectory) {
							sectionInfo si = new sectionInfo();
							si.section = sectionNumber;
							si.entrySize = ByteArray.extractU16(data, 0x8, false);
							si.priority = ByteArray.extractU16(data, 0xA, false);			
							si.size = extractU64(data, 0x18, false);
					
							Trace.trace("ESA    F","[ServiceAgentUtils]         section: " + si.section );
							Trace.trace("ESA    F","[ServiceAgentUtils]       entrySize: " + si.entrySize );
							Trace.trace("ESA    F","[ServiceAgentUtils] sectionPriority: " + si.priority );
							Trace.trace("ESA    F","[ServiceAgentUtils]     sectionSize: " + si.size );
					
							sMap.put(si,new Integer(sectionNumber));
							
							sectionNumber++;
						
							long lastSectionFlag = ByteArray.extractU32(data,0x10, false);
					
							Trace.trace("ESA    F","[ServiceAgentUtils] last section data is " + lastSectionFlag );
					
							if ((lastSectionFlag & 0x01) > 0 ) {
								atEndOfDirectory = true;
								Trace.trace("ESA    F","[ServiceAgentUtils] last section is true" );
							} else {
								Trace.trace("ESA    F","[ServiceAgentUtils] last section is false" );
							}
					
							// exclude the last 32 bytes we read in
							int bytesToRead = si.entrySize - 32;
							Trace.trace("ESA    F","[ServiceAgentUtils] bytes to read are " + bytesToRead );
					
							// read the remainder of the section header
							fis.read(data, 0, bytesToRead);
					
							Trace.trace("ESA    F","[ServiceAgentUtils] the remainder data is:");
							Trace.trace("ESA    F",data );
					
						
							// read the next chunk of data to analyze
							Trace.trace("ESA    F","[ServiceAgentUtils] read the next header:");
				
							if (!atEndOfDirectory) {
								fis.read(data, 0, 32);
						
								Trace.trace("ESA    F","[ServiceAgentUtils] the next header: " + data );
							} else {
								Trace.trace("ESA    F","[ServiceAgentUtils] at the end don't read the next chunk" );
							}
						
						}
						Trace.trace("ESA    F","[ServiceAgentUtils] we are at the end of the directory entires");
				
						fis.close();
						
						Trace.trace("ESA    F","[ServiceAgentUtils] fileEntrySize: " + fileEntrySize );						
						
						int totalBytes = fileEntrySize;
						
						for ( Iterator sizeIterator=sMap.entrySet().iterator(); sizeIterator.hasNext(); ) {
 							Map.Entry e =  (Map.Entry)sizeIterator.next();
				 			sectionInfo si = (sectionInfo) e.getKey();
							Integer section =  (Integer) e.getValue();
					
							totalBytes += si.entrySize;
						}
						
						for ( Iterator addIterator=sMap.entrySet().iterator(); addIterator.hasNext(); ){ 
  							Map.Entry e = (Map.Entry)addIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();
					
							if ((totalBytes + si.size) <= callHomeLimit ) {
								si.add = true;
								totalBytes += si.size;
							} else {
								si.add = false;
							}
							
   							Trace.trace("ESA    F","[ServiceAgentUtils]       section: " + section.intValue() );
   							Trace.trace("ESA    F","[ServiceAgentUtils]     entrySize: " + si.entrySize );
   							Trace.trace("ESA    F","[ServiceAgentUtils]      priority: " + si.priority );
   							Trace.trace("ESA    F","[ServiceAgentUtils]          size: " + si.size );
   							Trace.trace("ESA    F","[ServiceAgentUtils]           add: " + si.add );
						}
						

						
						fis = new FileInputStream(theDump);
					
						int numBytes = 0;

						byte[] cdata = new byte[4096];
				
						String fileLocation = BaseFileControl.getFilePath("esadirectory") + theDump.getName();
					
						FileOutputStream fos = new FileOutputStream(fileLocation);
					
						BufferedOutputStream dest2 = new BufferedOutputStream(fos, cdata.length);
					
					
						Trace.trace("ESA    F",	"[ServiceAgentUtils] copying fileDirectorySection: " + fileEntrySize );					
					
						int count;
						int bytesToCopy = fileEntrySize;
						for (int wrkBytes = 0; wrkBytes < bytesToCopy; wrkBytes += count) {
							if (((bytesToCopy - wrkBytes) / cdata.length) > 0) {
		                   		numBytes = cdata.length;
							} else {
		                   		numBytes = (bytesToCopy - wrkBytes) % cdata.length;
							}
		               		count = fis.read(cdata, 0, numBytes);
		               		dest2.write(cdata, 0, count);
		         		}
					
						totalBytesCopied +=fileEntrySize;
					
						SortedMap sectionMap = new TreeMap(SECTION_ORDER);
						sectionMap.putAll(sMap);
						
						for ( Iterator copyIterator=sectionMap.entrySet().iterator(); copyIterator.hasNext(); ) {						
  							Map.Entry e = (Map.Entry)copyIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();

							int sectionRead = fis.read(cdata, 0, si.entrySize);
							if (!si.add ) {
								Trace.trace("ESA    F","[ServiceAgentUtils] zero size in section: " + section.intValue() );
	
								// zero out the section length
								Arrays.fill(cdata, 0x18, 0x20, (byte)0x00);
	
								int not_transmitted = cdata[0x13] | 0x02;
	
								// indicate that the section was not transmitted
								cdata[0x13] = (byte)not_transmitted;
	
								Trace.trace("ESA    F","[ServiceAgentUtils]        not_transmitted: " + not_transmitted );
								Trace.trace("ESA    F","[ServiceAgentUtils]       cdata[0x10-0x14]: " + hexByteArrayToString(cdata, 0x10, 4) );
							}
							dest2.write(cdata, 0, sectionRead);
						
							totalBytesCopied += si.entrySize;
						}
						
						for ( Iterator addedCopyIterator=sectionMap.entrySet().iterator(); addedCopyIterator.hasNext(); ) {						
  							Map.Entry e = (Map.Entry)addedCopyIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();
						
							if (si.add) {
								int addedRead;
	   							Trace.trace("ESA    F","[ServiceAgentUtils] copying section: " + section.intValue() );
   								Trace.trace("ESA    F","[ServiceAgentUtils]       entrySize: " + si.entrySize );
   								Trace.trace("ESA    F","[ServiceAgentUtils]        priority: " + si.priority );
   								Trace.trace("ESA    F","[ServiceAgentUtils]            size: " + si.size );
   								Trace.trace("ESA    F","[ServiceAgentUtils]             add: " + si.add );

								bytesToCopy = (int) si.size;									
								for (int wrkBytes = 0; wrkBytes < bytesToCopy; wrkBytes += addedRead) {
		               				if (((bytesToCopy - wrkBytes) / cdata.length) > 0) {
		                       			numBytes = cdata.length;
		               				} else {
		                       			numBytes = (bytesToCopy - wrkBytes) % cdata.length;
		               				}
		               				addedRead = fis.read(cdata, 0, numBytes);
		               				dest2.write(cdata, 0, addedRead);
		         				}
							
								totalBytesCopied += si.size;
								
							} else {
								fis.skip(si.size);   // the dropped section's data is not copied
							}
						}
												
						Trace.trace("ESA    F","[ServiceAgentUtils] totalBytesCopied: " + totalBytesCopied );				
					
						dest2.flush();
						dest2.close();
						fos.close();
						fis.close();
					
						newFile = new File(fileLocation);

				} catch (Exception e) {
					Trace.trace("ESA    F","[ServiceAgentUtils] got exeception read the file" );
					Trace.trace("ESA    F",e);	
				}
			} else {
				Trace.trace("ESA    F","[ServiceAgentUtils] file under limit: " + theDump.getPath());
				newFile = theDump;				
			}
		} else {
			Trace.trace("ESA    F","[ServiceAgentUtils] file does not exist: " + theDump.getPath());
		}
		return newFile;
	}
	
	public static boolean isOEM() {
		
		boolean result = !(new File("/opt/hsc/data/ibmserviced.dat").exists());
		
		if (result ) {
			Trace.trace("ESA    F","OEM environment");
		} else {
			Trace.trace("ESA    F","IBM environment");
		}
		
		return result;
		
	}
	
	public static int buildZipFile( String outputZipFile, ArrayList files, boolean remove ) {
		
		Trace.trace("ESA    T","[ServiceAgentUtils] -> buildZipFile");

		byte bn = 3;
		Log theLog = new Log((byte) -86,
				 		 	 (byte) -45,
							 (short) 0,
							 null,
							 null,
					 	 	 null,
					 	 	 null,
					 	 	 null);
		
		String goodFiles = "FilesSuccessfullyAdded to Zip["+outputZipFile+"]=";
		String badFiles  = "FilesUnsuccessfullyAddedtoZip["+outputZipFile+"]=";

		int rc = 0;
		
		final int BUFFER = 4096;

		try {
	     	BufferedInputStream origin = null;
	     	FileOutputStream dest = new FileOutputStream(outputZipFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			out.setMethod(ZipOutputStream.DEFLATED);

			byte data[] = new byte[BUFFER];
			for(int i=0; i < files.size(); i++) {
				File delFile = new File((String)files.get(i));
				if( delFile != null && delFile.exists() ) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + (String)files.get(i));
					FileInputStream fi = new FileInputStream((String)files.get(i));
					origin = new BufferedInputStream(fi, BUFFER);
					ZipEntry entry = new ZipEntry(delFile.getName());
		       		out.putNextEntry(entry);
		       		int count;
		       		while ((count = origin.read(data, 0, BUFFER)) != -1) {
		        		out.write(data, 0, count);
		       		}
		     		origin.close();
		     		goodFiles += "["+(String)files.get(i)+"]";
		     		if( remove == true ) {
		     			Trace.trace("ESA    F","[ServiceAgentUtils] delete file: " + (String)files.get(i) );
                            delFile.delete();
                        }
				} else {
					Trace.trace("ESA    F","[ServiceAgentUtils] File does not exist: " + (String)files.get(i) );
					badFiles += "["+(String)files.get(i)+"]";
				}
			}

			out.close();

		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip" );
			Trace.trace("ESA    F",e);
	  	    bn++;
	        theLog.add(bn, e);

		}

		theLog.add((byte) 3, goodFiles);
  	    bn++;
        theLog.add(bn, badFiles);
        theLog.setEventName("SaZipFile");
        theLog.log();

		return rc;

	}

	public static int buildGZipFile( String outputGZipFile, String fileToGzip, boolean remove ) {
		
		Trace.trace("ESA    T","[ServiceAgentUtils] -> buildGZipFile");

		byte bn = 3;
		Log theLog = new Log((byte) -86,
				 		 	 (byte) -45,
							 (short) 0,
							 null,
							 null,
					 	 	 null,
					 	 	 null,
					 	 	 null);
		
		String goodFiles = "FileSuccessfullyAdded to GZip["+outputGZipFile+"]=";
		String badFiles  = "FileUnsuccessfullyAdded to GZip["+outputGZipFile+"]=";

		int rc = 0;
		
		final int BUFFER = 4096;

		try {
	     	BufferedInputStream origin = null;
	     	FileOutputStream dest = new FileOutputStream(outputGZipFile);
			GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(dest));

			byte data[] = new byte[BUFFER];
			File delFile = new File(fileToGzip);
			if( delFile != null && delFile.exists() ) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + fileToGzip);
				FileInputStream fi = new FileInputStream(fileToGzip);
				origin = new BufferedInputStream(fi, BUFFER);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
                goodFiles += "["+fileToGzip+"]";
                if( remove == true ) {
                    Trace.trace("ESA    F","[ServiceAgentUtils] delete file: " + fileToGzip );
                    delFile.delete();
                }
            } else {
                Trace.trace("ESA    F","[ServiceAgentUtils] File does not exist: " + fileToGzip );
                badFiles += "["+fileToGzip+"]";
            }

			out.close();

		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip" );
			Trace.trace("ESA    F",e);
	  	    bn++;
	        theLog.add(bn, e);

		}

		theLog.add((byte) 3, goodFiles);
  	    bn++;
        theLog.add(bn, badFiles);
        theLog.setEventName("SaGZipFile");
        theLog.log();

		return rc;

	}

  private static String OEMProblemDir=null;

  public static Object notifyOEM(String eventType, Object parms)
  {
    Trace.trace("ESA    T","[ServiceAgentUtils] -> notifyOEM("+parms+")");
    
    if(OEMProblemDir==null)
    {
      try
      {
        // TODO: Do we have to prevent more than one thread from being in
        // this lookup section at a time?
        Trace.trace("ESA    F","[ServiceAgentUtils] Find the OEM problem description directory");
        OEMProblemDir=BaseFileControl.getFilePath("oemproblemdir");
      }
      catch(HException he)
      {
        Trace.trace("ESA    F","[ServiceAgentUtils] DFC lookup for oemproblemdir failed");
        return(null);
      }
    }
    
    String problemDescriptionFile="";
    
    try
    {
      if(eventType.equals("DumpCallHome"))
      {
        HMC hmc=HMC.getHMC();
        NetworkInfo networkInfo=NetworkSettings.getNetworkSettings().getNetworkInfo();
        String hmcName=hmc.getDisplayableName().toString();
  
        if(networkInfo!=null && networkInfo.getComputerName().length()>0 && networkInfo.getDomainName().length()>0)
        {
          hmcName=networkInfo.getComputerName()+"."+networkInfo.getDomainName();
        }
        OEMeedOnlyInfo eedInfo=(OEMeedOnlyInfo)parms;
        String FileName=eedInfo.eedFileLocation;
        FileName=FileName.replaceAll("/", ".");
        FileName=FileName.replaceAll("-", ".");
          
        problemDescriptionFile = OEMProblemDir+eventType+FileName+".dat";
        BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(problemDescriptionFile),"UTF-8"));
        try
        {
          writeString(w,"EventType",eventType);
          writeString(w,"FDMachineType",eedInfo.machineType);
          writeString(w,"FDMachineModel",eedInfo.machineModel);
          writeString(w,"FDMachineSerial",eedInfo.machineSerial);
          writeBoolean(w,"EverCallHome",true);
          writeString(w,"HSCId",hmc.getMachineType()+hmc.getMachineModel());
          writeString(w,"HSCName",hmc.getMachineSerial());
          writeString(w,"HMCNameContainingDumpFile",hmcName);
          writeString(w,"DumpID",eedInfo.eedFileLocation);
        }
        finally
        {
          w.close();
        }
      }
      else
      {
        CommonProblem p = (CommonProblem)parms;
        problemDescriptionFile=OEMProblemDir +eventType+"." +p.getProblemNumber()+".dat";
        buildProblemDescriptionFile(p, problemDescriptionFile, eventType);
      }
      
      Trace.trace("ESA    F","[ServiceAgentUtils] Done writing file; about to invoke OEM program");
      
      try
      {
        Process proc=Runtime.getRuntime().exec(new String[] {"/opt/hsc/bin/callsa", "-f", problemDescriptionFile});
        int rc=getExitStatus(proc);
        Trace.trace("ESA    F","[ServiceAgentUtils] Exit status from /opt/hsc/bin/callsa = "+rc);
        
        File pdf=new File(problemDescriptionFile);
        
        pdf.delete();
      }
      catch(IOException npioe)
      {
        Trace.trace("ESA    F","[ServiceAgentUtils] IOException occurred while trying to invoke /opt/hsc/bin/callsa: "+npioe);
      }
    }
    catch(IOException ioe)
    {
      Trace.trace("ESA    F","[ServiceAgentUtils] IOException occurred while writing "+problemDescriptionFile+": "+ioe);
    }
    
    Trace.trace("ESA    T","[ServiceAgentUtils] <- notifyOEM");
    return(null);
  }
  
  /**
   * Writes the problem description file that is handed to the OEM service agent program.
   */
  public static void buildProblemDescriptionFile(CommonProblem p, String problemDescriptionFile, String eventType) throws IOException
  {
    HMC                hmc          = HMC.getHMC();
    NetworkInfo        networkInfo  = NetworkSettings.getNetworkSettings().getNetworkInfo();
    String             hmcName      = hmc.getDisplayableName().toString();

    // TODO: We could probably grab the HMC name in a more structured fashion-- we may not have had a valid host
    // name and domain earlier
    
    if(networkInfo!=null && networkInfo.getComputerName().length()>0 && networkInfo.getDomainName().length()>0)
      hmcName=networkInfo.getComputerName()+"."+networkInfo.getDomainName();

    BufferedWriter     w            = null;
    
    try 
    {
      w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(problemDescriptionFile),"UTF-8"));
      Trace.trace("ESA    F","[ServiceAgentUtils] About to write Problem description file: " +problemDescriptionFile);
        
      int        count                = 0;
      CommonDataEvent primaryDataEvent =  p.getPrimaryDataEvent();
      SaelDataEvent   sael             = null;
      PelDataEvent    pel              = null;
        
      if(primaryDataEvent!=null)
      {
        if(primaryDataEvent instanceof SaelDataEvent)
          sael=(SaelDataEvent)primaryDataEvent;
        else if(primaryDataEvent instanceof PelDataEvent)
          pel=(PelDataEvent)primaryDataEvent;
      }

        
      /* Section related to the event being reported */
      writeString(w,"EventType",eventType);
        

      PASystem system = p.getFailingSystem();
      if (system != null) {
          writeString(w, "FDMachineType", system.getMachineType());
          writeString(w, "FDMachineModel", system.getMachineModel());
          writeString(w, "FDMachineSerial", system.getMachineSerial());
      } else {
          writeString(w, "FDMachineType", "");
          writeString(w, "FDMachineModel", "");
          writeString(w, "FDMachineSerial", "");
      }

      //Common problem section
      writeNumeric(w,"ProblemNumber",p.getProblemNumber());
      writeString(w,"RefCode",p.getRefcode());
      writeNumeric(w,"DuplicateCount",p.getDuplicateCount());
      writeTimestamp(w,"OriginalTimeStamp",p.getFirstReportedTimestamp());
      writeTimestamp(w,"LastReportedTimeStamp",p.getLastReportedTimestamp());
      writeTimestamp(w,"CreatedTimeStamp",p.getProblemTimeStamp());

      // This flag controls whether a machine typically calls home for this problem, not whether
      // it has actually called home.  For ProblemCallHome the flag is forced to true.
      if(eventType.equals("ProblemCallHome"))
          writeBoolean(w,"EverCallHome",true);
      else
          writeBoolean(w,"EverCallHome",p.isCallHome());
      
      writeBoolean(w,"CalledHome",p.getPMH()!=null);

      system = p.getReportingRemoteMachineSystem();
      if (system != null) {
          writeString(w, "CECMachineType", system.getMachineType());
          writeString(w, "CECMachineModel", system.getMachineModel());
          writeString(w, "CECMachineSerialNumber", system.getMachineSerial());
      }

      String temp = p.getDescription().toString();
      if(temp==null)
      {
        temp="none";
      }
      
      if (temp.length() > 54) {
          /* Descriptions longer than 54 chars:
           *  Description will be the first 54 chars 
           *  Detail-description will be the entire desc
           */
          writeString(w, "Description", temp.substring(0, 54));
          writeString(w, "Detail-Description", temp);
      } else {
          writeString(w, "Description", temp);
      }
        
      if ("DumpCallHome".equals(eventType)
              || "ProblemCallHome".equals(eventType)
              || "ProblemClose".equals(eventType)
              || "ProblemEED".equals(eventType)
              || "ProblemOpen".equals(eventType)) 
      {
        // No EventText for these event types.
      }
      else
      {
        LocalizableText eventText=p.getServiceableEventText();
          
        if(eventText!=null)
          writeString(w,"EventText",eventText.toString());
      }
        
        writeString(w,"HSCId",hmc.getMachineType()+hmc.getMachineModel());
        writeString(w,"HSCName",hmc.getMachineSerial());
        
        /* FRU Data */
        List frus=p.getParts();
        
        if(frus!=null && frus.size()>0)
        {
          String[]   FRUCCINs                                 = new String[frus.size()];
          String[]   FRUEnclosureMachineTypeModels            = new String[FRUCCINs.length];
          String[]   FRUEnclosureMachineSerialNumbers         = new String[FRUCCINs.length];
          String[]   FRULogicControllingCECMachineTypeModels  = new String[FRUCCINs.length];
          String[]   FRULogicControllingCECMachineSerialNumbers = new String[FRUCCINs.length];
          String[]   FRUPowerControllingCECMachineTypeModels  = new String[FRUCCINs.length];
          String[]   FRUPowerControllingCECMachineSerialNumbers = new String[FRUCCINs.length];
          String[]   FRUPartNumbers                            = new String[FRUCCINs.length];
          String[]   FRUPartNumberReplaces                    = new String[FRUCCINs.length];
          boolean[]  FRURecentlyReplaceds                     = new boolean[FRUCCINs.length];
          long[]     FRUReplaceTimestamps                     = new long[FRUCCINs.length];
          String[]   FRUAddLocations                          = new String[FRUCCINs.length];
          String[]   FRUAddPartNumbers                        = new String[FRUCCINs.length];
          long[]     FRUAddReplaceTimestamps                  = new long[FRUCCINs.length];
          String[]   FRUClasss                                = new String[FRUCCINs.length];
          long[]     FRUReplacementPrioritys                  = new long[FRUCCINs.length];
          String[]   FRUConcurrentMaintenances                = new String[FRUCCINs.length];
          String[]   FRUDescriptions                          = new String[FRUCCINs.length];
          String[]   FRUSerialNumbers                         = new String[FRUCCINs.length];
          CommonPaFru fru                                      =  null;
          Iterator   it                                       =  frus.iterator();
          ArrayList  locations                                =  null;

          for(int i=0;i<FRUCCINs.length;i++)
          {
            fru=(CommonPaFru)it.next();

            system = fru.getEnclosureSystem();
            if (system != null) {
                FRUEnclosureMachineTypeModels[i] = system.getMachineType() +
                    "-" + system.getMachineModel();
                FRUEnclosureMachineSerialNumbers[i] =
                        system.getMachineSerial();
            } else {
                FRUEnclosureMachineTypeModels[i] = null;
                FRUEnclosureMachineSerialNumbers[i] = null;
            }
            // FRUPartNumbers get the FRU's locations appended to the
            // part number, separated by blanks.
            FRUPartNumbers[i]=fru.getPartNumber();
            locations=fru.getLocationList();
            if(locations!=null)
            {
              Iterator iter=locations.iterator();
              while(iter.hasNext())
                FRUPartNumbers[i]=FRUPartNumbers[i]+" "+(String)iter.next();
            }
            
            FRUPartNumberReplaces[i]=fru.getPreviousPartNumber();
            FRURecentlyReplaceds[i]=fru.isReplacedPrior();
            FRUReplaceTimestamps[i]=fru.getReplacedTimeStamp();
            FRUAddLocations[i]=null;
            FRUAddPartNumbers[i]=null;
            FRUAddReplaceTimestamps[i]=0L;
            FRUConcurrentMaintenances[i]=null;
            FRUDescriptions[i]=fru.getDescription();
            FRUSerialNumbers[i]=fru.getSerialNumber();
            
            if(fru instanceof PIFru)
            {
              PIFru             pifru        = (PIFru)fru;

              FRUCCINs[i]=pifru.getCCIN();
            
              system = pifru.getLogicControllingSystem();
              if (system != null) {
                  FRULogicControllingCECMachineTypeModels[i] =
                          system.getMachineType() + "-" +
                          system.getMachineModel();
                  FRULogicControllingCECMachineSerialNumbers[i] =
                          system.getMachineSerial();
              } else {
                  FRULogicControllingCECMachineTypeModels[i] = null;
                  FRULogicControllingCECMachineSerialNumbers[i] = null;
              }
            
              system = pifru.getPowerControllingSystem();
              if (system != null) {
                  FRUPowerControllingCECMachineTypeModels[i] =
                          system.getMachineType() + "-" +
                          system.getMachineModel();
                  FRUPowerControllingCECMachineSerialNumbers[i] =
                          system.getMachineSerial();
              } else {
                  FRUPowerControllingCECMachineTypeModels[i] = null;
                  FRUPowerControllingCECMachineSerialNumbers[i] = null;
              }
            
              FRUClasss[i]=pifru.getLocalizableFruClass().toString();
              FRUReplacementPrioritys[i]=pifru.getNumericPriority();
            }
          }
          
          writeMultiValueString(w,"FRUCCIN",FRUCCINs);
          writeMultiValueString(w,"FRUEnclosureMachineTypeModel",FRUEnclosureMachineTypeModels);
          writeMultiValueString(w,"FRUEnclosureMachineSerialNumber",FRUEnclosureMachineSerialNumbers);
          writeMultiValueString(w,"FRULogicControllingCECMachineTypeModel",FRULogicControllingCECMachineTypeModels);
          writeMultiValueString(w,"FRULogicControllingCECMachineSerialNumber",FRULogicControllingCECMachineSerialNumbers);
          writeMultiValueString(w,"FRUPowerControllingCECMachineTypeModel",FRUPowerControllingCECMachineTypeModels);
          writeMultiValueString(w,"FRUPowerControllingCECMachineSerialNumber",FRUPowerControllingCECMachineSerialNumbers);
          writeMultiLineString(w,"FRUPartNumber",FRUPartNumbers);
          writeMultiValueString(w,"FRUPartNumberReplace",FRUPartNumberReplaces);
          writeMultiValueBoolean(w,"FRURecentlyReplaced",FRURecentlyReplaceds);
          writeMultiValueTimestamp(w,"FRUReplaceTimestamp",FRUReplaceTimestamps);
          writeMultiValueString(w,"FRUAddLocation",FRUAddLocations);
          writeMultiValueString(w,"FRUAddPartNumber",FRUAddPartNumbers);
          writeMultiValueTimestamp(w,"FRUAddReplaceTimestamp",FRUAddReplaceTimestamps);
          writeMultiValueString(w,"FRUClass",FRUClasss);
          writeMultiValueNumeric(w,"FRUReplacementPriority",FRUReplacementPrioritys);
          writeMultiValueString(w,"FRUConcurrentMaintenance",FRUConcurrentMaintenances);
          writeMultiValueString(w,"FRUDescription",FRUDescriptions);
          writeMultiValueString(w,"FRUSerialNumber",FRUSerialNumbers);
        }

        /* extended error data information */
        List problemDataDescriptors=p.getProblemDataSet();
        
        if(problemDataDescriptors!=null)
        {
          Iterator iter=problemDataDescriptors.iterator();
          
          count=problemDataDescriptors.size();
          
          String files[]=new String[count];
          
          for(int i=0;i<count;i++)
          {
            ProblemDataDescriptor desc=(ProblemDataDescriptor)iter.next();
            
            files[i] = "name="+desc.getName()+" "+
                       "location="+desc.getFileLocation()+" "+
                       "type="+desc.getType()+" "+
                       "isInZip="+desc.isInZip()+" "+
                       "isCallHomeCandidate="+desc.isCallHomeCandidate();
          }
        
          writeMultiLineString(w,"ExtendedErrorData",files);
        }
        
        /* Dump related information */
        if(p.getDumpLocation()!=null)
        {
            writeString(w,"DumpID",p.getDumpLocation());
            writeString(w,"HMCNameContainingDumpFile",hmcName);
        }
        
        /* Hardware Event information (SAEL/PEL) */
        
        if(sael!=null)
        {
          writeString(w,"CreatorID",sael.getCreatorID());
          writeString(w,"SymptomString",sael.getSymptomString());
         
          writeString(w,"ErrorLabel",sael.getErrorLogLabel());
          writeNumeric(w,"ErrorSequence",sael.getSeqNum());
        
          writeString(w,"OSType",sael.getPartitionOSType());
 
          writeString(w, "PartitionID", sael.getPartitionID());
          writeString(w, "PartitionName", sael.getPartitionName());
          writeString(w, "HostName", sael.getPartitionHostName());
        }
        else if(pel!=null)
        {
          writeString(w,"CreatorID",pel.getCreatorID());
        }
      
        /* PMH information */
        writeString(w,"SystemRefCode",p.getSRC());
        writeString(w,"PMHNumber",p.getPMH());
        
        if (p instanceof PIProblem) {
            // The problem may have additional machines.
            PIProblem pip = (PIProblem) p;
            Set additionalSystems = pip.getAssociatedCECSystems();
            if (additionalSystems != null && additionalSystems.size() > 0) {
                String fdAdditionalMachine[] =
                        new String[additionalSystems.size()];
                Iterator iter = additionalSystems.iterator();
                int i = 0;
                while (iter.hasNext()) {
                    system = (PASystem) iter.next();
                    fdAdditionalMachine[i++] =
                            system.getMachineType() + "-" +
                            system.getMachineModel() + "-" +
                            system.getMachineSerial();
                }
                writeMultiValueString(w, "FDAdditionalMachine",
                                      fdAdditionalMachine);
            }
            
            // ...possibly some cluster information.
            system = pip.getClusterSystem();
            if (system != null) {
                writeString(w, "ClusterMachineTypeModel",
                        system.getMachineType() + "-" +
                        system.getMachineModel());
                writeString(w, "ClusterMachineSerialNumber",
                        system.getMachineSerial());
            }
            
            // ...possibly a federation network ID
            writeString(w, "FederationNetworkID", pip.getSwitchNetworkID());
            
            // Add potential CE comments.
            ArrayList ceComments = pip.getCeComments();
            if (ceComments != null && ceComments.size() > 0) {
                // convert the array list to arrays of names and values
                String[] ceDataNames = new String[ceComments.size()];
                String[] ceDataTexts = new String[ceComments.size()];
                long[] ceDataTimeStamps = new long[ceComments.size()];
                for (int i = 0; i < ceDataNames.length; i++) {
                    CeComment comment = (CeComment) ceComments.get(i);
                    ceDataNames[i] = comment.getCeName();
                    ceDataTexts[i] = comment.getCeComment();
                    ceDataTimeStamps[i] = comment.getCeCommentTimeStamp();
                }
                writeMultiLineString(w, "CEDataName", ceDataNames);
                writeMultiLineString(w, "CEDataText", ceDataTexts);
                writeMultiLineTimestamp(w, "CEDataTimestamp", ceDataTimeStamps);
            }

            writeString(w, "PlatformLogID", pip.getPlatformLogID());
            writeString(w, "SubsystemID", pip.getSubsystemID());
            writeString(w, "EventSeverity", pip.getEventSeverity());
        }        
      }
      finally
      {
        if(w!=null)
          w.close();
      }
  }
  
  private static void writeString(BufferedWriter w, String key, String value) throws IOException
  {
    if(value!=null)
    {
      w.write(key+"<==>"+value+"<=;=>");
      w.newLine();
    }
  }
  
  private static void writeNumeric(BufferedWriter w, String key, long value) throws IOException
  {
      w.write(key+"<==>"+value+"<=;=>");
      w.newLine();
  }
  
  private static void writeBoolean(BufferedWriter w, String key, boolean value) throws IOException
  {
      w.write(key+"<==>"+(value ? "Yes" : "No")+"<=;=>");
      w.newLine();
  }
  
  private static void writeTimestamp(BufferedWriter w, String key, long value) throws IOException
  {
    if(value!=0)
    {
      SimpleDateFormat timestampFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      w.write(key+"<==>"+timestampFormatter.format(new Date(value))+"<=;=>");
      w.newLine();
    }
  }
  
  private static void writeMultiLineString(BufferedWriter w, String key, String[] values) throws IOException
  {
    if(values!=null)
    {
      boolean found=false;
      
      // Ensure that we have at least one live value to write.
      for(int i=0;i<values.length;i++)
      {
        if(values[i]!=null && values[i].length()!=0)
        {
          found=true;
          break;
        }
      }
      
      if(found==true)
      {
        w.write(key+"<==>");
        w.newLine();

        for(int i=0;i<values.length;i++)
        {
          String value=values[i];
          
          w.write(" "+((value==null)?"":(value.replace(';', '.')+" "))+";");
          w.newLine();
        }
        w.write(" <=;=>");
        w.newLine();
      }
    }
  }
  
  private static void writeMultiValueString(BufferedWriter w, String key, String[] values) throws IOException
  {
    if(values!=null)
    {
      boolean found=false;
      
      // Ensure that we have at least one live value to write.
      for(int i=0;i<values.length;i++)
      {
        if(values[i]!=null && values[i].length()!=0)
        {
          found=true;
          break;
        }
      }
      
      if(found==true)
      {
        w.write(key+"<==>");
        for(int i=0;i<values.length;i++)
        {
          String value=values[i];
          
          w.write(" "+((value==null)?"":(value.replace(';', '.')+" "))+";");
        }
        w.write(" <=;=>");
        w.newLine();
      }
    }
  }
  
  private static void writeMultiValueBoolean(BufferedWriter w, String key, boolean[] values) throws IOException
  {
    if(values!=null)
    {
      w.write(key+"<==>");
      for(int i=0;i<values.length;i++)
      {
        boolean value=values[i];
        
        w.write(" "+((value)?"Yes ":"No ")+";");
      }
      w.write(" <=;=>");
      w.newLine();
    }
  }


  /**
   * Write each time in the list given in the values parameter as a separate formatted value,
   * one per line.
   * 
   * @param w The writer
   * @param key The key-like value to be written followed by "<==>"
   * @param values The values to be written as formatted date/time strings
   * @throws IOException if writing fails
   */
  private static void writeMultiLineTimestamp(BufferedWriter w, String key, long[] values)
    throws IOException {
    if (values != null) {
      boolean found = false;
      for (int i = 0; i < values.length; i++) {
        long value = values[i];
        if (value != 0) {
          found = true;
          break;
        }
      }

      if (found) {
        SimpleDateFormat timestampFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        w.write(key+"<==>");
        w.newLine();
        for (int i = 0; i < values.length; i++) {
          long value = values[i];
          w.write(" "+timestampFormatter.format(new java.util.Date(value))+" "+";");
          w.newLine();
        }
        w.write(" <=;=>");
        w.newLine();
      }

    }
  }

  /**
   * Write each time in the list given in the values parameter as a separate formatted value.
   * 
   * @param w The writer
   * @param key The key-like value to be written followed by "<==>"
   * @param values The values to be written as formatted date/time strings
   * @throws IOException if writing fails
   */
  private static void writeMultiValueTimestamp(BufferedWriter w, String key, long[] values)
    throws IOException {
    if (values != null) {
      boolean found = false;
      for (int i = 0; i < values.length; i++) {
        long value = values[i];
        if (value != 0) {
          found = true;
          break;
        }
      }

      if (found) {
        SimpleDateFormat timestampFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        w.write(key+"<==>");
        for (int i = 0; i < values.length; i++) {
          long value = values[i];
          w.write(" "+timestampFormatter.format(new java.util.Date(value))+" "+";");
        }
        w.write(" <=;=>");
        w.newLine();
      }
    }
  }

  /**
   * Write each number in the list given in the values parameter as a separate value.
   * 
   * @param w The writer
   * @param key The key-like value to be written followed by "<==>"
   * @param values The numbers to be written
   * @throws IOException if writing fails
   */
  private static void writeMultiValueNumeric(BufferedWriter w, String key, long[] values)
    throws IOException {
    if (values != null) {
      w.write(key+"<==>");
      for (int i = 0; i < values.length; i++) {
        long value = values[i];
        w.write(" "+value+" "+";");
      }
      w.write(" <=;=>");
      w.newLine();
    }
  }

  /**
   * Get the exit status from a process, waiting for it to complete as 
   * necessary.
   * 
   * @param proc The process
   * @return the exit status of the process
   */
  private static int getExitStatus(Process proc) {
    Trace.trace("ESA    T","->getExitStatus()");
    boolean done = false;
    int exitStatus = -1;
    while (!done) {
      try {
        exitStatus = proc.waitFor();
        done = true;
      } catch (InterruptedException ie) {
        //try again.
      }
    }
    
    Trace.trace("ESA    T","<-getExitStatus() returning "+exitStatus);
    return exitStatus;
  }


  /**
   * extractU64():
   * This method takes a 64 bit integer contained in an array of bytes
   * and extracts it recognizing the endianess of the protocol implementation.
   * @param theArray byte[] The byte array that contains the 64 bit integer
   * @param offset int the offset of the first byte of the integer
   * @param swapBytes boolean determines if the bytes need to be reversed
   * @return long the value that was constructed from the byte array.
   */
  public static long extractU64(byte[] theArray, int offset, boolean swapBytes){
    long theValue;
    if (swapBytes){
      theValue = ((long)(theArray[offset + 7] & 0xFF)) << 56;
      theValue += ((long)(theArray[offset + 6] & 0xFF)) << 48;
      theValue += ((long)(theArray[offset + 5] & 0xFF)) << 40;
      theValue += ((long)(theArray[offset + 4] & 0xFF)) << 32;
      theValue += ((long)(theArray[offset + 3] & 0xFF)) << 24;
      theValue += ((long)(theArray[offset + 2] & 0xFF)) << 16;
      theValue += ((long)(theArray[offset + 1] & 0xFF)) << 8;
      theValue += (long) (theArray[offset] & 0xFF);
    }
    else{
      theValue = ((long)(theArray[offset] & 0xFF)) << 56;
      theValue += ((long)(theArray[offset + 1] & 0xFF)) << 48;
      theValue += ((long)(theArray[offset + 2] & 0xFF)) << 40;
      theValue += ((long)(theArray[offset + 3] & 0xFF)) << 32;
      theValue += ((long)(theArray[offset + 4] & 0xFF)) << 24;
      theValue += ((long)(theArray[offset + 5] & 0xFF)) << 16;
      theValue += ((long)(theArray[offset + 6] & 0xFF)) << 8;
      theValue += ((long) (theArray[offset + 7]) & 0xFF);
    }
    return theValue;
  }
  
  
  /**
   * Convert the MTMS of a storage facility to the MTMS of
   * its associated CECs.
   * 
   * @param machType The storage facility machine type
   * @param machModel The storage facility machine model
   * @param machSerial The storage facility machine serial
   * @return a String[2] array: MTMS of CEC 0 and MTMS of CEC 1; an entry is null if not found 
   */
  private static String[] convertStorageFacilityMTMS(String machType, String machModel, String machSerial) {
    Trace.trace("ESA    T","[ServiceAgentUtils] ->convertStorageFacilityMTMS()");

    //this is the MTMS to try to match
    String inputMTMS = machType+"-"+machModel+"*"+machSerial;

    //there are hardwired paths to try to find this command
    String tempPath = "/usr/bin/lsrsrc";

    //run the command.
    String command =  tempPath+" -D : IBM.EssStorageFacility storageFacilityMTMS managedSystem0MTMS managedSystem1MTMS";

    Process tempProcess = null;

    //return values
    String[] result = {null, null};

    int charRead = 0;

    //run the command
    try {
      tempProcess = Runtime.getRuntime().exec(command);
      
      //wait for the process to finish
      int rc = ServiceAgentUtils.getExitStatus(tempProcess);
      Trace.trace("ESA    F",
          "[ServiceAgentUtils] The lsrsrc command returned with an rc of "+rc+".");
    } catch (IOException ioe) {
      Trace.trace("ESA    F",
          "[ServiceAgentUtils] IOException trying to run lsrsrc "+ioe);
    }

    //read the output from the command
    BufferedReader reader = null;
    StringBuffer stdout = new StringBuffer();
    if (tempProcess != null) {
      try {
        reader = new BufferedReader(new InputStreamReader(tempProcess.getInputStream()));
        while ((charRead = reader.read()) != -1) {
          stdout.append((char)charRead);
        }
      } catch (IOException ioe) {
        Trace.trace("ESA    F",
            "[ServiceAgentUtils] IOException reading stdout: "+ioe);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception e) {
            Trace.trace("ESA    F",
                "[ServiceAgentUtils] Exception closing reader: "+e);
          }
        }
      }
    }

    //Now try to parse the output
    //first tokenize the string by line
    StringTokenizer resultsTok = new StringTokenizer(stdout.toString(), "\n" );
    //if there is at least one token
    if (resultsTok.hasMoreTokens()) {
      //throw out the header line
      resultsTok.nextToken();
      
      //if there is another token
      if (resultsTok.hasMoreTokens()) {
        //throw out the column names line
        resultsTok.nextToken();

        //for each line
        boolean done = false;
        while (resultsTok.hasMoreTokens() && ! done) {
          String line = resultsTok.nextToken();
          //tokenize the line by the colon
          StringTokenizer lineTok = new StringTokenizer(line, ":");

          //if there is a first token
          if (lineTok.hasMoreTokens()) {
            //get the MTMS of the storage facility (or managed system,
            //as the rsrc seems to act like its human name
            String facilityMTMS = trimQuotes(lineTok.nextToken());

            //if this matches the MTMS we're inspecting
            if (facilityMTMS.equals(inputMTMS)) {
              //if there is another token
              if (lineTok.hasMoreTokens()) {
                //Get the first CEC's MTMS
                result[0] = trimQuotes(lineTok.nextToken());

                //if there is another token
                if (lineTok.hasMoreTokens()) {
                  //get the second CEC's MTMS
                  result[1] = trimQuotes(lineTok.nextToken());
                }
              }
              //we got our match, stop searching.
              done = true;
            }
          }
        }
      }
    }

    Trace.trace("ESA    T","[ServiceAgentUtils] <-convertStorageFacilityMTMS() returns "+result[0]+";"+result[1]);
    return result;
  }



  /**
   * Find the storage facility MTMS that belongs to a CEC MTMS.
   * 
   * @param machType The CEC machine type
   * @param machModel The CEC machine model
   * @param machSerial The CEC machine serial
   * @return the storage facility mtms without dashes; null if not found 
   */
  private static String convertCecToStorageFacilityMTMS(String machType, String machModel, String machSerial) {
    Trace.trace("ESA    T","[ServiceAgentUtils] ->convertCecToStorageFacilityMTMS()");

    //this is the MTMS to try to match
    String inputMTMS = machType+"-"+machModel+"*"+machSerial;

    //there are hardwired paths to try to find this command
    String tempPath = "/usr/bin/lsrsrc";
    
    //run the command.
    String command =  tempPath+" -D : IBM.EssStorageFacility storageFacilityMTMS managedSystem0MTMS managedSystem1MTMS";
    
    Process tempProcess = null;

    //return values
    String result = null;

    int charRead = 0;

    //run the command
    try {
      tempProcess = Runtime.getRuntime().exec(command);
      
      //wait for the process to finish
      int rc = ServiceAgentUtils.getExitStatus(tempProcess);
      Trace.trace("ESA    F",
          "[ServiceAgentUtils] The lsrsrc command returned with an rc of "+rc+".");
    } catch (IOException ioe) {
      Trace.trace("ESA    F",
          "[ServiceAgentUtils] IOException trying to run lsrsrc "+ioe);
    }

    //read the output from the command
    BufferedReader reader = null;
    StringBuffer stdout = new StringBuffer();
    if (tempProcess != null) {
      try {
        reader = new BufferedReader(new InputStreamReader(tempProcess.getInputStream()));
        while ((charRead = reader.read()) != -1) {
          stdout.append((char)charRead);
        }
      } catch (IOException ioe) {
        Trace.trace("ESA    F",
            "[ServiceAgentUtils] IOException reading stdout: "+ioe);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception e) {
            Trace.trace("ESA    F",
                "[ServiceAgentUtils] Exception closing reader: "+e);
          }
        }
      }
    }

    //Now try to parse the output
    //first tokenize the string by line
    StringTokenizer resultsTok = new StringTokenizer(stdout.toString(), "\n" );
    //if there is at least one token
    if (resultsTok.hasMoreTokens()) {
      //throw out the header line
      resultsTok.nextToken();
      
      //if there is another token
      if (resultsTok.hasMoreTokens()) {
        //throw out the column names line
        resultsTok.nextToken();

        //for each line
        boolean done = false;
        while (resultsTok.hasMoreTokens() && ! done) {
          String line = resultsTok.nextToken();
          //tokenize the line by the colon
          StringTokenizer lineTok = new StringTokenizer(line, ":");

          //if there is a first token
          if (lineTok.hasMoreTokens()) {
            //get the MTMS of the storage facility (or managed system,
            //as the rsrc seems to act like its human name
            String facilityMTMS = trimQuotes(lineTok.nextToken());

              //if there is another token
              if (lineTok.hasMoreTokens()) {
                //Get the first CEC's MTMS
                String cec0 = trimQuotes(lineTok.nextToken());
                                
                if (cec0.equals(inputMTMS)) {
                  Trace.trace("ESA    F","[ServiceAgentUtils] got a match on CEC0 MTMS: " + inputMTMS);
                  result = facilityMTMS.replaceAll("-*","");
                  done = true;
                } else {

                  //if there is another token
                  if (lineTok.hasMoreTokens()) {
                    //get the second CEC's MTMS
                    String cec1 = trimQuotes(lineTok.nextToken());

                    if (cec1.equals(inputMTMS)) {
                      Trace.trace("ESA    F","[ServiceAgentUtils] got a match on CEC1 MTMS: " + inputMTMS);
                      result = facilityMTMS.replaceAll("-*","");
                      done = true;
                    }
                  }
                }
              }
          }
        }
      }
    }

    Trace.trace("ESA    T","[ServiceAgentUtils] <-convertCecToStorageFacilityMTMS() returns "+result);
    return result;
  }


  //remove all double quotes from the string and trim it
  private static String trimQuotes(String str) {
    int idx = -1;
    while ((idx = str.indexOf("\"")) > -1) {
      str = new StringBuffer().append(str.substring(0, idx)).append(str.substring(idx+1)).toString();
    }
    return str.trim();
  }
 
  public static void startServiceAgent() {
	  Trace.trace("ESA    T", "-> ServiceAgentUtils.startServiceAgent()");
	  
	  //get the SACM instance.
	  SACM sacm = SACM.getSACM();
	  
	  //The SACM is only started when the SACM setting is enabled
	  if (getSACMSetting()) {
		  	Trace.trace("ESA    D", "   ServiceAgentUtils.startServiceAgent() Starting ServiceAgentConnectionManager (SACM)");
		    if (sacm == null) {
	          Trace.trace("ESA    T", "   ServiceAgentUtils.startServiceAgent(): Failed to get the SACM");
		    } else {
		    	sacm.startSACM();
		    }      
	  } else {
		  Trace.trace("ESA    T", "   ServiceAgentUtils.startServiceAgent():No need to start SACM");
	  }
	  Trace.trace("ESA    T", "<- startServiceAgent()");
  }
  
   
  public static void stopServiceAgent() {
	  Trace.trace("ESA    T", "-> ServiceAgentUtils.stopServiceAgent()");
	  //get the SACM instance.
	  SACM sacm = SACM.getSACM();
	  if (sacm == null) {
		  Trace.trace("ESA    T", "   ServiceAgentUtils.stopServiceAgent(): Failed to get the SACM");
	  } else {
		  sacm.stopSACM();
	  }
	  Trace.trace("ESA    T", "<- ServiceAgentUtils.stopServiceAgent()");
  }
  
  
  /**
   * Translate a portion of a byte array to a hex string representation.
   * 
   * @param charBytes The byte array to be translated.
   * @param beginOffset The beginning offset within the byte array.
   * @param numBytes The number of bytes to be translated.
   */
  public static String hexByteArrayToString(byte[] charBytes, int beginOffset,
                                            int numBytes)
                                              throws IllegalArgumentException {

    Trace.trace("ESA    T", "-> RVConvert.hexByteArrayToString");

    if (charBytes== null) return "null";
    if (beginOffset >= charBytes.length || beginOffset < 0) {
        return "begin offset out of range: " + beginOffset;
    }
    if (beginOffset+numBytes > charBytes.length || numBytes < 0) {
        return "numBytes out of range: " + numBytes;
    }

    StringBuffer buffer = new StringBuffer();
    for (int i=beginOffset; i<beginOffset+numBytes; i++) {
      buffer.append(hexDigits.charAt((charBytes[i] & 0xff) >>> 4));
      buffer.append(hexDigits.charAt(charBytes[i] & 0x0f));
    }

    Trace.trace("ESA    T", "<- RVConvert.hexByteArrayToString");

    return buffer.toString();
	
  }

  public static void main(String[] args) {
	  Map aMap = new HashMap();
	  aMap.put("-PrimaryID", "service.user@mail.example");
	  
	  ServiceAgentUtils.ESASendAuthorizeRequest(ESA_SYNC, aMap);
	  
  }
  
  /**
   * Prepare a file for sending: dumps are processed and, on an ESS HMC,
   * the file is packaged as a zip file.
   * 
   * @param EEDFileName the path of the file
   * @param requestType the request type, used in the zip file name
   * @return the file to send
   */
  public static File ESAConvertFile (String EEDFileName, String requestType) {
	    File EEDfile = new File(EEDFileName);
	    File myFile = EEDfile;

	    //if this is a dump, process it with a limit of 16 MB
	    if (EEDfile.getPath().startsWith("/dump/")) {
	      Trace.trace("ESA    F",
	          "[ServiceAgentUtils] got a dump file: " +myFile.getPath());
	      myFile = processDump(myFile, 16 * 1000 * 1000);
	    }

	    // package everything on ess as a zip file
	    if (getHmcType().equals("essHMC") &&
	        ! myFile.getPath().endsWith(".zip")) {

	      Trace.trace("ESA    F",
	           "[ServiceAgentUtils] package as zip: " + myFile.getPath());

	      String datetimeZip = "";
	      SimpleDateFormat dfZip = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	      datetimeZip = dfZip.format(new Date());

	      String zipLocation = ""; 
	      try {
	        zipLocation = BaseFileControl.getFilePath("esadirectory") +
	           datetimeZip + "_" +
	           requestType + ".zip";
	        } catch (Exception e) {
	          Trace.trace("ESA    F",
	            "[ServiceAgentUtils] BaseFileControl exception");
	          Trace.trace("ESA    F", e);
	        }
	        
	        if (zipLocation != null && zipLocation.length() > 0) { 
	           ArrayList zipFiles = new ArrayList(1);
	           zipFiles.add(myFile.getPath());
	           buildZipFile(zipLocation, zipFiles, false);
	           myFile = new File(zipLocation);
	        } else {
	        	Trace.trace("ESA    F",
	        			"[ServiceAgentUtils] zipLocation not set");
	        }
	       
	    }
	    return myFile;

  }
 
  /**
   * Build the name under which an EED file is sent.
   * 
   * @param requestType the request type
   * @param machType the machine type
   * @param machModel the machine model
   * @param machSerial the machine serial
   * @param ProblemNumber the problem number; "NOPROB" is used if not set
   * @param Pmh the PMH; "NOPMH" is used if not set
   * @param EEDFilename the path of the EED file
   * @param problemUUID the problem UUID, used to look up the problem if set
   * @param altEEDFilename the alternate EED file name, only traced
   * @return the file name
   */
  public static String ESAConvertFileName (String requestType, String machType, String machModel, String machSerial,
		  String ProblemNumber, String Pmh, String EEDFilename, String problemUUID, String altEEDFilename) {

	    String Mtms = machType + "." + machModel + "." + machSerial;
	    
	    String FileName;
	    File EEDfile = new File(EEDFilename);
	    File myFile = EEDfile;
	    
	    String tPmh = "";
	    String tProblemNumber = "";
	    PIProblem theProblem = null;
	    boolean forceSDR = false;
	    
	    Trace.trace("ESA    T","[ServiceAgentUtils] ConvertFileName");
		if (Pmh != null && (Pmh.length() > 0)) {
	      tPmh = Pmh;
	    } else {
		      Trace.trace("ESA    F","[ServiceAgentUtils] Setting PMH to default");
		      tPmh = "NOPMH";
	    }
		if (ProblemNumber != null && (ProblemNumber.length() > 0)) {
			tProblemNumber = ProblemNumber;
		} else {
		      Trace.trace("ESA    F","[ServiceAgentUtils] Setting ProblemNumber to default");
		      tProblemNumber = "NOPROB";
	    }
    
		String customerName = "";
		SimpleDateFormat dfYY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);

	    String prefix = Mtms +
                        ".problem." +
                         tProblemNumber +
                         ".pmh." +
                         tPmh +
                         "." +
                         requestType;

	    FileName = prefix + myFile.getPath();

	    //change / to .
	    FileName = FileName.replaceAll("/",".");

	    //change - to .
	    FileName = FileName.replaceAll("-",".");

	    // For ESS, change the name of the EED file
	    if (getHmcType().equals("essHMC")){
	      customerName = getCustomerName();
	      String datetimeMM = "";
	      SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss", java.util.Locale.US);
	      datetimeMM = dfMM.format(new Date());
	      // get the problem, so we can get the reference code
	      String refcode = null;
	      if (!tProblemNumber.equals("NOPROB")) {
		      int nprob = Integer.parseInt(tProblemNumber);
		      if (nprob > 0){
		    	  try {
			          ProblemManager pm = ProblemManager.getProblemManager();	
			          if (problemUUID != null && problemUUID.length() > 0) {
						theProblem = (PIProblem)pm.getProblem(problemUUID);
			          } else {
			          List problems = pm.filter(new ProblemNumberFilter(nprob,new PASystem(HMC.getHMC().getMachineType(),HMC.getHMC().getMachineModel(),HMC.getHMC().getMachineSerial())));       	
						if (problems.size() > 0){
							theProblem = (PIProblem) problems.get(0);
						}
			          }
					if (theProblem != null) {
						refcode = theProblem.getRefcode();
					}
		        } catch (Exception e) {
		          Trace.trace("ESA    F",
		            "[ServiceAgentUtils] PM exception");
		          Trace.trace("ESA    F", e);
		        }
		      } else {
		        Trace.trace("ESA    F",
		            "[ServiceAgentUtils] nprob not set");
		      }
	      }
	      
          String eedType = ".eed";

          // map the refcode to an EED file type using /opt/esshmc/data/eedfiletype
          if (requestType.equals("INIT_CALL_HOME_DATA_SET")) {
	          if (refcode != null && refcode.length() > 0) {
	          try {
	            File f = new File("/opt/esshmc/data/eedfiletype");
              FileInputStream fis = new FileInputStream(f);

              BufferedReader in = new BufferedReader(new InputStreamReader(fis));
              String aLine = null;

              // read all the lines trying to match the refcode
              String[] parms = null;
              
              while ((aLine = in.readLine()) != null) {
            	  aLine=aLine.trim();
        	      Trace.trace("ESA    F",
        	          "[ServiceAgentUtils] line eedfiletype: "+aLine);
        	      parms = aLine.split(":");
        	      if (parms.length == 2) {
          	      Trace.trace("ESA    F", "[ServiceAgentUtils]" +
        	              " refcode: "+parms[0]+
        	              " eedfiletype: "+parms[1]);
        	      if (parms[0].equalsIgnoreCase("default")) {
              	      Trace.trace("ESA    F", 
              	    		  "[ServiceAgentUtils]" +
                	    		  " matched on default: "+parms[0]+
            	              " eedfiletype: "+parms[1]);
              	      // we got a match on default 
              	      eedType = "."+parms[1];
        	      }
        	      else if(refcode.equalsIgnoreCase(parms[0])){
              	      Trace.trace("ESA    F", 
              	    		  "[ServiceAgentUtils]" +
                	    		  " matched on refcode: "+parms[0]+
            	              " eedfiletype: "+parms[1]);
              	      // we got a match on refcode
              	      eedType = "."+parms[1];

              	      //a pubkr eedfiletype forces an SDR
              	      if (eedType.equalsIgnoreCase(".pubkr")) {
              	    	  forceSDR = true;
            	          Trace.trace("ESA    F", 
                	              "[ServiceAgentUtils]" +
                	              " forceSDR: "+forceSDR);
              	      }
                }
        	      } else {
  		  	          Trace.trace("ESA    F",
  		  	            "[ServiceAgentUtils] invalid length parsing parms");
        	      }
              }
              in.close();
            } catch (Exception e){
              Trace.trace("ESA    F",
                  "[ServiceAgentUtils] Error reading /opt/esshmc/data/eedfiletype");
              Trace.trace("ESA    F", e);
            }
	        }
          } else if (requestType.equals("END_OF_CALL")){
            eedType = ".endofcall";
          } else if (requestType.indexOf("DUMP") >= 0){
            eedType = ".dump";
          }
          Trace.trace("ESA    F",
              "[ServiceAgentUtils] eedType: "+eedType);

          if (eedType.equals(".dump")) {
        	  //If this is a dump file, we need to use the system MTMS of the _storage facility_ rather than that of the CEC
        	  Trace.trace("ESA    F",
        	      "[ServiceAgentUtils] handling dump file, change altEEDFilename to MM MTMS from CEC MTMS");
        	  
        	  String mmMTMS = convertCecToStorageFacilityMTMS(machType, machModel, machSerial);
        	  if (mmMTMS != null) {
		          FileName = mmMTMS + "." +
		          customerName + "." +
          		tProblemNumber + "." +
                tPmh + "." +
                datetimeMM + ".cl9" + eedType + ".zip";
        	  } else {

        		  //no storage facility found, fall back to the CEC MTMS
		          FileName = machType+machModel+machSerial + "." +
	                 customerName + "." +
	                 tProblemNumber + "." +
	                 tPmh + "." +
	                 datetimeMM + ".cl9" + eedType + ".zip";
        	  }
          }
          else { 
	          FileName = machType+machModel+machSerial + "." +
	                 customerName + "." +
	                 tProblemNumber + "." +
	                 tPmh + "." +
	                 datetimeMM + ".cl9" + eedType + ".zip";
          }
          Trace.trace("ESA    F",
          "[ServiceAgentUtils] using MM naming: " + altEEDFilename);
	    }
	    
	    Trace.trace("ESA    F","[ServiceAgentUtils] Settings for EED Request");
	    Trace.trace("ESA    F","[ServiceAgentUtils]           FileName:" + FileName);

	    return FileName;
  }
}
