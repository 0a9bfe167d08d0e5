package com.ibm.hwmca.p.sa;

import java.io.Serializable;

/**
 * Scheduled operation parameters for the recurring performance data transmit.
 */
public class ESAbatchXmitPMSched implements Serializable
{
}
