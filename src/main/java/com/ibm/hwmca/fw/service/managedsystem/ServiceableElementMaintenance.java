package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The hardware interface of a managed system's serviceable elements: the operations its service
 * processor does on the element at a location.
 */
public interface ServiceableElementMaintenance
{
    /**
     * Returns "CONCURRENT" or "NON_CONCURRENT": whether the element can be exchanged while its
     * system runs.
     */
    String getServiceEffect(String location) throws ServiceableElementMaintenanceException;

    void setServiceLock(String location) throws ServiceableElementMaintenanceException;

    void resetServiceLock(String location) throws ServiceableElementMaintenanceException;

    void elementLevelDeactivate(String location) throws ServiceableElementMaintenanceException;

    void elementLevelActivate(String location) throws ServiceableElementMaintenanceException;

    void identify(String location) throws ServiceableElementMaintenanceException;

    void resetIdentify(String location) throws ServiceableElementMaintenanceException;

    void elementLevelVerify(String location) throws ServiceableElementMaintenanceException;
}
