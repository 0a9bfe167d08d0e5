package com.ibm.hwmca.xfw.service;

import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * The service procedures' trace, written to the console trace. userData is the action's data;
 * its rvType is named in each line.
 */
public class PETrace
{
    public static void petrace(Map userData, String mask, String message)
    {
        Trace.trace(mask, "[" + (userData == null ? null : userData.get("rvType")) + "] " + message);
    }

    public static void petrace(Map userData, String mask, Throwable t)
    {
        Trace.trace(mask, t);
    }

    public static void petrace(Map userData, String message)
    {
        petrace(userData, "XRVFRUNF", message);
    }

    public static void petrace(Map userData, Throwable t)
    {
        petrace(userData, "XRVFRUNF", t);
    }
}
