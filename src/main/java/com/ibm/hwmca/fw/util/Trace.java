/*
 * Appends lines to the file named by the hwmca.trace property, or to standard error when it is
 * "-", each line stamped with the time and tagged with the caller's mask; nothing is written when
 * the property is unset. The throwable and byte-array forms format their input and pass it to the
 * string form, which writes under the class lock so lines from different threads do not
 * interleave.
 */
package com.ibm.hwmca.fw.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes trace lines to the console's trace file. Tracing is on when the system property
 * hwmca.trace names the file ("-" for standard error).
 */
public class Trace
{
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final String TRACE_FILE = System.getProperty("hwmca.trace");

    public static void trace(String mask, String message)
    {
        if (TRACE_FILE == null) return;
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [" + mask + "] " + message;
        synchronized (Trace.class)
        {
            if (TRACE_FILE.equals("-"))
            {
                System.err.println(line);
                return;
            }
            try
            {
                PrintWriter out = new PrintWriter(new FileWriter(TRACE_FILE, true));
                out.println(line);
                out.close();
            }
            catch (IOException e)
            {
                // A failed file write falls back to standard error so the line is not lost.
                System.err.println(line);
            }
        }
    }

    public static void trace(String mask, Throwable t)
    {
        if (TRACE_FILE == null) return;
        java.io.StringWriter sw = new java.io.StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        trace(mask, sw.toString());
    }

    public static void trace(String mask, byte[] data)
    {
        if (TRACE_FILE == null) return;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; data != null && i < data.length; i++)
        {
            // ORing 0x100 forces three hex digits and dropping the first leaves two, e.g. 0x0A
            // gives "10a", then "0a".
            buf.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
        }
        trace(mask, buf.toString());
    }
}
