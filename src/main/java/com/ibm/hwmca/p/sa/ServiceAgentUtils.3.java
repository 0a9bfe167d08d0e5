package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.sa.sacm.SACM;
import com.ibm.hwmca.p.sa.sacm.SACMPersistable;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {

	/**
	 * Builds the request for an AIX PM data file and, only when sendit is true, submits it with
	 * the file attached. A null PMfile throws before anything is built.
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

		// Used only in the trace output. For example, type "9117", model "MMA" and serial
		// "1234567" give "9117.MMA.1234567".
		String Mtms = machType + "." + machModel + "." + machSerial;

		Trace.trace("ESA    T", "[ServiceAgentUtils] -> aixPMrequest");

		// Locale.US keeps the digits and separators fixed whatever the default locale is. The time
		// zone is the JVM default.
		SimpleDateFormat df = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US );
		// File.lastModified() and File.length() return 0 for a missing file, so such a file still
		// produces a request with the epoch as its time and a length of 0.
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

		// HashMap keeps no insertion order, so the parameters go over as unordered name/value
		// pairs keyed by their dash-prefixed names.
		Map<String, String> xmlParms = new HashMap<String, String> ();

		xmlParms.put("-TimeStamp", datetime);

		xmlParms.put("-Length", String.valueOf ( PMfile.length () ) );

		xmlParms.put("-DataType", dataType);

		xmlParms.put("-OSType", osType);

		xmlParms.put("-OSLevel", osLevel);

		xmlParms.put("-PartitionName", hostName);

		// An empty result means no request was built. Nothing is sent and the empty string is
		// returned.
		xmlResults = ESAProcessXMLRequest ( 8, xmlParms);

		if (xmlResults.length() > 0) {
			// With sendit false the XML is still built and returned, so callers can inspect it
			// without transmitting.
			if (sendit) {

				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");

				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, PMfile);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				// The reporting machine comes from the arguments, not from this system, so the
				// request can describe another machine.
				sdrRB.setReportingMachineInfo(new RsfMachineInfo ( machType, machModel, machSerial));

				sdrRB.addRequest(sdr);
				// The caller chooses the event type for PM data. The inventory and health check
				// requests use fixed names.
				rc = SdrSubmit ( sdrRB, "ESA.xmit.service", eventType, null);
				}
			}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
			}

		// The XML is returned whether or not it was sent. The submit code in rc does not reach the
		// caller.
		return xmlResults;
		}

	/**
	 * Builds the inventory request for a VPD file and, only when sendit is true, submits it with
	 * the file attached. The timestamp and length come from the file as in aixPMrequest.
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
		String datetime = df.format (new Date ( Vpdfile.lastModified () ) );

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for Inventory Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:" + datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:" + Vpdfile.length ());

		Map<String, String> xmlParms = new HashMap<String, String> ();

		xmlParms.put("-TimeStamp", datetime);

		xmlParms.put("-Length", String.valueOf (Vpdfile.length ()));

		// Every inventory request built here carries this fixed reason, so each one is a full
		// report.
		xmlParms.put("-NonDeltaReason", "DELTA-PROCESSING-UNAVAILABLE");

		xmlResults = ESAProcessXMLRequest ( 6, xmlParms);

		if (xmlResults.length() > 0) {

			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, Vpdfile);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				sdrRB.setReportingMachineInfo(new RsfMachineInfo ( machType, machModel, machSerial));

				sdrRB.addRequest(sdr);
				// Submitted under the fixed event name "SaVPDReq".
				rc = SdrSubmit ( sdrRB, "ESA.xmit.service", "SaVPDReq", null);
				}
			}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
			}

		return xmlResults;
		}

	/**
	 * Builds a health check request with no file attached and, only when sendit is true, submits
	 * it under "SaHealthReq".
	 */
	public static String ESAHealthCheckRequest (  boolean sendit,
													 String reportingSystem,
													 String frequency,
													 String status)
	{


		int rc = 0;
		String xmlResults = "";

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESAHealthCheckRequest");

		// Date only, taken from the current clock rather than from a file.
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

		xmlResults = ESAProcessXMLRequest ( 7, xmlParms);

		if (xmlResults.length() > 0) {

			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				// A null file means the request carries the XML alone.
				SdrHttpRequest sdr = new SdrHttpRequest (xmlResults, null);
				SdrRequestBody sdrRB = new SdrRequestBody ();
				// No machine type, model or serial is passed in, so the body fills in this
				// system's own machine information.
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

		// SACMSetting is a static field, so its value is the same however many SACMPersistable
		// instances exist.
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

		// The static field is updated first so that the set() call below persists the new value.
		SACMPersistable.SACMSetting = SACMSetting;

		SACM.sacmConf.set();

		// Always returns 0, whatever set() does.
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
		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSetting");

		// Returned as false when the customer notify record cannot be read.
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
		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSetting");

		// Returned only when the record could not be read. Otherwise the code comes from the
		// write.
		int rc = 3;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailSetting = EmailSetting;
			// The whole record is read, one field is changed and the whole record is written back,
			// so the other notify fields keep their stored values.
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

		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSMTPServer");

		// Returned as the empty string when the record cannot be read.
		String EmailSMTPServer = "";

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null)
			EmailSMTPServer = cnp.EmailSMTPServer;

		return EmailSMTPServer;
		}

	public static int setEmailSMTPServer( String EmailSMTPServer)
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSMTPServer");

		int rc = 3;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailSMTPServer = EmailSMTPServer;
			rc = writeCustomerNotifyPersistable ( cnp);
			}

		return rc;
		}

	public static int getEmailPort()
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailPort");

		// Returned as 0 when the record cannot be read, so 0 is not a usable port.
		int EmailPort = 0;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null)
			EmailPort = cnp.EmailPort;

		return EmailPort;
		}
	public static int setEmailPort( int EmailPort)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailPort");

		int rc = 3;

		CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();

		if ( cnp != null) {
			cnp.EmailPort = EmailPort;
			rc = writeCustomerNotifyPersistable ( cnp);
			}

		return rc;
		}

	public static boolean getFtpOffLoadSetting()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpOffLoadSetting");

		// Returned as false when the FTP offload record cannot be read. The other FTP getters fall
		// back to "" or 0 the same way.
		boolean FtpOffLoadSetting = false;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpOffLoadSetting = ftp.FtpOffLoadSetting;

		return FtpOffLoadSetting;
		}

	public static int setFtpOffLoadSetting( boolean FtpOffLoadSetting)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpOffLoadSetting");

		// Returned only when the FTP offload record could not be read. The other FTP setters use
		// the same code.
		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpOffLoadSetting = FtpOffLoadSetting;
			// Rewrites the whole FTP offload record, including the firewall fields kept in the
			// same record.
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpServerName(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerName");

		String FtpServerName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerName = ftp.FtpServerName;

		return FtpServerName;
		}

	public static int setFtpServerName( String FtpServerName){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerName");

		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerName = FtpServerName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;

		}

	public static String getFtpServerDirectory(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerDirectory");

		String FtpServerDirectory = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerDirectory = ftp.FtpServerDirectory;

		return FtpServerDirectory;
		}

	public static int setFtpServerDirectory( String FtpServerDirectory){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerDirectory");

		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerDirectory = FtpServerDirectory;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpServerUserName(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserName");

		String FtpServerUserName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerUserName = ftp.FtpServerUserName;

		return FtpServerUserName;
		}

	public static int setFtpServerUserName( String FtpServerUserName){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserName");

		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerUserName = FtpServerUserName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpServerUserPassword(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserPassword");

		String FtpServerUserPassword = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerUserPassword = ftp.FtpServerUserPassword;

		return FtpServerUserPassword;
		}

	public static int setFtpServerUserPassword( String FtpServerUserPassword){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserPassword");

		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpServerUserPassword = FtpServerUserPassword;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static int getFtpPort()
	{

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpPort");

		int FtpPort = 0;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpPort = ftp.FtpPort;

		return FtpPort;
		}

	public static int setFtpPort( int FtpPort)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpPort");

		int rc = 9;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpPort = FtpPort;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpServerPassiveMode(){

		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerPassiveMode");

		String FtpServerPassiveMode = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpServerPassiveMode = ftp.FtpServerPassiveMode;

		return FtpServerPassiveMode;
		}

	public static int setFtpServerPassiveMode( String FtpServerPassiveMode){

		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerPassiveMode");

		int rc = 9;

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
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallSetting");

		boolean FtpFirewallSetting = false;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallSetting = ftp.FtpFirewallSetting;

		return FtpFirewallSetting;
		}

	public static int setFtpFirewallSetting( boolean FtpFirewallSetting)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallSetting");

		// The firewall settings live in the same FTP offload record but report a failed read as 12
		// instead of 9.
		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallSetting = FtpFirewallSetting;
			// A successful read returns the code from the write, so callers see 12 only when no
			// record was read.
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallType()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallType");

		String FtpFirewallType = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallType = ftp.FtpFirewallType;

		return FtpFirewallType;
		}

	public static int setFtpFirewallType( String FtpFirewallType)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallType");

		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallType = FtpFirewallType;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallHostName()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallHostName");

		String FtpFirewallHostName = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallHostName = ftp.FtpFirewallHostName;

		return FtpFirewallHostName;
		}

	public static int setFtpFirewallHostName( String FtpFirewallHostName)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallHostName");

		int rc = 12;

		FtpOffLoadPersistable	ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallHostName = FtpFirewallHostName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallUserName()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserName");

		String FtpFirewallUserName = "";

		FtpOffLoadPersistable	ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallUserName = ftp.FtpFirewallUserName;

		return FtpFirewallUserName;
		}

	public static int setFtpFirewallUserName( String FtpFirewallUserName)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserName");

		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallUserName = FtpFirewallUserName;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallUserPassword()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserPassword");

		String FtpFirewallUserPassword = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallUserPassword = ftp.FtpFirewallUserPassword;

		return FtpFirewallUserPassword;
		}

	public static int setFtpFirewallUserPassword( String FtpFirewallUserPassword)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserPassword");

		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallUserPassword = FtpFirewallUserPassword;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallExclusionList()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallExclusionList");

		String FtpFirewallExclusionList = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallExclusionList = ftp.FtpFirewallExclusionList;

		return FtpFirewallExclusionList;
		}

	public static int setFtpFirewallExclusionList( String FtpFirewallExclusionList)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallExclusionList");

		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallExclusionList = FtpFirewallExclusionList;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

	public static String getFtpFirewallPassiveMode()
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPassiveMode");

		String FtpFirewallPassiveMode = "";

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null)
			FtpFirewallPassiveMode = ftp.FtpFirewallPassiveMode;

		return FtpFirewallPassiveMode;
		}

	public static int setFtpFirewallPassiveMode( String FtpFirewallPassiveMode)
	{
		Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPassiveMode");

		int rc = 12;

		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();

		if ( ftp != null) {
			ftp.FtpFirewallPassiveMode = FtpFirewallPassiveMode;
			rc = writeFtpOffLoadPersistable ( ftp);
			}

		return rc;
		}

}
