package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.pa.problem.FruFilter;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

// Static helpers that run system commands and parse their output into maps, plus helpers that
// inspect federation VPD files and look up previous problems for a field replaceable unit.
// ESAvpdfsResult is the nested result type inherited from the ServiceAgentAttr interface.
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {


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
                vpdfsResult.rc = pid.waitFor();

                Trace.trace("ESA    F",
                            "[ServiceAgentUtils] saVPDFS rc: " + vpdfsResult.rc);

                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    int bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                    }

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

}
