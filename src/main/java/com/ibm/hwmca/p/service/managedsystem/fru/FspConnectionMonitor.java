package com.ibm.hwmca.p.service.managedsystem.fru;

/**
 * Waits for a CEC's primary or secondary FSP to connect to the console.
 */
public class FspConnectionMonitor
{
    private FspHardwareInterface hardwareInterface;

    public FspConnectionMonitor(FspHardwareInterface hardwareInterface)
    {
        this.hardwareInterface = hardwareInterface;
    }

    public boolean waitForPrimaryFspToConnect(long timeout)
    {
        return hardwareInterface.waitForConnection("primary", timeout);
    }

    public boolean waitForSecondaryFspToConnect(long timeout)
    {
        return hardwareInterface.waitForConnection("secondary", timeout);
    }
}
