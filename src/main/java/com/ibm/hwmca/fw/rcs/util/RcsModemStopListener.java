package com.ibm.hwmca.fw.rcs.util;

/**
 * Told when the user stops the modem.
 */
public interface RcsModemStopListener
{
    public void stopTheModem();
}
