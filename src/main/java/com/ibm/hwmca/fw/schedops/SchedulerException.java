package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;

/**
 * A scheduled operation could not be added or removed.
 */
public class SchedulerException extends HException
{
    public SchedulerException(String message)
    {
        super(message);
    }
}
