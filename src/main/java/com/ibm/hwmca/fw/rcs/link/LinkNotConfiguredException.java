package com.ibm.hwmca.fw.rcs.link;

/**
 * The link is not configured for use on this console.
 */
public class LinkNotConfiguredException extends Exception
{
    public LinkNotConfiguredException()
    {
        super("The link is not configured.");
    }
}
