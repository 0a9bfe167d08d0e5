package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.problem.ProblemNumberFilter;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that fill ESA XML templates from a parameter map, wrap them in an SdrRequestBody
 * and submit them through SdrSubmit.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr,
		LogClass {

	/**
	 * Loads the template chosen by requestType and applies every xmlMap entry to it as a regex
	 * replacement. Types 3, 4 and 5 share ESAEED.xml. Keys and values must both be Strings, or the
	 * casts below throw ClassCastException.
	 */
	private static String ESAProcessXMLRequest(int requestType, Map xmlMap) {

		String XMLfile = "";
		String xmlResults = "";

		File dataFile = null;

		Trace.trace(
				"ESA    F",
				new StringBuffer()
						.append("[ServiceAgentUtils] ESAProcessXMLRequest: ")
						.append(requestType).toString());

		switch (requestType) {
		case 1:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_AUTHORIZE1");
			XMLfile = "ESAAuthorize1.xml";
			break;
		case 2:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_AUTHORIZE2");
			XMLfile = "ESAAuthorize2.xml";
			break;
		case 3:
		case 4:
		case 5:
			Trace.trace(
					"ESA    F",
					new StringBuffer().append("[ServiceAgentUtils] ESAEED type=")
							.append(requestType).toString());
			XMLfile = "ESAEED.xml";
			break;
		case 6:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_FULLVPD");
			XMLfile = "ESAFullVPD.xml";
			break;
		case 7:
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] ESA_SDR_HEALTHCHECK");
			XMLfile = "ESAHealthCheck.xml";
			break;
		case 8:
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
			String filePath = BaseFileControl.getFilePath("esadirectory");
			File f = new File(new StringBuffer().append(filePath)
					.append(XMLfile).toString());
			FileInputStream fis = new FileInputStream(f);

			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String aLine = null;

			StringBuffer resultsBuffer = new StringBuffer();
			while ((aLine = in.readLine()) != null) {
				// Each line is trimmed and joined without a separator, so the template ends up as
				// one line. A placeholder must sit on a single line, and text split across two
				// lines is joined with no space between.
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

		// Substitutions run in the map's iteration order, which a HashMap leaves unspecified. A
		// value that contains another key's pattern may or may not be replaced again.
		Iterator i = xmlMap.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();

			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] xmlMap key[")
							.append(e.getKey()).append("] value[")
							.append(e.getValue()).append("]").toString());
			// The key is compiled as a regular expression, not matched as literal text. In the
			// value, '$' and '\' are read by replaceAll as group references and escapes.
			Pattern p = Pattern.compile((String) e.getKey());
			Matcher m = p.matcher("");
			m.reset(xmlResults);
			xmlResults = m.replaceAll((String) e.getValue());
		}

		Trace.trace(
				"ESA    F",
				new StringBuffer().append("[ServiceAgentUtils] xml.length()= ")
						.append(xmlResults.length()).append(" XML results[")
						.append(xmlResults).append("]").toString());

		// The result always ends with a newline, so its length is at least 1 even when no template
		// text was read.
		return new StringBuffer().append(xmlResults).append("\n").toString();

	}

	public static int ESASendAuthorizeRequest(int RequestMode, Map xmlParms) {

		int rc = 0;

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendAuthorizeRequest");

		int cmd = 1;

		// A cmd of 2 selects ESAAuthorize2.xml, and the combined ID becomes "primary   optional".
		String authorizationID = (String) xmlParms.get("-PrimaryID");

		if (xmlParms.containsKey("-OptionalID") == true) {
			cmd = 2;
			// the ids are separated by 3 spaces
			authorizationID = new StringBuffer().append(authorizationID)
					.append("   ")
					.append((String) xmlParms.get("-OptionalID")).toString();

		}

		// Every value in xmlParms must still be a String here. After a synchronous call the map
		// holds a LocalizableText under "-EventMessage", so reusing the same map for another
		// request fails in the template cast.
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
			sdrRequest.requestType = "Authorization";
			sdrRequest.authorizationID = authorizationID;

			sdrRB.setUserAttachement(sdrRequest);

			// add the SdrHttpRequest to the SdrRequestBody
			sdrRB.addRequest(sdr);

			// set the "machine" information
			sdrRB.initializeMachineInformation();

			// send the request
			rc = SdrSubmit(sdrRB, "ESA.web.authorize", "SaAuthReq", null);

			// if synchronous
			if (RequestMode == 1) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] RequestMode was: synchronous");

				synchronized (sdrRequest) {
					try {
						// wait for up-to 15 minutes, then return
						sdrRequest.wait(900000);
						// rc is read from sdrRequest on a notify and on a timeout alike.
						rc = sdrRequest.rc;
						if (sdrRequest.eventMessage != null) {
							Trace.trace(
									"ESA    F",
									new StringBuffer()
											.append("[ServiceAgentUtils] eventMessage: ")
											.append(sdrRequest.eventMessage
													.toString(Locale.US))
											.toString());
							// In synchronous mode "-EventMessage" is always put back into the
							// caller's map: the real message, a fixed text, or the exception text.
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
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] Exception");
						Trace.trace("ESA    F", iexc);
						xmlParms.put("-EventMessage", new LocalizableText(iexc
								.getLocalizedMessage()));

						// Any exception during the wait reports rc 1, whatever SdrSubmit returned.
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

		return rc;

	}

	public static int ESASendEEDRequest(int RequestType,
			String Mtms, String ProblemNumber, String Pmh,
			File EEDfile) {

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendEEDRequest");

		int rc = 0;

		// Mtms must be laid out as TTTT?MMM?SSSSSSS and be at least 16 characters long, or
		// substring throws. Example: "1234.ABC.1234567" gives type "1234", model "ABC" and serial
		// "1234567". The characters at positions 4 and 8 are skipped.
		String machType = Mtms.substring(0, 4);
		String machModel = Mtms.substring(5, 8);
		String machSerial = Mtms.substring(9, 16);

		String problemUUID = null;
		String tPmh = null;
		String tProblemNumber = null;

		String altEEDFilename = null;

		String requestType = "DUMP";
		PIProblem theProblem = null;

		if (ProblemNumber != null && ProblemNumber.length() > 0) {
			// A non-empty ProblemNumber must be numeric. Integer.parseInt is outside the try, so a
			// NumberFormatException leaves this method. The lookup runs only for numbers above 0
			// and uses only the first match.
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

		// Both branches call EEDfile.getPath(), so EEDfile must not be null.
		if (isOEM()) {
			// if we have an associated problem
			if (theProblem != null) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] EED associated with problem");
				notifyOEM("ProblemEED", theProblem);
			} else {
				// notify the oem about this EED
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] EEDOnly request");

				// build the notify parms
				OEMeedOnlyInfo eedInfo = new OEMeedOnlyInfo(machType,
						machModel, machSerial, EEDfile.getPath());

				notifyOEM("DumpCallHome", eedInfo);
			}
		} else {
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

		int rc = 0;

		// build the desired filename
		String xmlResults = "";
		String eedID = "";
		String Mtms = new StringBuffer().append(machType).append(".")
				.append(machModel).append(".").append(machSerial).toString();

		File EEDfile = new File(EEDFilename);
		File myFile = EEDfile;
		String tPmh = "";
		String tProblemNumber = "";
		PIProblem theProblem = null;

		boolean forceSDR = false;

		Trace.trace("ESA    T",
				"[ServiceAgentUtils] ESASendEEDRequest");

		// Empty or null values become the NOPMH and NOPROB placeholders, so the name built below
		// never has an empty field.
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
			Trace.trace(
					"ESA    F",
					new StringBuffer()
							.append("[ServiceAgentUtils] got a dump file: ")
							.append(myFile.getPath()).toString());

			// From here on myFile is the file actually sent. EEDfile keeps the original path,
			// which is later compared to decide the remove flag.
			myFile = processDump(myFile, 16000000);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		String datetime = df.format(new Date());

		// Mtms.problem.##.pmh.xxx.requestType.EEDfile
		String prefix = new StringBuffer().append(Mtms).append(".problem.")
				.append(tProblemNumber).append(".pmh.").append(tPmh)
				.append(".").append(requestType).toString();
		String FileName = new StringBuffer().append(prefix)
				.append(myFile.getPath()).toString();

		// Example: prefix "1234.ABC.1234567.problem.42.pmh.NOPMH.DUMP" with path "/dump/x-y.bin"
		// becomes "1234.ABC.1234567.problem.42.pmh.NOPMH.DUMP.dump.x.y.bin". Dashes anywhere in
		// the fields are turned into dots as well.
		FileName = FileName.replaceAll("/", ".");
		FileName = FileName.replaceAll("-", ".");

		// for ESS, use a special name format MTMS.Customer.##.pmh.datetime.cl9.eedType.zip
		if (getHmcType().equals("essHMC")) {

			// get the customer name
			String customerName = getCustomerName();
			// create a new date format
			SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss",	Locale.US);
			String datetimeMM = dfMM.format(new Date());

			String refcode = null;

			// see if there is an associated problem
			if (!tProblemNumber.equals("NOPROB")) {
				// tProblemNumber must be numeric here, and parseInt runs outside the try below.
				int nprob = Integer.parseInt(tProblemNumber);
				if (nprob > 0) {
					try {
						// get the problem manager
						ProblemManager pm = ProblemManager.getProblemManager();

						// get problem by UUID if we have it
						if (problemUUID != null && problemUUID.length() > 0) {
							// When a problem UUID is given, the lookup by UUID takes precedence
							// over filtering by number.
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
			if (requestType.equals("INIT_CALL_HOME_DATA_SET")) {
				// the /opt/esshmc/data/eedfiletype file maps refcodes
				//      to various extensions. If not in file, default is .eed
				// if we have a failing component, need to check the lookup table
				if (refcode != null && refcode.length() > 0) {
					// open up the eedfiletypes file
					try {
						File f = new File("/opt/esshmc/data/eedfiletype");
						FileInputStream fis = new FileInputStream(f);
						BufferedReader in = new BufferedReader(new InputStreamReader(fis));
						String aLine = null;
						String[] parms = null;
						while ((aLine = in.readLine()) != null) {
							aLine = aLine.trim();
							Trace.trace("ESA    F",
									new StringBuffer().append("[ServiceAgentUtils] line eedfiletype: ").append(aLine).toString());
							// Lines have the form refcode:extension. Anything that does not split
							// into exactly two parts is traced and skipped, so a refcode
							// containing ':' can never match.
							parms = aLine.split(":");
							if (parms.length == 2) {
								Trace.trace("ESA    F",
										new StringBuffer().append("[ServiceAgentUtils]")
										.append(" refcode: ").append(parms[0])
										.append(" eedfiletype: ").append(parms[1]).toString());
								// Every matching line overwrites eedType, so the last matching
								// line in the file wins. A "default" line placed after a refcode
								// match replaces that match.
								if (parms[0].equalsIgnoreCase("default")) {
									Trace.trace("ESA    F",
											new StringBuffer().append("[ServiceAgentUtils] matched on default: ")
											.append(parms[0]).append(" eedfiletype: ").append(parms[1]).toString());
									eedType = new StringBuffer().append(".").append(parms[1]).toString();
								} else {
									if (refcode.equalsIgnoreCase(parms[0])) {
										Trace.trace("ESA    F",
												new StringBuffer().append("[ServiceAgentUtils] matched on refcode: ")
												.append(parms[0]).append(" eedfiletype: ").append(parms[1]).toString());
										eedType = new StringBuffer().append(".").append(parms[1]).toString();

										if (eedType.equalsIgnoreCase(".pubkr")) {
											// forceSDR is never reset. A later "default" line can
											// change eedType while forceSDR stays true.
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
				if (requestType.equals("END_OF_CALL")) {
					eedType = ".endofcall";
				} else if (requestType.indexOf("DUMP") >= 0) {
					eedType = ".dump";
				}
			}
			Trace.trace("ESA    F",
					new StringBuffer().append("[ServiceAgentUtils] eedType: ")
					.append(eedType).toString());

			if (eedType.equals(".dump")) {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] handling dump file, change altEEDFilename to MM MTMS from CEC MTMS");
				String mmMTMS = convertCecToStorageFacilityMTMS(machType,machModel,machSerial);
				// If no storage-facility MTMS is returned, the CEC fields are joined with no
				// separators, e.g. "1234ABC1234567".
				if (mmMTMS != null) {
					altEEDFilename = new StringBuffer().append(mmMTMS)
							.append(".").append(customerName)
							.append(".").append(tProblemNumber).append(".")
							.append(tPmh).append(".")
							// use the abbreviated datetime format yyMMddHHmmss
							.append(datetimeMM).append(".cl9")
							.append(eedType).append(".zip").toString();
				} else {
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
				// The zip name has one-second resolution. Two calls in the same second with the
				// same requestType produce the same zipLocation.
				String datetimeZip = dfZip.format(new Date());
				String zipLocation = "";
				try {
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
		xmlParms.put("-FileName", FileName);
		xmlParms.put("-TimeStamp", datetime);
		// The length is taken after the dump processing and zipping, so it matches the file
		// attached below. File.length() gives 0 for a missing file.
		xmlParms.put("-Length", String.valueOf(myFile.length()));

		// build the xml file
		xmlResults = ESAProcessXMLRequest(3, xmlParms);

		if (xmlResults.length() > 0) {
			// create the SdrHttpRequest
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, myFile);

			// create the SdrRequestBody
			SdrRequestBody sdrRB = new SdrRequestBody();

			// set the UserAttachment
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			if (requestType.equals("DUMP")) {
				sdrRequest.requestType = "Dump_EED";
			} else {
				sdrRequest.requestType = "Problem_EED";
			}
			sdrRequest.problemUUID = problemUUID;
			sdrRequest.sdrFiles = new HashMap();
			boolean remove = false;
			// remove is true only when the file sent is a derived file whose path differs from the
			// original EED path.
			if (!EEDfile.getPath().equals(myFile.getPath())) {
				remove = true;
			}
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
				Trace.trace("ESA    F",
						new StringBuffer().append("[ServiceAgentUtils] got forceSDR: ").append(forceSDR).toString());
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq", tProblemNumber);
			} else {
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq", myFile, prefix, remove, altEEDFilename, machType, problemUUID, tProblemNumber);
			}
		} else {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] xmlResults not set");
		}

		return rc;
	}

	/**
	 * Will return a string containing compressed customer name, truncated at 15 chars
	 * @return  String containing compressed customer name
	 */
	private static String getCustomerName() {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] -> getCustomerName");

		// get the customer name
		String cName = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany();
		String custName = "";

		// if the customer name is not set, use "Unavailable"
		if (cName != null && cName.length() > 0) {
			String custname = "";
			// The cut counts UTF-16 chars, not code points, so a surrogate pair can be split at
			// position 15.
			if (cName.length() > 15) {
				custname = cName.substring(0,15);
			} else {
				custname = cName;
			}

			// clean up the string
			StringBuffer sb = new StringBuffer(custname);
			for (int i=0; i<custname.length(); i++) {
				char ch = sb.charAt(i);
				// Character.isLetter also accepts non-ASCII letters, so accented letters are kept
				// as they are.
				if (Character.isDigit(ch) || Character.isLetter(ch)) {
				} else {
					// not digit or letter, replace with underscore
					sb.setCharAt(i,'_');
				}

			}
			// set the resulting cleaned up name
			custName = sb.toString();
		} else {
			custName = "Unavailable";
		}

		return custName;
	}

}
