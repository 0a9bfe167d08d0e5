/*
 * Three read-only values, the name, the text and a time stamp, filled by subclasses or classes in
 * this package since no setters exist.
 */
package com.ibm.hwmca.xfw.pa.util;

/**
 * A service representative's comment on a problem.
 */
public class CeComment
{
    protected String ceName;
    protected String ceComment;
    protected long ceCommentTimeStamp;

    public String getCeName()
    {
        return ceName;
    }

    public String getCeComment()
    {
        return ceComment;
    }

    public long getCeCommentTimeStamp()
    {
        return ceCommentTimeStamp;
    }
}
