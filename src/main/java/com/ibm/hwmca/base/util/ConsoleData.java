/*
 * Loads a named properties file from the console data folder; a read failure is traced and gives
 * back an empty or partly filled set instead of an exception.
 */
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one of the console's data files in /opt/hsc/data (Java properties).
 */
public class ConsoleData
{
    public static final String DATA_DIR = "/opt/hsc/data/";

    public static Properties read(String name)
    {
        Properties p = new Properties();
        try
        {
            // The name is appended to DATA_DIR as it stands, so it may name a file in a subfolder.
            InputStream in = new FileInputStream(DATA_DIR + name);
            p.load(in);
            in.close();
        }
        catch (IOException e)
        {
            Trace.trace("DATA   F", "cannot read " + DATA_DIR + name + ": " + e);
        }
        return p;
    }
}
