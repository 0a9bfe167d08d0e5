package com.ibm.hwmca.p.sa;

/**
 * The exit code and output of the saVPDFS command.
 */
public class ESAvpdfsResult
{
    public int rc;
    public String vpdfsResult;
}
