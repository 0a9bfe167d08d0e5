package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.base.util.ConsoleData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The rcs config values: permanent ones from /opt/hsc/data/rcs/rcsconfig.properties and
 * temporary ones of the current connection in TEMP_FILE, which the rcs device command reads.
 * A temporary value hides the permanent one.
 */
public class RcsConfig
{
    static final String TEMP_FILE = "/var/hsc/rcs/rcsconfig.tmp";
    private static RcsConfig config;

    public static synchronized RcsConfig getRcsConfig()
    {
        if (config == null)
        {
            config = new RcsConfig();
        }
        return config;
    }

    public synchronized String getConfigValue(String key)
    {
        String value = readTemporary().getProperty(key);
        return value != null ? value : ConsoleData.read("rcs/rcsconfig.properties").getProperty(key);
    }

    public synchronized void setTemporaryConfigValue(String key, String value) throws IOException
    {
        Properties temp = readTemporary();
        temp.setProperty(key, value);
        new File(TEMP_FILE).getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(TEMP_FILE);
        temp.store(out, "rcs values of the current connection");
        out.close();
    }

    // The temporary values belong to one connection: they go when its dial stops.
    synchronized void removeTemporaryConfig()
    {
        new File(TEMP_FILE).delete();
    }

    private Properties readTemporary()
    {
        Properties temp = new Properties();
        try
        {
            InputStream in = new FileInputStream(TEMP_FILE);
            temp.load(in);
            in.close();
        }
        catch (IOException e)
        {
            // No connection has set a value yet.
        }
        return temp;
    }
}
