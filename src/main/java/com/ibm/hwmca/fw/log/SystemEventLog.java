/*
 * Holds a message and an event name; log() appends one line made of the current time, the event
 * name and the message's string form to systemevents.log through Log.append.
 */
package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Date;

/**
 * One entry of the console's system event log.
 */
public class SystemEventLog
{
    private LocalizableText message;
    private String eventName;

    public SystemEventLog(LocalizableText message, String eventName)
    {
        this.message = message;
        this.eventName = eventName;
    }

    public void log()
    {
        Log.append("systemevents.log", new Date() + " " + eventName + " " + message + "\n");
    }
}
