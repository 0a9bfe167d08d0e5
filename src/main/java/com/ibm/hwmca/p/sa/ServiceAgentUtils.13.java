package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.pa.problem.ProblemNumberFilter;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.sa.sacm.SACM;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers for the service agent: record writers, byte and hex conversion, MTMS lookups
 * through lsrsrc, SACM start and stop, and naming of EED files to send.
 */
public class ServiceAgentUtils 
  implements SdrAdditionalData, ServiceAgentAttr, LogClass {

  /**
   * Indexed by a nibble value 0–15, so hex output is uppercase.
   */
  private static String hexDigits = "0123456789ABCDEF";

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
    // Nothing is written when every value is zero or the array is empty or null. Once one value is
    // nonzero, all values are written, and zeros are formatted as the epoch in the default time
    // zone.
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
    // Same rules as the multi-line writer, but all values go on the key's line. For example, two
    // values give "key<==> t1 ; t2 ; <=;=>".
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
    // Unlike the timestamp writers, this writes even an all-zero or empty array. For example, {5,
    // 0} gives "key<==> 5 ; 0 ; <=;=>" and {} gives "key<==> <=;=>".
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
    // An interrupt does not end the wait. The loop calls waitFor again until the process exits.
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
    // With swapBytes, the byte at offset is the least significant (little-endian); without it,
    // that byte is the most significant (big-endian). Bytes offset to offset+7 must exist. Masking
    // with 0xFF stops sign extension. For example, 01 00 00 00 00 00 00 00 gives 1 when swapped
    // and 1 << 56 = 72057594037927936 when not. If the top byte is 0x80 or higher, the long comes
    // out negative.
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
    // The MTMS is matched in the form "<type>-<model>*<serial>", for example "1234-ABC*5678". The
    // first two output lines (header and column names) are skipped before matching.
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
      // exec(String) splits the command on whitespace, so ":" arrives as its own argument to -D
      // and becomes the column delimiter that the parsing below splits on. If exec fails,
      // tempProcess stays null, nothing is read, and both entries stay null.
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
        // StringTokenizer drops empty fields, so an empty column between two colons shifts the
        // later columns left. The first line whose facility column matches ends the search.
        while (resultsTok.hasMoreTokens() && ! done) {
          // Columns are the facility MTMS, then managed system 0, then managed system 1, in the
          // order named on the command line.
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

            //if this matches the MTMS we're inspecting
            if (facilityMTMS.equals(inputMTMS)) {
              //if there is another token
              if (lineTok.hasMoreTokens()) {
                //Get the first CEC's MTMS
                String cec0 = trimQuotes(lineTok.nextToken());
                                
                if (cec0.equals(inputMTMS)) {
                  Trace.trace("ESA    F","[ServiceAgentUtils] got a match on CEC0 MTMS: " + inputMTMS);
                  // The pattern "-*" also matches empty strings, but those are replaced by
                  // nothing, so the net effect is removing every dash. For example,
                  // "1234-ABC*5678" becomes "1234ABC*5678", and the asterisk stays.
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
    }

    Trace.trace("ESA    T","[ServiceAgentUtils] <-convertCecToStorageFacilityMTMS() returns "+result);
    return result;
  }


  //remove all double quotes from the string and trim it
  private static String trimQuotes(String str) {
    int idx = -1;
    // This removes every double quote anywhere in the string, not just at the ends, and then
    // trims. For example, " \"a\"b " gives "ab". A null str throws NullPointerException.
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
		    // The SACM is started only when the setting is enabled. A missing instance is only
		    // traced.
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
	  // Stopping does not check the SACM setting. Any instance found is stopped.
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
    // Bad arguments return an explanatory string instead of hex, so callers cannot tell the two
    // apart by type. beginOffset must be below the length, so an empty array always gives the
    // offset message, even when numBytes is 0.
    if (beginOffset >= charBytes.length || beginOffset < 0) {
        return "begin offset out of range: " + beginOffset;
    }
    if (beginOffset+numBytes > charBytes.length || numBytes < 0) {
        return "numBytes out of range: " + numBytes;
    }

    StringBuffer buffer = new StringBuffer();
    for (int i=beginOffset; i<beginOffset+numBytes; i++) {
      // Each byte becomes two uppercase digits, high nibble first. For example, {0x0A, (byte)0xFF}
      // gives "0AFF".
      buffer.append(hexDigits.charAt((charBytes[i] & 0xff) >>> 4));
      buffer.append(hexDigits.charAt(charBytes[i] & 0x0f));
    }

    Trace.trace("ESA    T", "<- RVConvert.hexByteArrayToString");

    return buffer.toString();
	
  }

  public static void main(String[] args) {
	  Map aMap = new HashMap();
	  aMap.put("-PrimaryID", "service.user@mail.example");
	  
	  ServiceAgentUtils.ESASendAuthorizeRequest(1, aMap);
	  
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
	      // The limit is 16 * 1000 * 1000 = 16,000,000 bytes, in decimal units.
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
	        // The directory path is joined directly to "<yyyyMMddHHmmss>_<requestType>.zip" with
	        // no separator added. The name has one-second resolution.
	        zipLocation = BaseFileControl.getFilePath("esadirectory") +
	           datetimeZip + "_" +
	           requestType + ".zip";
	        } catch (Exception e) {
	          Trace.trace("ESA    F",
	            "[ServiceAgentUtils] BaseFileControl exception");
	          Trace.trace("ESA    F", e);
	        }
	        
	        // If the directory lookup failed, zipLocation stays empty and the unzipped file is
	        // returned.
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

	    // The path is appended right after the request type, and then every "/" and "-" in the
	    // whole name, prefix included, becomes ".". For example, 1234/ABC/5678, problem 12, no
	    // PMH, request X and path "/a/b-c" give "1234.ABC.5678.problem.12.pmh.NOPMH.X.a.b.c".
	    FileName = prefix + myFile.getPath();

	    //change / to .
	    FileName = FileName.replaceAll("/",".");

	    //change - to .
	    FileName = FileName.replaceAll("-",".");

	    // For ESS, change the name of the EED file
	    if (getHmcType().equals("essHMC")){
	      // On an ESS HMC the name built above is discarded and replaced by
	      // "<type><model><serial>.<customer>.<problem>.<pmh>.<yyMMddHHmmss>.cl9<eedType>.zip".
	      customerName = getCustomerName();
	      String datetimeMM = "";
	      SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss", java.util.Locale.US);
	      datetimeMM = dfMM.format(new Date());
	      // get the problem, so we can get the reference code
	      String refcode = null;
	      if (!tProblemNumber.equals("NOPROB")) {
		      // Here the problem number must be a decimal integer string. parseInt sits outside
		      // the try, so any other text throws NumberFormatException out of this method. Zero
		      // or negative numbers skip the lookup.
		      int nprob = Integer.parseInt(tProblemNumber);
		      if (nprob > 0){
		    	  try {
			          ProblemManager pm = ProblemManager.getProblemManager();	
			          // A problem UUID takes priority. Otherwise the first problem with this
			          // number on the HMC's own system is used. Any exception is traced and leaves
			          // refcode null, so the default type applies.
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
	          // The mapping file is read only for INIT_CALL_HOME_DATA_SET with a known refcode. A
	          // missing or unreadable file leaves ".eed".
	          if (refcode != null && refcode.length() > 0) {
	          try {
	            File f = new File("/opt/esshmc/data/eedfiletype");
              FileInputStream fis = new FileInputStream(f);

              BufferedReader in = new BufferedReader(new InputStreamReader(fis));
              String aLine = null;

              // read all the lines trying to match the refcode
              String[] parms = null;
              
              // Every line is checked, so later lines override earlier ones: the last "default"
              // line or the last line matching the refcode wins, and a "default" line after a
              // refcode match replaces it. For example, with a refcode of "abc", the lines
              // "default:eed2" then "ABC:pubkr" give ".pubkr", but the same two lines in reverse
              // order give ".eed2".
              while ((aLine = in.readLine()) != null) {
            	  aLine=aLine.trim();
        	      Trace.trace("ESA    F",
        	          "[ServiceAgentUtils] line eedfiletype: "+aLine);
        	      parms = aLine.split(":");
        	      // Only lines of the form "refcode:type" with exactly two fields count. A line
        	      // with no colon or with extra colons is only traced.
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
            // A match on the substring "DUMP" anywhere in the request type gives ".dump".
            // INIT_CALL_HOME_DATA_SET and END_OF_CALL are tested first, so they never reach this.
            eedType = ".dump";
          }
          Trace.trace("ESA    F",
              "[ServiceAgentUtils] eedType: "+eedType);

          if (eedType.equals(".dump")) {
        	  //If this is a dump file, we need to use the system MTMS of the _storage facility_ rather than that of the CEC
        	  Trace.trace("ESA    F",
        	      "[ServiceAgentUtils] handling dump file, change altEEDFilename to MM MTMS from CEC MTMS");
        	  
        	  // The storage facility MTMS still contains its "*", so dump names differ from the
        	  // other names in that the separator-free CEC MTMS is not used. A null result falls
        	  // back to the CEC MTMS.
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
          // This traces altEEDFilename, not the name being returned.
          Trace.trace("ESA    F",
          "[ServiceAgentUtils] using MM naming: " + altEEDFilename);
	    }
	    
	    Trace.trace("ESA    F","[ServiceAgentUtils] Settings for EED Request");
	    Trace.trace("ESA    F","[ServiceAgentUtils]           FileName:" + FileName);

	    return FileName;
  }
  

}
