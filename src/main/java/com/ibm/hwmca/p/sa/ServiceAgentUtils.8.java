package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class generates ESA requests.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {

    private static class pmResults {
        public String rmcRC;
        public String pmRC;
        public String pmErrorMsg;
        public String pmPath;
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

        byte tmpSevLevel = 3;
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

                                            rc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType, null);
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
                tmpSevLevel++;
                theLog.add(tmpSevLevel, pmLogInfo);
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

    public static Map runSaPmAix(String machType, String machModel, String machSerial, String laprID, String dataType) {
        Trace.trace("ESA    T", "[ServiceAgentUtils] runSaPmAix");

        int rc = 0;
        String[] sysArray = null;
        Map mapArray = null;
        try {
            Process pid = RootProcess.startProgram("saPmAix " + machType + " " +
                    machModel + " " + machSerial + " " + laprID + " " + dataType);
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

                                mapArray = new HashMap(4);
                                mapArray.put("rmcRC", sysArray[0].trim());
                                mapArray.put("pmRC", sysArray[1].trim());
                                mapArray.put("pmPath", sysArray[2].trim());
                                mapArray.put("pmErrorMsg", sysArray[3].trim());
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
        return mapArray;
    }

}
