package com.ibm.hwmca.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

/**
 * The hardware interface of a CEC: the element operations and those of its service processors
 * (FSPs), one or a redundant pair, sent to them with the svcproc command. Operations of the
 * whole system take "-" for a location.
 */
public class FspHardwareInterface extends DefaultServiceableElementMaintenance
{
    public FspHardwareInterface(ManagedSystem managedSystem)
    {
        super(managedSystem);
    }

    public boolean supportsConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException
    {
        return command("fsp-api", "CONCURRENT").equals("yes");
    }

    public boolean supportsNonConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException
    {
        return command("fsp-api", "NON_CONCURRENT").equals("yes");
    }

    public boolean hasRedundantFsp() throws ServiceableElementMaintenanceException
    {
        return command("fsp-redundant", "-").equals("yes");
    }

    public FspConnectionMonitor getFspConnectionMonitor()
    {
        return new FspConnectionMonitor(this);
    }

    /**
     * Asks the console's CSM (DHCP) server for the IP address it gave the new FSP; false when
     * no FSP got one.
     */
    public boolean queryCSMAndWaitForIPAddress()
    {
        try
        {
            Trace.trace("XRVFRUNF", "FspHardwareInterface.queryCSMAndWaitForIPAddress " + command("fsp-csm", "-"));
            return true;
        }
        catch (ServiceableElementMaintenanceException e)
        {
            Trace.trace("XRVFRUNF", "FspHardwareInterface.queryCSMAndWaitForIPAddress " + e);
            return false;
        }
    }

    /**
     * True when the FSP of that role (primary, secondary) connected within the timeout
     * (milliseconds).
     */
    boolean waitForConnection(String role, long timeout)
    {
        try
        {
            Trace.trace("XRVFRUNF", "FspHardwareInterface.waitForConnection " + command("fsp-wait", role, String.valueOf(timeout)));
            return true;
        }
        catch (ServiceableElementMaintenanceException e)
        {
            Trace.trace("XRVFRUNF", "FspHardwareInterface.waitForConnection " + e);
            return false;
        }
    }

    /**
     * Brings the secondary FSP to the code level of the primary one.
     */
    public void synchronizeRedundantServiceProcessors() throws ServiceableElementMaintenanceException
    {
        command("fsp-sync", "-");
    }

    public long getCecConfigurationId() throws ServiceableElementMaintenanceException
    {
        return Long.parseLong(command("fsp-configid", "-"));
    }

    public void setCecConfigurationId(long id, boolean flag) throws ServiceableElementMaintenanceException
    {
        command("fsp-setconfigid", String.valueOf(id), String.valueOf(flag));
    }

    public void enableFailover(String location) throws ServiceableElementMaintenanceException
    {
        command("fsp-failover-enable", location);
    }

    /**
     * Makes the secondary FSP the primary one.
     */
    public void performAdministrativeFailover(String location) throws ServiceableElementMaintenanceException
    {
        command("fsp-failover", location);
    }
}
