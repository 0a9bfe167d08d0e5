package com.ibm.hwmca.fw.rcs.link;

/**
 * PPP authentication failed for a user with the Chinese "ATT/" prefix; the number may be redialed
 * without the prefix.
 */
public class LinkFailedExceptionWithChineseATT extends LinkFailedException
{
    public LinkFailedExceptionWithChineseATT()
    {
        super("PPP authentication with the ATT/ prefix failed.");
    }
}
