package com.ibm.hwmca.p.sa;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps this machine's stored service agent settings and FTP firewall file while a test starts
 * from none, and puts them back after it.
 */
class SavedSettings
{
    static final String DIR = "/opt/hsc/data/persist/com/ibm/hwmca/p/sa/persist/";
    private static final String[] FILES = {DIR + "CustomerNotify", DIR + "FtpOffLoad",
        DIR + "XmitServiceInfo", DIR + "Registration", DIR + "SACM", "/root/.ncftp/firewall"};
    private static final File LOG = new File("/var/hsc/log/hwmca.log");
    private static final File EVENTS = new File("/var/hsc/log/systemevents.log");
    private Map saved = new HashMap();
    private long logStart = LOG.length();
    private long eventsStart = EVENTS.length();

    SavedSettings() throws IOException
    {
        for (int i = 0; i < FILES.length; i++)
        {
            File f = new File(FILES[i]);
            if (f.isFile())
            {
                saved.put(f, Files.readAllBytes(f.toPath()));
                f.delete();
            }
        }
    }

    void restore() throws IOException
    {
        for (int i = 0; i < FILES.length; i++)
        {
            File f = new File(FILES[i]);
            byte[] data = (byte[]) saved.get(f);
            if (data != null)
            {
                Files.write(f.toPath(), data);
            }
            else
            {
                f.delete();
            }
        }
    }

    /** What the console log got since this object was made. */
    String log() throws IOException
    {
        return tail(LOG, logStart);
    }

    /** What the system event log got since this object was made. */
    String events() throws IOException
    {
        return tail(EVENTS, eventsStart);
    }

    private static String tail(File f, long start) throws IOException
    {
        RandomAccessFile in = new RandomAccessFile(f, "r");
        byte[] b = new byte[(int) (in.length() - start)];
        in.seek(start);
        in.readFully(b);
        in.close();
        return new String(b, "UTF-8");
    }
}
