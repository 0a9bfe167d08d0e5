package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the console's folder for a key. Each folder ends with a slash and is made when missing.
 */
public class BaseFileControl
{
    private static final Map PATHS = new HashMap();
    static
    {
        PATHS.put("esadirectory", "/opt/hsc/data/esa/");
        PATHS.put("persist", "/opt/hsc/data/persist/");
        PATHS.put("oemproblemdir", "/opt/hsc/data/oemproblem/");
    }

    public static String getFilePath(String key) throws HException
    {
        String path = (String) PATHS.get(key);
        if (path == null)
        {
            throw new HException("No console folder for " + key);
        }
        new File(path).mkdirs();
        return path;
    }
}
