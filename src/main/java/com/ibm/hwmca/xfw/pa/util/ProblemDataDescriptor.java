/*
 * Read-only view of one data file: three strings and two flags, set by subclasses or classes in
 * this package; unset strings read as null and flags as false.
 */
package com.ibm.hwmca.xfw.pa.util;

/**
 * A file of extended error data that belongs to a problem.
 */
public class ProblemDataDescriptor
{
    protected String name;
    protected String fileLocation;
    protected String type;
    protected boolean inZip;
    protected boolean callHomeCandidate;

    public String getName()
    {
        return name;
    }

    public String getFileLocation()
    {
        return fileLocation;
    }

    public String getType()
    {
        return type;
    }

    public boolean isInZip()
    {
        return inZip;
    }

    public boolean isCallHomeCandidate()
    {
        return callHomeCandidate;
    }
}
