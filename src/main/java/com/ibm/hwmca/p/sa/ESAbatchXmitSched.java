package com.ibm.hwmca.p.sa;

import java.io.Serializable;

/**
 * Scheduled operation parameters for the recurring heartbeat and service information transmit.
 */
public class ESAbatchXmitSched implements Serializable
{
}
