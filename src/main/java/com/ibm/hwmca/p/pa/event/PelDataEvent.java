package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;

/**
 * A platform event log entry of a problem.
 */
public class PelDataEvent extends CommonDataEvent
{
}
