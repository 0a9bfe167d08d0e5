package com.ibm.hwmca.p.sa;

import java.io.Serializable;

/**
 * Scheduled operation parameters for an immediate performance data transmit.
 */
public class ESAbatchXmitPMImmed implements Serializable
{
}
