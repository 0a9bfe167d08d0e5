package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that keep the persisted FTP offload and transmit settings, with defaults per HMC
 * type, and regenerate the firewall file from them.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr,
        LogClass {

	// reset FtpOffLoadPersistable
	static void resetFtpOffLoadPersistable() {
		// Overwrites the stored FTP settings with the defaults for this HMC type whatever is
		// stored; on a write error the stored file is deleted and the defaults written again.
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
			// A null read means nothing was ever stored, so the defaults are built and written for
			// later reads to find.
			if (ftp == null) {
				Trace
						.trace("ESA    F",
								"[ServiceAgentUtils] FtpOffLoad persisted data not initialized");
				ftp = new FtpOffLoadPersistable();
				String param = ServiceAgentUtils.getHmcType();

				// The two HMC types differ only in server directory and anonymous password; both
				// start with offload and firewall off and port 21.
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
			// After a failed read the defaults pass through handlePersistenceException, so this
			// method returns null when the stored file could not be deleted and rewritten.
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
				// The write must come first, because updateFtpFirewallFile re-reads the persisted
				// settings instead of taking ftp; rc is then its result, 7 if this write fails, 8
				// for null input.
				pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", ftp);
				// update ftp file settings
				rc = updateFtpFirewallFile();
			} catch (PersistenceException exc) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] FtpOffLoad write persisted data exception"
								+ exc);
				rc = 7;
			}
		} else {
			rc = 8;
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
			// realFile is a slash-separated path under the persist directory while persistenceFile
			// is the dotted name the manager uses; at every call here the two name the same stored
			// entry.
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
			// If the file was absent or could not be deleted, no write is tried and null is
			// returned.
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
	 * Returns the move program's exit code, or 0 when the settings are null, the program cannot be
	 * started, or any step fails.
	 */
	public static int updateFtpFirewallFile() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] updateFtpFirewallFile");
		int rc = 0;
		// Read from PersistenceMgr
		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
		if (ftp != null) {
			// map of regex -> new value
			Map firewallMap = new HashMap();
			// With the firewall turned off the type is written as "0", but host, user, password,
			// port, exclusion list and passive mode are still written from the stored values.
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
				// Output goes to "tempfirewall" beside the "firewall" template in the esadirectory
				// path; the template itself is never changed.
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
					// Lines are trimmed before substitution, so the rewritten file loses
					// indentation and trailing blanks, and every line ends with "\n".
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
						// Each map key is compiled as a regular expression and every match in the
						// line is replaced by its value, so the template holds the key tokens
						// themselves as placeholders; with port 21 a line reading
						// "-FtpFirewallPort" becomes "21".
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
				// The new file is moved into place by a root program, and rc becomes that
				// program's exit code.
				Process pid = RootProcess.startProgram("mvFile " + tmpOutfile
						+ " " + "/root/.ncftp/firewall");
				// If the program could not be started, nothing is moved and rc stays 0.
				if (pid != null) {
					rc = pid.waitFor();
				} else {
					Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
				}
			} catch (Exception e) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] Error processing firewall files");
				Trace.trace("ESA    F", e);
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] ftp was null");
		}
		return rc;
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
				// Defaults: transmit enabled with frequency 7, PM transmit disabled with frequency
				// 1, and both times of day set to the current time in milliseconds since the
				// epoch.
				cnp = new XMITServiceInfoPersistable();
				Date dt = new Date();
				long today = dt.getTime();
				cnp.ExecutionSetting = true;
				cnp.ExecutionFrequency = 7;
				cnp.ExecutionTimeOfDay = today;
				cnp.PMExecutionSetting = false;
				cnp.PMExecutionFrequency = 1;
				cnp.PMExecutionTimeOfDay = today;
				pMgr.write("com.ibm.hwmca.p.sa.persist.XmitServiceInfo", cnp);
			}
		} catch (PersistenceException exc) {
			Trace
					.trace("ESA    F",
							"[ServiceAgentUtils] XMITServiceInfo persisted data exception"
									+ exc);
			// On a read failure the new object is rewritten without the defaults set above.
			cnp = new XMITServiceInfoPersistable();
			cnp = (XMITServiceInfoPersistable) handlePersistenceException(cnp,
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
				// Return codes are 0 when written, 4 when the write fails and 5 for null input.
				rc = 4;
			}
		} else {
			rc = 5;
		}
		return rc;
	}

}
