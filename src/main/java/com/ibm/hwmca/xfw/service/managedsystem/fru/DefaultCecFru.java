package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.p.service.managedsystem.fru.FspHardwareInterface;

import java.util.Map;

/**
 * A FRU of a central electronic complex (CEC), reached through the CEC's service processors.
 */
public class DefaultCecFru extends DefaultFru
{
    private FspHardwareInterface hardwareInterface;

    /**
     * The FSP hardware interface of the MANAGED_SYSTEM; the same one on every call.
     */
    public ServiceableElementMaintenance getHardwareInterface(Map userData) throws ServiceableElementException
    {
        if (hardwareInterface == null)
        {
            hardwareInterface = new FspHardwareInterface((ManagedSystem) userData.get("MANAGED_SYSTEM"));
        }
        return hardwareInterface;
    }
}
