package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ServiceAgentUtils
implements SdrAdditionalData,
		ServiceAgentAttr,
		LogClass {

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
				theLog.add((byte) block, httpRequest.getXmlData());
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
		theLog.add((byte) block, readFtpOffLoadPersistable());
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
        
			//run the off-load script as root
			Process pid = RootProcess.startProgram("saFtpOffLoad " + 
												   fileName + " " +
												   getFtpServerUserName() + " " +
												   getFtpServerUserPassword() + " " +
												   getFtpPort() + " " +
												   passiveMode + " " +
												   debugFile + " " + 
												   getFtpServerName() + " " + 
												   ftpServerDirectory +
												   toFilename);
			rc = pid.waitFor();
			Trace.trace("ESA    F", "[ServiceAgentUtils] pid rc: " + rc);
		} catch (Exception e) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F", e);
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
		theLog.add((byte) block, readFtpOffLoadPersistable());

		block++;
		theLog.add((byte) block, "SAFTPOFFLOAD_RC=" + rc + " " + errorMessage.toString(Locale.US));
		
		block++;
		theLog.add((byte) block, "ncftpput_DebugFile=" + debugInfo);
		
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
}
