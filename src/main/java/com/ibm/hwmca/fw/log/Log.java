/*
 * Collects one record in memory and writes it on log(): a line with the time, event name,
 * identifier and start code, then one indented line per data block, appended to hwmca.log in
 * LOG_DIR. append is shared with SystemEventLog and falls back to standard error when the file
 * cannot be written.
 */
package com.ibm.hwmca.fw.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One record of the console log: an event name and its data blocks, appended to the log file by
 * log().
 */
public class Log
{
    static final String LOG_DIR = "/var/hsc/log/";

    private byte identifier;
    private byte startCode;
    private String eventName;
    private List blocks = new ArrayList();

    public Log(byte identifier, byte startCode, short flags, String eventName,
               Object data1, Object data2, Object data3, Object data4)
    {
        this.identifier = identifier;
        this.startCode = startCode;
        this.eventName = eventName;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setEventName(String eventName)
    {
        this.eventName = eventName;
    }

    public void add(byte block, Object data)
    {
        // A throwable is kept as its full stack trace text, so the record shows where it was
        // thrown.
        if (data instanceof Throwable)
        {
            StringWriter sw = new StringWriter();
            ((Throwable) data).printStackTrace(new PrintWriter(sw));
            data = sw.toString();
        }
        // Blocks keep the order they were added; for example, block 3 with data x is kept as "3:
        // x".
        blocks.add(block + ": " + data);
    }

    public void log()
    {
        StringBuffer record = new StringBuffer();
        // identifier and startCode are bytes and are appended as numbers, for example "(1,2)".
        record.append(new Date()).append(" ").append(eventName)
              .append(" (").append(identifier).append(",").append(startCode).append(")\n");
        for (int i = 0; i < blocks.size(); i++)
        {
            record.append("  ").append(blocks.get(i)).append("\n");
        }
        append("hwmca.log", record.toString());
    }

    static void append(String file, String text)
    {
        try
        {
            // The log folder is made when missing, and the writer opens in append mode so that
            // earlier records stay.
            new java.io.File(LOG_DIR).mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(LOG_DIR + file, true));
            out.print(text);
            out.close();
        }
        catch (IOException e)
        {
            // When the file cannot be written, the text goes to standard error instead.
            System.err.print(text);
        }
    }
}
