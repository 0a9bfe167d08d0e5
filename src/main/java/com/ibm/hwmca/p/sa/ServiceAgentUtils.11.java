package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServiceAgentUtils 
	implements SdrAdditionalData, ServiceAgentAttr, LogClass
{
	/**
	 * One directory entry of a dump. The add field is set by the size fit in processDump.
	 */
	private static class sectionInfo {
		public int    section;
		public int    entrySize;
		public int    priority;
		public long   size;
		public boolean add;
	}
	
	/**
	 * Removes every scheduled transmit whose parameter class name ends with SchedOpKey. A failure
	 * to remove one is traced and the loop goes on; any other error ends the scan and is only
	 * traced.
	 */
	public static void removeScheduledOps(String SchedOpKey) {
 		Trace.trace("ESA    T","--> removeScheduledOps()");
	
		try {
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable   operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget    target = HMC.getHMC();
	
			List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
		
			int size = listOfScheduledOps.size();	
		
			Trace.trace("ESA    F", "[ServiceAgentUtils] number of scheduled ops to review: " + size );
				
			ScheduledOperation so;	
			Object xmitParms;	
			for (int ix = 0;ix < size; ix++) {
				// Null list entries are skipped.
				if (listOfScheduledOps.get(ix) != null) {
					so = (ScheduledOperation) listOfScheduledOps.get(ix);
					xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F","[ServiceAgentUtils] looking at schedops object: " + xmitParms.getClass().getName());
						if (xmitParms.getClass().getName().endsWith(SchedOpKey )) {
							Trace.trace("ESA    F","[ServiceAgentUtils] Found scheduled event to remove: " + xmitParms.getClass().getName());
							try {
								scheduler.removeScheduledOperation(so);
							} catch (SchedulerException e) {
								Trace.trace("ESA    F","[ServiceAgentUtils] caught OperationRemoveException ");
								Trace.trace("ESA    F",e);
							}
						}
					} else {
						Trace.trace("ESA    F","xmitParms was null");
					}
				} else {
					Trace.trace("ESA    F","no schedule ops to process");
				}
			}
		}
		catch (Throwable t) {
			Trace.trace("ESA    F","[ServiceAgentUtils] caught exception" );
			Trace.trace("ESA    F",t);
		}
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- removeScheduledOps()");	
	}
	
	/**
	 * Returns true on the first operation whose parameter class name ends with SchedOpKey. It
	 * returns false when there is none or when the lookup throws.
	 */
	public static boolean queryScheduledOps(String SchedOpKey) {
 		Trace.trace("ESA    T","--> queryScheduledOps()");	
		
		boolean result = false;
		
		try {
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable   operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget    target = HMC.getHMC();
	
			List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
		
			int size = listOfScheduledOps.size();	
		
			Trace.trace("ESA    F", "[ServiceAgentUtils] number of scheduled ops to review: " + size );
				
			ScheduledOperation so;	
			Object xmitParms;	
			for (int ix = 0;ix < size; ix++) {
				if (listOfScheduledOps.get(ix) != null) {
					so = (ScheduledOperation) listOfScheduledOps.get(ix);
					xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F","[ServiceAgentUtils] looking at schedops object: " + xmitParms.getClass().getName());
						if (xmitParms.getClass().getName().endsWith(SchedOpKey) ) {
							Trace.trace("ESA    F","[ServiceAgentUtils] Found scheduled event: " + xmitParms.getClass().getName());
							result = true;
							break;
						}
					} else {
						Trace.trace("ESA    F","xmitParms was null");
					}
				} else {
					Trace.trace("ESA    F","no schedule ops to process");
				}
			}
		}
		catch (Throwable t) {
			Trace.trace("ESA    F","[ServiceAgentUtils] caught exception" );
			Trace.trace("ESA    F",t);
		}
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- queryScheduledOps()");

		return result;	
	}	
	
	/**
	 * Schedules a batch transmit only when none is scheduled yet and the execution setting is on.
	 * It always returns 0.
	 */
	public static int checkInitialHeartbeat() {
		
		int rc = 0;
		
 		Trace.trace("ESA    T","[ServiceAgentUtils] --> checkInitialHeartbeat");	
		
		boolean queryResult = queryScheduledOps("ESAbatchXmitSched");
		if (!queryResult) {
			boolean xmitSetting = getExecutionSetting();
			if (xmitSetting) {
				scheduleXmitSched(new ESAbatchXmitSched(), new Date(getExecutionTimeOfDay()),getExecutionFrequency() );
			}
		}
		
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- checkInitialHeartbeat");	
		
		return rc;
	}
	
	/**
	 * Returns an empty string if the file cannot be read or has no entries. It returns "ipHMC" if
	 * the file has entries but no HMCTYPE key.
	 */
	public static String getHmcType() {
		String hmcType = "";
		Trace.trace("ESA    F","[ServiceAgentUtils] --> getHmcType");
       	Properties hmcProperties = new Properties();
    	try {
     		FileInputStream in = new FileInputStream("/opt/hsc/data/hmcType.properties");
    		hmcProperties.load(in);
		
			if (hmcProperties.size() > 0) {
				hmcType = hmcProperties.getProperty("HMCTYPE", "ipHMC");
				Trace.trace("ESA    F","[ServiceAgentUtils] hmcType: " + hmcType );
			} else {
				Trace.trace("ESA    F","[ServiceAgentUtils] zero entries in file: " + "/opt/hsc/data/hmcType.properties" );
			}
		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] error loading file: " + "/opt/hsc/data/hmcType.properties" );		
			Trace.trace("ESA    F",e);			
		}
		
		Trace.trace("ESA    T","[ServiceAgentUtils] <-- getHmcType");	
		
		return hmcType;
	}
	
	/**
	 * Rewrites a dump larger than callHomeLimit so that it fits. It keeps the whole directory and
	 * drops the data of lower-ranked sections. If the file is missing, is under the limit, or any
	 * read or write fails, the original File is returned unchanged.
	 */
	public static File processDump(File theDump, int callHomeLimit ) {
		
		File newFile = theDump;
		
		if (theDump.exists()) {
		
			if (theDump.length() > callHomeLimit) {
				
				Trace.trace("ESA    F","[ServiceAgentUtils] theDump.length: " + theDump.length() );
				
				int fileEntrySize=0;
				int dumpHeaderSize=0;					
				long totalDumpSize=0;
				long totalBytesCopied=0;
				
				SortedMap sMap = new TreeMap(PRIORITY_ORDER);
				
				try {
					FileInputStream fis = new FileInputStream(theDump);

					byte[] data= new byte[100];
					// The first pass assumes a 64-byte file header; the first section header
					// follows it directly.
					int bytesRead = fis.read(data, 0, 64);
			
					Trace.trace("ESA    F","[ServiceAgentUtils] header: " );
					Trace.trace("ESA    F",data );

						// The u16 at offset 0x08 of the file header is the byte count copied
						// verbatim as the directory header.
						fileEntrySize = ByteArray.extractU16(data, 0x08, false );
						
						Trace.trace("ESA    F","[ServiceAgentUtils] the end if the file directory is at: " + fileEntrySize );
						
						Trace.trace("ESA    F","[ServiceAgentUtils] read in the first section:");
						bytesRead = fis.read(data, 0, 32);
			
						Trace.trace("ESA    F","[ServiceAgentUtils] section: " + data );
						Trace.trace("ESA    F",data );
						
						boolean atEndOfDirectory = false;
						int sectionNumber = 1;
						
						// Each directory entry starts with a 32-byte header: entry size at 0x08,
						// priority at 0x0A, flags at 0x10 and section size at 0x18. Bit 0x01 of
						// the flags marks the last entry.
						while (!atEndOfDirectory) {
							sectionInfo si = new sectionInfo();
							si.section = sectionNumber;
							si.entrySize = ByteArray.extractU16(data, 0x8, false);
							si.priority = ByteArray.extractU16(data, 0xA, false);			
							si.size = extractU64(data, 0x18, false);
					
							Trace.trace("ESA    F","[ServiceAgentUtils]         section: " + si.section );
							Trace.trace("ESA    F","[ServiceAgentUtils]       entrySize: " + si.entrySize );
							Trace.trace("ESA    F","[ServiceAgentUtils] sectionPriority: " + si.priority );
							Trace.trace("ESA    F","[ServiceAgentUtils]     sectionSize: " + si.size );
					
							sMap.put(si,new Integer(sectionNumber));
							
							sectionNumber++;
						
							long lastSectionFlag = ByteArray.extractU32(data,0x10, false);
					
							Trace.trace("ESA    F","[ServiceAgentUtils] last section data is " + lastSectionFlag );
					
							if ((lastSectionFlag & 0x01) > 0 ) {
								atEndOfDirectory = true;
								Trace.trace("ESA    F","[ServiceAgentUtils] last section is true" );
							} else {
								Trace.trace("ESA    F","[ServiceAgentUtils] last section is false" );
							}
					
							// exclude the last 32 bytes we read in
							int bytesToRead = (int) si.entrySize - 32;
							Trace.trace("ESA    F","[ServiceAgentUtils] bytes to read are " + bytesToRead );
					
							// read the remainder of the section header
							fis.read(data, 0, bytesToRead);
					
							Trace.trace("ESA    F","[ServiceAgentUtils] the remainder data is:");
							Trace.trace("ESA    F",data );
					
						
							// read the next chunk of data to analyze
							Trace.trace("ESA    F","[ServiceAgentUtils] read the next header:");
				
							// Nothing is read past the last entry.
							if (!atEndOfDirectory) {
								fis.read(data, 0, 32);
						
								Trace.trace("ESA    F","[ServiceAgentUtils] the next header: " + data );
							} else {
								Trace.trace("ESA    F","[ServiceAgentUtils] at the end don't read the next chunk" );
							}
						
						}
						Trace.trace("ESA    F","[ServiceAgentUtils] we are at the end of the directory entires");
				
						fis.close();
						
						Trace.trace("ESA    F","[ServiceAgentUtils] fileEntrySize: " + fileEntrySize );						
						
						// Every section header is always sent, so all entry sizes are charged
						// before any section data is considered.
						int totalBytes = fileEntrySize;
						
						for ( Iterator sizeIterator=sMap.entrySet().iterator(); sizeIterator.hasNext(); ) {
 							Map.Entry e =  (Map.Entry)sizeIterator.next();
				 			sectionInfo si = (sectionInfo) e.getKey();
							Integer section =  (Integer) e.getValue();
					
							totalBytes += si.entrySize;
						}
						
						for ( Iterator addIterator=sMap.entrySet().iterator(); addIterator.hasNext(); ){ 
  							Map.Entry e = (Map.Entry)addIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();
					
							// Greedy fit in PRIORITY_ORDER, and it does not stop at the first
							// miss, so a later, smaller section can still fit. Example: limit 1000
							// and header bytes 160. Sizes 500 then 600 give 660, which is added,
							// then 1260, which is skipped.
							if ((totalBytes + si.size) <= callHomeLimit ) {
								si.add = true;
								totalBytes += si.size;
							} else {
								si.add = false;
							}
							
   							Trace.trace("ESA    F","[ServiceAgentUtils]       section: " + section.intValue() );
   							Trace.trace("ESA    F","[ServiceAgentUtils]     entrySize: " + si.entrySize );
   							Trace.trace("ESA    F","[ServiceAgentUtils]      priority: " + si.priority );
   							Trace.trace("ESA    F","[ServiceAgentUtils]          size: " + si.size );
   							Trace.trace("ESA    F","[ServiceAgentUtils]           add: " + si.add );
						}
						

						
						// Reopened so the copy starts again at offset 0; the first stream stopped
						// at the end of the directory.
						fis = new FileInputStream(theDump);
					
						int numBytes = 0;

						byte[] cdata = new byte[4096];
				
						String fileLocation = BaseFileControl.getFilePath("esadirectory") + theDump.getName();
					
						FileOutputStream fos = new FileOutputStream(fileLocation);
					
						BufferedOutputStream dest2 = new BufferedOutputStream(fos, cdata.length);
					
					
						Trace.trace("ESA    F",	"[ServiceAgentUtils] copying fileDirectorySection: " + fileEntrySize );					
					
						int count;
						int bytesToCopy = fileEntrySize;
						for (int wrkBytes = 0; wrkBytes < bytesToCopy; wrkBytes += count) {
							// Reads a full 4096-byte buffer while at least that much remains, then
							// exactly the rest. For example, 10000 bytes go as 4096, 4096 and
							// 1808.
							if (((bytesToCopy - wrkBytes) / cdata.length) > 0) {
		                   		numBytes = cdata.length;
							} else {
		                   		numBytes = (bytesToCopy - wrkBytes) % cdata.length;
							}
		               		count = fis.read(cdata, 0, numBytes);
		               		dest2.write(cdata, 0, count);
		         		}
					
						totalBytesCopied +=fileEntrySize;
					
						// Re-sorts the same sectionInfo objects, so the add flags set above carry
						// over. Output order is the file directory, then all section headers, then
						// the data of the added sections, each run following SECTION_ORDER.
						SortedMap sectionMap = new TreeMap(SECTION_ORDER);
						sectionMap.putAll(sMap);
						
						for ( Iterator copyIterator=sectionMap.entrySet().iterator(); copyIterator.hasNext(); ) {						
  							Map.Entry e = (Map.Entry)copyIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();

							// The whole section header is read into cdata, so an entry size must
							// not exceed 4096.
							int sectionRead = fis.read(cdata, 0, si.entrySize);
							if (!si.add ) {
								Trace.trace("ESA    F","[ServiceAgentUtils] zero size in section: " + section.intValue() );
	
								// zero out the section length
								Arrays.fill(cdata, 0x18, 0x20, (byte)0x00);
	
								// Bit 0x02 of byte 0x13 is set on top of whatever flags the header
								// already carries.
								int not_transmitted = cdata[0x13] | 0x02;
	
								// indicate that the section was not transmitted
								cdata[0x13] = (byte)not_transmitted;
	
								Trace.trace("ESA    F","[ServiceAgentUtils]        not_transmitted: " + not_transmitted );
								Trace.trace("ESA    F","[ServiceAgentUtils]       cdata[0x10-0x14]: " + hexByteArrayToString(cdata, 0x10, 4) );
							}
							dest2.write(cdata, 0, sectionRead);
						
							totalBytesCopied += si.entrySize;
						}
						
						for ( Iterator addedCopyIterator=sectionMap.entrySet().iterator(); addedCopyIterator.hasNext(); ) {						
  							Map.Entry e = (Map.Entry)addedCopyIterator.next();
  				 			sectionInfo si = (sectionInfo) e.getKey();
  							Integer section =  (Integer) e.getValue();
						
							if (si.add) {
								int addedRead;
	   							Trace.trace("ESA    F","[ServiceAgentUtils] copying section: " + section.intValue() );
   								Trace.trace("ESA    F","[ServiceAgentUtils]       entrySize: " + si.entrySize );
   								Trace.trace("ESA    F","[ServiceAgentUtils]        priority: " + si.priority );
   								Trace.trace("ESA    F","[ServiceAgentUtils]            size: " + si.size );
   								Trace.trace("ESA    F","[ServiceAgentUtils]             add: " + si.add );

								bytesToCopy = (int) si.size;									
								for (int wrkBytes = 0; wrkBytes < bytesToCopy; wrkBytes += addedRead) {
		               				if (((bytesToCopy - wrkBytes) / cdata.length) > 0) {
		                       			numBytes = cdata.length;
		               				} else {
		                       			numBytes = (bytesToCopy - wrkBytes) % cdata.length;
		               				}
		               				addedRead = fis.read(cdata, 0, numBytes);
		               				dest2.write(cdata, 0, addedRead);
		         				}
							
								totalBytesCopied += si.size;
								
							}
						}
												
						Trace.trace("ESA    F","[ServiceAgentUtils] totalBytesCopied: " + totalBytesCopied );				
					
						dest2.flush();
						dest2.close();
						fos.close();
						fis.close();
					
						newFile = new File(fileLocation);

				} catch (Exception e) {
					Trace.trace("ESA    F","[ServiceAgentUtils] got exeception read the file" );
					Trace.trace("ESA    F",e);	
				}
			} else {
				Trace.trace("ESA    F","[ServiceAgentUtils] file under limit: " + theDump.getPath());
				newFile = theDump;				
			}
		} else {
			Trace.trace("ESA    F","[ServiceAgentUtils] file does not exist: " + theDump.getPath());
		}
		return newFile;
	}
	
	public static boolean isOEM() {
		
		// The absence of this marker file is taken as an OEM environment.
		boolean result = !(new File("/opt/hsc/data/ibmserviced.dat").exists());
		
		if (result ) {
			Trace.trace("ESA    F","OEM environment");
		} else {
			Trace.trace("ESA    F","IBM environment");
		}
		
		return result;
		
	}
	
	/**
	 * Always returns 0; failures are reported only through trace and the log record. Missing input
	 * files are skipped and listed under badFiles.
	 */
	public static int buildZipFile( String outputZipFile, ArrayList files, boolean remove ) {
		
		Trace.trace("ESA    T","[ServiceAgentUtils] -> buildZipFile");

		// Log items are numbered from 3. goodFiles is item 3, then the exception takes 4 if there
		// is one, and badFiles takes the next number, 4 or 5.
		byte bn = 3;
		Log theLog = new Log((byte) -86,
				 		 	 (byte) -45,
							 (short) 0,
							 null,
							 null,
					 	 	 null,
					 	 	 null,
					 	 	 null);
		
		String goodFiles = "FilesSuccessfullyAdded to Zip["+outputZipFile+"]=";
		String badFiles  = "FilesUnsuccessfullyAddedtoZip["+outputZipFile+"]=";

		int rc = 0;
		
		final int BUFFER = 4096;

		try {
	     	BufferedInputStream origin = null;
	     	FileOutputStream dest = new FileOutputStream(outputZipFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			out.setMethod(ZipOutputStream.DEFLATED);

			byte data[] = new byte[BUFFER];
			for(int i=0; i < files.size(); i++) {
				File delFile = new File((String)files.get(i));
				if( delFile != null && delFile.exists() ) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + (String)files.get(i));
					FileInputStream fi = new FileInputStream((String)files.get(i));
					origin = new BufferedInputStream(fi, BUFFER);
					// Entries are named by base name only. In java.util.zip, a second input with
					// the same name throws a ZipException, which ends the loop through the catch
					// below.
					ZipEntry entry = new ZipEntry(delFile.getName());
		       		out.putNextEntry(entry);
		       		int count;
		       		while ((count = origin.read(data, 0, BUFFER)) != -1) {
		        		out.write(data, 0, count);
		       		}
		     		origin.close();
		     		goodFiles += "["+(String)files.get(i)+"]";
		     		// The source is deleted only after its content has been fully written to the
		     		// archive.
		     		if( remove == true ) {
		     			Trace.trace("ESA    F","[ServiceAgentUtils] delete file: " + (String)files.get(i) );
                            delFile.delete();
                        }
				} else {
					Trace.trace("ESA    F","[ServiceAgentUtils] File does not exist: " + (String)files.get(i) );
					badFiles += "["+(String)files.get(i)+"]";
				}
			}

			out.close();

		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip" );
			Trace.trace("ESA    F",e);
	  	    bn++;
	        theLog.add(bn, e);

		}

		theLog.add((byte) 3, goodFiles);
  	    bn++;
        theLog.add(bn, badFiles);
        theLog.setEventName("SaZipFile");
        theLog.log();

		return rc;

	}

	/**
	 * Always returns 0. A missing input is only listed under badFiles and still leaves an empty
	 * gzip archive behind.
	 */
	public static int buildGZipFile( String outputGZipFile, String fileToGzip, boolean remove ) {
		
		Trace.trace("ESA    T","[ServiceAgentUtils] -> buildGZipFile");

		byte bn = 3;
		Log theLog = new Log((byte) -86,
				 		 	 (byte) -45,
							 (short) 0,
							 null,
							 null,
					 	 	 null,
					 	 	 null,
					 	 	 null);
		
		String goodFiles = "FileSuccessfullyAdded to GZip["+outputGZipFile+"]=";
		String badFiles  = "FileUnsuccessfullyAdded to GZip["+outputGZipFile+"]=";

		int rc = 0;
		
		final int BUFFER = 4096;

		try {
	     	BufferedInputStream origin = null;
	     	FileOutputStream dest = new FileOutputStream(outputGZipFile);
			GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(dest));

			byte data[] = new byte[BUFFER];
			File delFile = new File(fileToGzip);
			if( delFile != null && delFile.exists() ) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + fileToGzip);
				FileInputStream fi = new FileInputStream(fileToGzip);
				origin = new BufferedInputStream(fi, BUFFER);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
                goodFiles += "["+fileToGzip+"]";
                // The source is deleted only after its content has been written to the gzip
                // stream.
                if( remove == true ) {
                    Trace.trace("ESA    F","[ServiceAgentUtils] delete file: " + fileToGzip );
                    delFile.delete();
                }
            } else {
                Trace.trace("ESA    F","[ServiceAgentUtils] File does not exist: " + fileToGzip );
                badFiles += "["+fileToGzip+"]";
            }

			out.close();

		} catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip" );
			Trace.trace("ESA    F",e);
	  	    bn++;
	        theLog.add(bn, e);

		}

		theLog.add((byte) 3, goodFiles);
  	    bn++;
        theLog.add(bn, badFiles);
        theLog.setEventName("SaGZipFile");
        theLog.log();

		return rc;

	}
}
