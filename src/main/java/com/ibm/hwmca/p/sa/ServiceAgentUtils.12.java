package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass
{
  /**
   * Cached after the first successful lookup. It stays null after a failed lookup, so the lookup
   * is tried again on the next call. File names are appended straight to it, so it has to end with
   * a path separator.
   */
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
  
        // The name becomes "host.domain" only when both parts are non-empty. Otherwise the
        // displayable HMC name is kept.
        if(networkInfo!=null && networkInfo.getComputerName().length()>0 && networkInfo.getDomainName().length()>0)
        {
          hmcName=networkInfo.getComputerName()+"."+networkInfo.getDomainName();
        }
        // For "DumpCallHome", parms must be an OEMeedOnlyInfo. Every other event type needs a
        // CommonProblem. A ClassCastException is not caught here.
        OEMeedOnlyInfo eedInfo=(OEMeedOnlyInfo)parms;
        String FileName=eedInfo.eedFileLocation;
        // Slashes and dashes in the dump location become dots, so the whole location ends up in
        // one file name and not in a path. For example "/a/b-c" becomes ".a.b.c", giving
        // "<dir>DumpCallHome.a.b.c.dat".
        FileName=FileName.replaceAll("/", ".");
        FileName=FileName.replaceAll("-", ".");
          
        problemDescriptionFile = OEMProblemDir+eventType+FileName+".dat";
        BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(problemDescriptionFile),"UTF-8"));
          
          writeString(w,"EventType",eventType);
          writeString(w,"FDMachineType",eedInfo.machineType);
          writeString(w,"FDMachineModel",eedInfo.machineModel);
          writeString(w,"FDMachineSerial",eedInfo.machineSerial);
          writeBoolean(w,"EverCallHome",true);
          // Type and model are joined with no separator, e.g. "T"+"M" gives "TM". FRU and cluster
          // type-models use "-" instead.
          writeString(w,"HSCId",hmc.getMachineType()+hmc.getMachineModel());
          writeString(w,"HSCName",hmc.getMachineSerial());
          writeString(w,"HMCNameContainingDumpFile",hmcName);
          writeString(w,"DumpID",eedInfo.eedFileLocation);
          
        w.close();
      }
      else
      {
        CommonProblem p = (CommonProblem)parms;
        // Example: event "ProblemOpen" and problem 123 give "<dir>ProblemOpen.123.dat".
        problemDescriptionFile=OEMProblemDir +eventType+"." +p.getProblemNumber()+".dat";
        buildProblemDescriptionFile(p, problemDescriptionFile, eventType);
      }
      
      Trace.trace("ESA    F","[ServiceAgentUtils] Done writing file; about to invoke OEM program");
      
      try
      {
        // The description file is deleted only after getExitStatus returns. If exec throws, the
        // file is left on disk. The result of delete is not checked.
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
        // Only SAEL and PEL primary events are used. Any other type leaves both null, so the event
        // sections below are skipped.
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
          // Empty strings are still written, because writeString skips only null. The FD keys
          // therefore always appear.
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
      
      // "Yes" exactly when a PMH number exists.
      writeBoolean(w,"CalledHome",p.getPMH()!=null);

      // The CEC keys appear only when there is a reporting remote system. There is no empty-value
      // fallback as for the FD keys.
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
      
      // Example: a 60-character description writes its first 54 characters as Description and all
      // 60 as Detail-Description. With 54 or fewer characters only Description is written.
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
          // These are parallel arrays with one slot per FRU in list order, so index i under every
          // FRU key describes the same part. A FRU that is not a PIFru leaves CCIN,
          // controlling-system and class slots null and priority 0.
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

          // The loop count comes from frus.size(), so the iterator must yield that many elements.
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
          // Part numbers are written one per line. Most other FRU keys put all values on a single
          // line.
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

        if(sael!=null)
        {
          sael.getSubsystemID();
          sael.getAIXErrorCode();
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
            
            // Example entry: "name=N location=L type=T isInZip=true isCallHomeCandidate=false".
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
          // CreatorID comes from whichever primary event type is present. Only SAEL events add the
          // symptom, label, sequence and partition keys.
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
                    // Each entry is "type-model-serial". Set iteration order decides the order of
                    // entries.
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
                // The names, texts and timestamps are parallel arrays, so index i is the same
                // comment under all three keys.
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
        // Closing in finally releases the file even when a write throws. The IOException still
        // reaches the caller.
        if(w!=null)
          w.close();
      }
  }
  
  /**
   * Each entry is "key<==>value<=;=>" on its own line. A null value drops the key entirely, while
   * an empty string writes the key with an empty value.
   */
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
      // Booleans are written as "Yes" or "No", not true or false.
      w.write(key+"<==>"+(value ? "Yes" : "No")+"<=;=>");
      w.newLine();
  }
  
  private static void writeTimestamp(BufferedWriter w, String key, long value) throws IOException
  {
    // Zero means unset, and no line is written. A new formatter is made on every call because
    // SimpleDateFormat is not thread-safe. It formats in the default time zone using "MM/dd/yyyy
    // HH:mm:ss".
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
        // The key is omitted entirely when every slot is null or empty.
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
          
          // Each value gets its own line as " value ;" and a null gets " ;". The block ends with a
          // " <=;=>" line. For example {"a;b", null} writes "Key<==>", " a.b ;", " ;", " <=;=>".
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
        // The key is omitted entirely when every slot is null or empty.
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
          
          // All values go on one line, and a null slot still writes " ;" so FRU positions stay
          // aligned across keys. For example {"x", null, "y"} gives "Key<==> x ; ; y ; <=;=>".
          // Semicolons inside a value become dots so they cannot be read as separators.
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
      // Unlike the string writers, nothing is filtered here. An empty array still writes "Key<==>
      // <=;=>".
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

}
