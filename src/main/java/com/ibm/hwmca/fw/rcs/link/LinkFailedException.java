package com.ibm.hwmca.fw.rcs.link;

/**
 * A link could not be brought up or could not give a connection.
 */
public class LinkFailedException extends Exception
{
    public LinkFailedException(String message)
    {
        super(message);
    }

    public LinkFailedException(Throwable cause)
    {
        super(cause);
    }
}
