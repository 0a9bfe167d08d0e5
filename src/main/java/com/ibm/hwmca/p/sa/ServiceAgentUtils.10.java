package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.pa.problem.FruFilterReplaceDate;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.rsf.PICredentials;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helper methods for looking up credentials, closing SAEL problem events,
 * finding the reporting machine and scheduling transmissions.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass
{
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
      // Only the first problem the filter returns is examined. Any others are ignored.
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
            // Takes the first part whose number equals fru and whose replaced timestamp is
            // positive. A part with timestamp 0 is skipped.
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
    // This is 0 when nothing matched or the problem manager threw, so callers must treat 0 as "no
    // date".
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
    // Holds only SaelDataEvents. The primary event comes first, then the secondary ones in list
    // order.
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
          // Null when there is no reporting system. That event then only gets a "PASystem was
          // null" log entry.
          String serialNumber = system != null ? system.getMachineSerial() : null;

          if(system != null)
          {
            // Runs at most twice. Line 154 ends the loop after every attempt unless a "not found"
            // answer sets the counter back to 2, which asks for one more try with the dashed
            // serial.
            while(tryToCloseCount < 3)
            {
              if(tryToCloseCount == 2)
              {
                // Retry pass only: the serial gets a dash after its first two characters, e.g.
                // "1234567" becomes "12-34567". This needs a serial of at least two characters.
                serialNumber = serialNumber.substring(0,2) + "-" + serialNumber.substring(2);
              }
              tryToCloseCount = 3;
              try
              {
                // The request has the form
                // IBM.Sfp::::updateStatus::Action::"Closed"::MTypeModel::"type-model"::MSerial::"serial"::PartitionID::...
                // Values are quoted, except the sequence number and the platform log id.
                String parmsToInvokeWith = "IBM.Sfp::::updateStatus::Action::\"Closed\"::MTypeModel::\"" + system.getMachineType() + "-" +
                system.getMachineModel() + "\"::MSerial::\"" + serialNumber + "\"::PartitionID::\"" + 
                saelEvent.getPartitionID() + "\"::ErrLogSeqNum::" + Long.toString(saelEvent.getSeqNum()) + "::" +
                       "PlatformLogID::" + Integer.toString(saelEvent.getPlatformLogID()) + "::ErrLogLabel::\"" +
                saelEvent.getErrorLogLabel() + "\"";
                // ResourceHandle is added only when it is non-empty. Otherwise the request carries
                // just the machine, partition and log identifiers.
                if(saelEvent.getPResourceHandle() != null && !saelEvent.getPResourceHandle().equals(""))
                {
                  parmsToInvokeWith = parmsToInvokeWith + "::ResourceHandle::\"" + saelEvent.getPResourceHandle() + "\"";
                }

                Trace.trace("ESA    F", "[ServiceAgentUtils] close SAEL event: " + parmsToInvokeWith);
                // Each log entry gets the next trace code. The problem text uses 3 and later
                // entries count up from 4, so entries keep their order within the single log.
                traceCode++;
                theLog.add((byte)traceCode, parmsToInvokeWith);

                String[] cmdArray = {"runact-api","-c",parmsToInvokeWith};
                Process pid = RootProcess.startProgram(cmdArray);

                if ( pid != null )
                {
                  InputStream ips = pid.getInputStream();
                  // After a retry, rc holds the exit code of the second run. The method returns
                  // the code from the last run across all events.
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
                      // Reads the output in 255-byte chunks until read returns -1 at end of
                      // stream. Each chunk is decoded as US-ASCII.
                      bytesRead = ips.read(b);
                      while (bytesRead > 0)
                      {
                        buf.append(new String(b, 0, bytesRead, "US-ASCII"));
                        bytesRead = ips.read(b);
                      }
                      Trace.trace("ESA    F", "[ServiceAgentUtils] runact-api buffer: " + buffer);
                      buffer = buf.toString().trim();

                      String result = null;
                      // Only the trailing digits of the output are tested. "22" and "24" do not
                      // end in "0", so testing "0" first cannot hide them.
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
                        // Retry only for an OS400 partition whose serial is not yet dashed. Once
                        // the serial holds a dash, a second "not found" answer cannot start a
                        // third attempt.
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
    // The log is written once, after every event has been tried. It records all attempts and their
    // results.
    theLog.log();
    // This is 0 when no runact-api run finished. That happens with no SAEL events, a null
    // reporting system, a null process, or an exception before waitFor.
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
    // The credential key has the form type-model*serial, e.g. "1234-ABC*0012345".
    String Mtms = machType + "-" + machModel + "*" + machSerial;
    if(cstore != null)
    {
      try
      {
        // Uses a stored credential first. A new one is requested, synchronously, only when none is
        // stored.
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
    // Null on any failure: no store, no result, no credential, or an exception.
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
      // Same order as for a CEC: stored local credential first, then a synchronous request for a
      // new one. Returns null on any failure.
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
    // Sources are tried in a fixed order: owning system, reporting remote machine, failing system,
    // primary analyzing console. The first non-null one wins. If all are null, the fields stay as
    // constructed.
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
            // Duplicate detection relies on ESAbatchXmitVPD.equals against the parameters of each
            // scheduled operation. Operations whose parameters are null are never treated as
            // duplicates.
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

        // The formatted strings are only traced. The schedule is built from the Date itself.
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
        Schedule schedule = new Schedule(date, (20*60*1000L), (long)1, 0); 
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
    // The passive mode value is only traced here.
    String passiveMode = getFtpServerPassiveMode();
    Trace.trace("ESA    F", "[ServiceAgentUtils] --> passive mode: "+passiveMode);

    int rc = 0;
    try
    {
      // Starts from the current time, so the transmission is scheduled for now.
      Calendar now = Calendar.getInstance();

      // create the schedule
      Schedule schedule = new Schedule(now.getTime(), (20*60*1000L), (long)1, (long)1);
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, eedRequest);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      // Any Throwable, errors included, is reported to the caller as 1.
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
      Schedule schedule = new Schedule(now.getTime(), (20*60*1000L), (long)1, (long)1);
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitPMImmed);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      // Any Throwable is reported as 1. 0 means only that the operation was added.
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
      Calendar.getInstance();

      // create the schedule
      Schedule schedule = new Schedule( PMdate, (20*60*1000L), (long)-1, (long)(PMfreq*24L*3600*1000L) );
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); // new schedulable for this operation
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitPMSched);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      // Any Throwable is reported as 1. PMdate and PMfreq are passed to the schedule unchecked.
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
      Calendar.getInstance();

      // create the schedule
      Schedule schedule = new Schedule( date, (20*60*1000L), (long)-1, (long)(freq*24L*3600*1000L));
      OperationTarget target = HMC.getHMC();
      Schedulable newOperation = new ESAXmitServiceInfoSchedulable(); 
      ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitSched);
      target.getScheduler().addScheduledOperation(schedop);
    }
    catch(Throwable t)
    {
      // Any Throwable is reported as 1. date and freq are passed to the schedule unchecked.
      rc = 1;
      Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
      Trace.trace("ESA    F", t);
    }
    Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitSched");
    return rc;
  }
}
