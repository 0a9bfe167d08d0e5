package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ServiceAgentUtils
    implements SdrAdditionalData, ServiceAgentAttr, LogClass
{   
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
        rc = pid.waitFor();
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
      rc = pid.waitFor();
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
    int rc = 0;
    rc = XmitImmediate(requestType);
    return rc;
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
                    } catch (InterruptedException exc) {};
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
}
