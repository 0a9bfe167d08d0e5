/*
 * Guides a service user through replacing a rack FSP, either next to a redundant FSP or as the
 * only one, and through adding a second FSP, by chaining GUI panels with hardware calls.
 * displayServiceEffect records whether the action is a repair (REPLACE_FRU, REPAIR_PROBLEM) or an
 * add (MES_INSTALL_FRU), checks firmware support for the reported service effect and stores one of
 * three panel controllers; elementLevelActivate later runs that controller, so the two must be
 * called in that order. Each controller is an inner PanelSequenceController whose getNextPanel
 * receives the panel just left (null at the start) and returns the next one, and at set points it
 * calls outer methods such as getSide, configureStaticIP, moveOpPanel and synchronizeFsps, which
 * run nested panel sequences of their own. The chosen FSP side, the op panel side and the static
 * IP flag live in outer fields that every controller reads. A DelayServiceAction that reaches
 * elementLevelActivate is turned into a delayed service action.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.ServiceException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.PanelSequenceController;
import com.ibm.hwmca.fw.service.panel.RVUtility;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.fru.RedundantFsp;
import com.ibm.hwmca.p.service.cec.ml.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLAddNewFspToManagedSystem;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLConnectAndPowerOnFspDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallControlPanelInFspDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallFrontCoversOnFspDrawers;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery100;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery110;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery120;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery130;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery140;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery150;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery170;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery45;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery50;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery60;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery70;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery80;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery90;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackCableNewFsp;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackFSPIdentifyControlPanelDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigAddress;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigLaunchASMI;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigPC;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackFspServiceTimeWarningMsg;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackPowerOffFSPDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackPowerOnFSPBottomDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackPowerOnFSPTopDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackUnplugEveryCec;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRedundantFspPrompt;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanelFromFspDrawer;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveFrontCoversFromFspDrawers;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLSelectRedundantFSP;
import com.ibm.hwmca.p.service.cec.panel.PBFSPConnectionResync10;
import com.ibm.hwmca.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.hwmca.p.service.managedsystem.fru.FspHardwareInterface;
import com.ibm.hwmca.p.service.power.panel.PBManagedSystemPowerOn;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultCecFru;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.panel.PBCommonCecPartitionDeactivate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*============================================================================
 *
 * Class : MLRackServiceProcessorAssemblyAndBattery
 *
 * Description: This is the MCA RVFRU class to support exchanging an ML rack
 *              FSP on a system with a redundant FSP config during coldrepair,
 *              as well as a single FSP repair.  When a redundant FSP does
 *              not exist, a 2nd FSP can be added to the system. This module
 *              provides the support for this operation as well.
 *
 *================================================================================*/
public class MLRackServiceProcessorAssemblyAndBattery
        extends DefaultCecFru
        implements RedundantFsp {
    /**
     * Set only in displayServiceEffect, through getPanelSequenceController. It stays null until
     * then, and also on the branches where firmware support is missing and delayServiceAction is
     * called instead. elementLevelActivate throws ActivateException while it is null, so
     * displayServiceEffect must have run first.
     */
    private PanelSequenceController panelSequenceController = null;
    /**
     * Created once per element and reused. getSide runs it as a panel sequence to fill in the FSP
     * side, the op panel side and the move flag. ConfigureStaticIP, ConnectPrimaryFsp,
     * ConnectSecondaryFsp, ConnectNewSecondaryFsp, MoveOpPanel and SingleFSPRepair then read the
     * side from it. Until getSide has run, the side reads as 1.
     */
    private QueryFspSideAndOpPanelInfo queryFspSideAndOpPanelInfo = new QueryFspSideAndOpPanelInfo();
    /**
     * Set in displayServiceEffect from the rvType value and never cleared in this class.
     * connectSecondaryFsp tests the repair flag before the add flag, so the repair path wins if
     * both flags were ever true. getHardwareInterface also passes the repair flag into the dummy
     * interface.
     */
    private boolean bDoingRepair = false;
    private boolean bDoingAdd = false;

    /**
     * Becomes true only when ConfigureStaticIP moves past the static address panel, and nothing
     * here resets it. When true, ConnectSecondaryFsp skips the CSM address query, and
     * ConnectNewSecondaryFsp shows the add-to-managed-system panel after the power-on panel.
     */
    private boolean bHasStaticIpAddress = false;
    /**
     * Starts true and is overwritten by getPanelSequenceController with the result of
     * hasRedundantFsp. QueryFspSideAndOpPanelInfo handles the op panel drawer answer only while
     * this is true.
     */
    private boolean bHasRedundantFsp = true;

    /**
     * Read by QueryFspSideAndOpPanelInfo for two things: to build the select panel variant, and to
     * decide whether to ask where the op panel is. Read by connectSecondaryFsp to pick the repair
     * controller over the add controller.
     */
    private boolean isRepairOperation() {
        return bDoingRepair;
    }

    private boolean isAddOperation() {
        return bDoingAdd;
    }


    /**
     * Determines the service effect and selects the panel sequence controller
     * for the requested service action.
     */
    public void displayServiceEffect(
            Map userData)
            throws ServiceableElementException {
        PETrace.petrace(userData, "XRVFRUNT", "-> MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect");

        // rvType must be present in userData. A null value makes the first equals call throw
        // NullPointerException, and that exception is not wrapped because it comes before the try
        // block.
        String strServiceActionType = (String) userData.get("rvType");

        //----------------------------------------------------------------------------
        // Make sure we're doing a REPLACE_FRU, REPAIR_PROBLEM or MES_INSTALL_FRU
        //----------------------------------------------------------------------------
        if (strServiceActionType.equals(ServiceActionType.REPLACE_FRU.toString()) ||
                strServiceActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
            // The repair flag must be set before the try block below. getHardwareInterface passes
            // it to the dummy interface, and getPanelSequenceController reads it to choose between
            // a repair controller and the add controller.
            bDoingRepair = true;
        } else if (strServiceActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            bDoingAdd = true;
        } else {
            //------------------------------------------------------------------------
            // This is an unsupported operation - throw ServiceableElementException.
            //------------------------------------------------------------------------
            PETrace.petrace(userData, "XRVFRUNT", "<-!MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect Service action type " + strServiceActionType + " is not currently supported.");
            // Thrown before any hardware interface is created, so no controller is stored. A later
            // elementLevelActivate would then fail with the null controller check.
            throw new ServiceableElementException("Service action type " + strServiceActionType + " is not currently supported.");
        }

        try {
            // Resolves to this class's getHardwareInterface override, which returns a fresh
            // MLDummyFspHardwareInterface when /tmp/usedummy exists and otherwise defers to the
            // superclass. The cast assumes the result is an FspHardwareInterface; any other type
            // throws ClassCastException, which the catch below wraps.
            FspHardwareInterface hardwareInterface = (FspHardwareInterface) getHardwareInterface(userData);

            // getPowerDomain returns the element's LOCATION property, so the service effect is
            // asked for this FSP's location. Only the exact string NON_CONCURRENT selects the
            // non-concurrent branch; any other value goes to the concurrent branch. A null result
            // throws NullPointerException, which is caught and wrapped.
            String strConcurrency = hardwareInterface.getServiceEffect(getPowerDomain(userData));
            PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect strConcurrency=" + strConcurrency);

            if (strConcurrency.equals("NON_CONCURRENT")) {
                if (!hardwareInterface.supportsNonConcurrentMaintenanceAPI()) {
                    PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect Non-concurrent APIs not supported");
                    //----------------------------------------------------------------------------
                    // Firmware does not support non-concurrent APIs - notify user and exit out.
                    //----------------------------------------------------------------------------
                    delayServiceAction("ServiceableElementMaintenanceFactory.ServiceActionNotSupportedByFirmware.text", userData);
                } else {
                    // setConcurrent must come before getPanelSequenceController because that
                    // method reads isConcurrent() to decide whether to throw. Here it is false, so
                    // a controller is chosen from the repair and add flags and the redundancy
                    // check.
                    setConcurrent(false);
                    panelSequenceController = getPanelSequenceController(hardwareInterface);
                }
            } else {
                if (!hardwareInterface.supportsConcurrentMaintenanceAPI()) {
                    PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect Concurrent APIs not supported");
                    //----------------------------------------------------------------------------
                    // Firmware does not support concurrent APIs - notify user and exit out.
                    //----------------------------------------------------------------------------
                    delayServiceAction("ServiceableElementMaintenanceFactory.ServiceActionNotSupportedByFirmware.text", userData);
                } else {
                    // With concurrency set to true, getPanelSequenceController always throws
                    // ServiceableElementException ("Concurrent FSP maintenance is NOT
                    // supported."). That makes this branch an error path whenever the firmware
                    // reports concurrent support.
                    setConcurrent(true);
                    panelSequenceController = getPanelSequenceController(hardwareInterface);
                }
            }
        } catch (Exception e) {
            // Every failure in the block is rewrapped as a new ServiceableElementException,
            // including the ServiceableElementException thrown by getPanelSequenceController, the
            // redundant-FSP prompt and delayServiceAction, so callers see the original as the
            // cause.
            PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect exception caught " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ServiceableElementException(e);
        }

        PETrace.petrace(userData, "XRVFRUNF", "<- MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect");
    }


    /**
     * Runs the controller stored by displayServiceEffect through displayPanelSequence, and hands
     * each panel back to the controller's getNextPanel. Panel steps may throw DelayServiceAction,
     * which is caught here and passed on to the inherited delayServiceAction. Any other exception
     * becomes an ActivateException.
     */
    public void elementLevelActivate(Map userData)
            throws ActivateException {
        //----------------------------------------------------------------------------
        // There better be a PanelSequenceController for ML FSP exchange
        //----------------------------------------------------------------------------
        if (panelSequenceController == null) {
            //------------------------------------------------------------------------
            // this means we don't have a panel sequence controller!!!
            //------------------------------------------------------------------------
            throw new ActivateException("PanelSequenceController for ML FSP exchange NOT set!!!");
        }

        // The DelayServiceAction catch must stay above the Exception catch. DelayServiceAction is
        // a ServiceException subclass, and Java rejects a subclass catch placed after its
        // superclass catch.
        try {
            //------------------------------------------------------------------------
            // Display panelsequence
            //------------------------------------------------------------------------
            displayPanelSequence(this, panelSequenceController, userData);
        } catch (DelayServiceAction dsa) {
            //------------------------------------------------------------------------
            // Delay service action
            //------------------------------------------------------------------------
            PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate Service action delayed: " + dsa.getMessage());
            PETrace.petrace(userData, "XRVFRUNF", dsa);
            try {
                // A DelayServiceAction built with a message, such as the text for a failed FSP
                // connection, is passed on as that message. One built with only the owner, as when
                // the user picks the second radio button on the time warning panel, carries no
                // message and takes the no-argument delay.
                String strMsg = dsa.getMessage();
                if (strMsg != null && strMsg.length() > 0) {
                    delayServiceAction(strMsg);
                } else {
                    delayServiceAction();
                }
            } catch (Exception e) {
                PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate exception caught delaying service action: " + e);
                PETrace.petrace(userData, "XRVFRUNF", e);
                throw new ActivateException(e);
            }
        } catch (Exception e) {
            // Anything else thrown by the controller or its nested sequences, including
            // ServiceException wrappers from configureStaticIP, moveOpPanel and synchronizeFsps,
            // ends activation as an ActivateException.
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate exception caught: " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ActivateException(e);
        }
    }

    /**
     * Shows the managed system power-on panel and then runs the inherited verification, unless the
     * /tmp/usedummy marker file is present. A failure to show the panel is only traced, so
     * verification still runs.
     */
    public void elementLevelVerify(
            Map userData)
            throws VerifyException {

        //----------------------------------------------------------------------------
        // Show the managed system power on panel as the last panel of the sequence
        //----------------------------------------------------------------------------
        CommonDataBean panelBean = new PBManagedSystemPowerOn();
        // The display handle is taken from the inherited userData field, while the trace calls and
        // the superclass verify use the userData parameter. Both maps must carry the needed
        // entries.
        GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");

        try {
            // replace shows the panel from the CommonPanels resource bundle and returns the bean
            // as it was left. The returned bean is assigned but not read afterwards.
            panelBean = guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", panelBean.getTemplateName(), panelBean, this.userData);
        } catch (HException e) {
            PETrace.petrace(userData, "Caught exception:  " + e.toString());
            PETrace.petrace(userData, e);
        }

        //----------------------------------------------------------------------------
        // Skip verification when the dummy hardware interface is in use
        //----------------------------------------------------------------------------
        try {
            // When the marker file exists, the dummy hardware interface is in use and the
            // inherited verification is skipped. If checking the file throws, the catch runs the
            // inherited verification anyway.
            File f = new File("/tmp/usedummy");
            if (!f.exists()) {
                super.elementLevelVerify(userData);
            }
        } catch (Exception e) {
            super.elementLevelVerify(userData);
        }
    }


    /**
     * This and the other empty overrides below give this element no separate deactivate, lock or
     * identify step. The whole exchange runs inside the panel sequence started by
     * elementLevelActivate.
     */
    public void elementLevelDeactivate(
            Map userData)
            throws DeactivateException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    public void systemLevelActivate(
            Map userData)
            throws ActivateException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    public void systemLevelDeactivate(
            Map userData)
            throws DeactivateException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    public void resetServiceLock(
            Map userData)
            throws LockingException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    public void setServiceLock(
            Map userData)
            throws AlreadyLockedException, LockingException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    /**
     * Empty here, but getSide calls super.identify directly to reach the inherited identify
     * behaviour, bypassing this no-op override.
     */
    public void identify(
            Map userData)
            throws IdentifyException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    public void resetIdentify(
            Map userData)
            throws IdentifyException {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
    }


    /**
     * Returning null from this and the other getNext*Bean hooks means these hooks supply no
     * remove, install or service-position panels. All panels come from the inner controllers
     * instead.
     */
    public CommonDataBean getNextRemoveBean(
            CommonDataBean currentBean) {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
        return null;
    }


    public CommonDataBean getNextInstallBean(
            CommonDataBean currentBean) {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
        return null;
    }


    public CommonDataBean getNextSetServicePositionBean(
            CommonDataBean currentBean) {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
        return null;
    }


    public CommonDataBean getNextResetServicePositionBean(
            CommonDataBean currentBean) {
        //----------------------------------------------------------------------------
        // Nothing to do
        //----------------------------------------------------------------------------
        return null;
    }

    /**
     * This method is called to synchronize the level of the new FSP with the master
     * FSP.
     */
    private void synchronizeFsps()
            throws ServiceException, ServiceableElementException, ServiceableElementMaintenanceException {
        //----------------------------------------------------------------------------
        // Connect and power on the primary FSP.
        //----------------------------------------------------------------------------
        connectPrimaryFsp();

        //----------------------------------------------------------------------------
        // Establish connection to primary FSP
        //----------------------------------------------------------------------------
        FspHardwareInterface hwi = (FspHardwareInterface) getHardwareInterface(userData);
        // synchronizeFsps has run connectPrimaryFsp by this point, so the primary FSP panels and
        // the wait for its connection are finished before the hardware interface is activated at
        // this element's LOCATION. It is called from RedundantFSPColdAdd and
        // RedundantFSPColdRepair once the install panel 45 has been left.
        String location = (String) getProperty("LOCATION");
        // Activation at LOCATION happens after the primary FSP has connected and before the
        // secondary FSP sequence starts. Keep this order when changing the steps.
        hwi.elementLevelActivate(location);

        //----------------------------------------------------------------------------
        // Now connect to the secondary FSP
        //----------------------------------------------------------------------------
        connectSecondaryFsp();

        //----------------------------------------------------------------------------
        // Synchronize code levels between the FSPs
        //----------------------------------------------------------------------------
        showBusy("Synchronizing FSP code levels. This can take up to one hour.");
        PETrace.petrace(userData, "XRVFRUNF", "RedundantFSPColdRepair - sync code levels");
        // The busy dialog opened just above stays up during the code level synchronisation. It is
        // closed only after the configuration id has been read and written back.
        hwi.synchronizeRedundantServiceProcessors();

        //------------------------------------------------------------------------
        // Fetch the CEC configuration id and set it again
        //------------------------------------------------------------------------
        long lCecConfigId = hwi.getCecConfigurationId();
        // The configuration id read from the hardware is written straight back with a false second
        // argument. No value is changed in between.
        hwi.setCecConfigurationId(lCecConfigId, false);

        destroyBusy();

        //----------------------------------------------------------------------------
        // Check whether the user selection and overall status allow us to continue
        //----------------------------------------------------------------------------
        Context context = (Context) userData.get("STS_CONTEXT");


        // Both STS_CONTEXT variables are read here only for the trace. A missing context or
        // missing variable throws NullPointerException, which reaches the caller unwrapped.
        String scaffold = "USER_SELECTION_VARIABLE is "
                + context.getVariable("USER_SELECTION_VARIABLE").getValue();
        scaffold += "\n OVERALL_STATUS_VARIABLE is "
                + context.getVariable("OVERALL_STATUS_VARIABLE").getValue();

        PETrace.petrace(userData, "XRVFRUNF", scaffold);

        // Failover is enabled and then driven only when both the user selection and the overall
        // status read CONTINUE. Otherwise the method returns after the sync and configuration id
        // steps, with no failover.
        if ((context.getVariable("USER_SELECTION_VARIABLE").getValue() == "CONTINUE"
                && context.getVariable("OVERALL_STATUS_VARIABLE").getValue() == "CONTINUE")) {
            //----------------------------------------------------------------------------
            // Enable failover.
            //----------------------------------------------------------------------------
            showBusy("Enabling redundant FSP failover.");
            scaffold = "RedundantFSPColdRepair - enable failover";

            PETrace.petrace(userData, "XRVFRUNF", scaffold);
            // Enabling failover and performing the administrative failover both use the same
            // LOCATION as the activation above, and enabling comes first. Each call has its own
            // busy dialog.
            hwi.enableFailover(location);
            destroyBusy();

            //----------------------------------------------------------------------------
            // Now drive administrative failover
            //----------------------------------------------------------------------------
            showBusy("Performing administrative failover.");
            scaffold = "RedundantFSPColdRepair - drive AFO";

            PETrace.petrace(userData, "XRVFRUNF", scaffold);
            hwi.performAdministrativeFailover(location);
            destroyBusy();
        }
    }

    /**
     * Displays the panel sequence that guides the user through configuring
     * static HMC IP addresses on the FSP through ASMI.
     */
    public void configureStaticIP()
            throws ServiceException {
        try {
            // Runs the ConfigureStaticIP controller as a nested sequence while the caller's panel
            // step is still pending. On completion, bHasStaticIpAddress is true if the user passed
            // the address panel. Every exception, DelayServiceAction included, comes back wrapped
            // in a ServiceException.
            displayPanelSequence(this, new ConfigureStaticIP(), userData);

        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.configureStaticIP Caught exception: " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ServiceException(e);
        }
    }


    public void connectPrimaryFsp()
            throws ServiceException {
        // Runs the ConnectPrimaryFsp controller, which shows the power-on panel for the drawer
        // opposite the selected side and then waits for the primary FSP. Failures, including that
        // controller's DelayServiceAction, are traced and rewrapped as ServiceException.
        try {
            //------------------------------------------------------------------------
            // Now let's connect up the primary FSP for the managed host
            //------------------------------------------------------------------------
            displayPanelSequence(this, new ConnectPrimaryFsp(), userData);

        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.connectPrimaryFsp Caught exception: " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ServiceException(e);
        }
    }


    /**
     * This will display a sequence of panels to connect the secondary FSP
     * for managed host during ML rack fsp exchange or add operation
     */
    public void connectSecondaryFsp()
            throws ServiceException {
        // Picks the secondary FSP sequence from the operation flags set in displayServiceEffect:
        // repair reconnects the existing drawer, and add racks and cables a new FSP first. The
        // flags are checked in that order.
        try {
            //------------------------------------------------------------------------
            // Make sure we're doing a REPLACE_FRU, REPAIR_PROBLEM or MES_INSTALL_FRU
            //------------------------------------------------------------------------
            if (isRepairOperation()) {
                //----------------------------------------------------------------------------
                // Display sequence of panels to connect secondary FSP
                //----------------------------------------------------------------------------
                displayPanelSequence(this, new ConnectSecondaryFsp(), userData);

            } else if (isAddOperation()) {
                //----------------------------------------------------------------------------
                // Display sequence of panels to add a secondary FSP
                //----------------------------------------------------------------------------
                displayPanelSequence(this, new ConnectNewSecondaryFsp(), userData);
            } else {
                //------------------------------------------------------------------------
                // This is an unsupported operation - throw ServiceException.
                //------------------------------------------------------------------------
                PETrace.petrace(userData, "XRVFRUNF", "-- MLRackServiceProcessorAssemblyAndBattery.connectSecondaryFsp  This is not a repair, replace or add operation.  Throwing ServiceException.");
                // This ServiceException is caught by the catch just below and wrapped again. The
                // caller therefore receives a ServiceException whose cause carries this text.
                throw new ServiceException("Only MES_INSTALL_FRU, REPAIR_PROBLEM and REPLACE_FRU are supported by this class.");
            }
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.connectSecondaryFsp Caught exception: " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ServiceException(e);
        }
    }

    /**
     * This panel controller guides the user through configuring a static IP
     * address on the FSP through ASMI.
     */
    private class ConfigureStaticIP
            implements PanelSequenceController {
        /**
         * Walks the static IP setup: the drawer power-on for the selected side, then the PC panel,
         * the ASMI launch, the address panel and a power-off reminder. The sequence ends with null
         * after the power-off panel or after any bean it does not know. Example: with side 2 it
         * shows the bottom drawer, then PBMLRackFSPStaticIpConfigPC(2), LaunchASMI(2), the address
         * panel and PBMLRackPowerOffFSPDrawer(2).
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Power on the FSP drawer
                //------------------------------------------------------------------------
                if (queryFspSideAndOpPanelInfo.getFspSide() == 1) {
                    return new PBMLRackPowerOnFSPTopDrawer();
                } else {
                    return new PBMLRackPowerOnFSPBottomDrawer();
                }

            } else if (currentBean instanceof PBMLRackPowerOnFSPTopDrawer) {
                //------------------------------------------------------------------------
                // Instruct the user to install a PC to configure the FSP
                //------------------------------------------------------------------------
                return new PBMLRackFSPStaticIpConfigPC(queryFspSideAndOpPanelInfo.getFspSide());

            } else if (currentBean instanceof PBMLRackPowerOnFSPBottomDrawer) {
                //------------------------------------------------------------------------
                // Instruct the user to install a PC to configure the FSP
                //------------------------------------------------------------------------
                return new PBMLRackFSPStaticIpConfigPC(queryFspSideAndOpPanelInfo.getFspSide());

            } else if (currentBean instanceof PBMLRackFSPStaticIpConfigPC) {
                //------------------------------------------------------------------------
                // Instruct the user to launch ASMI.
                //------------------------------------------------------------------------
                queryFspSideAndOpPanelInfo.getHmc1AsmiAddress();
                queryFspSideAndOpPanelInfo.getHmc2AsmiAddress();

                return new PBMLRackFSPStaticIpConfigLaunchASMI(queryFspSideAndOpPanelInfo.getFspSide());

            } else if (currentBean instanceof PBMLRackFSPStaticIpConfigLaunchASMI) {
                //------------------------------------------------------------------------
                // Instruct the user to configure the FSP hmc1 eth0 and hmc2 eth1
                //------------------------------------------------------------------------
                return new PBMLRackFSPStaticIpConfigAddress();

            } else if (currentBean instanceof PBMLRackFSPStaticIpConfigAddress) {
                //------------------------------------------------------------------------
                // Remind the user to power off the FSP
                //------------------------------------------------------------------------
                bHasStaticIpAddress = true;

                // Reached only after the user advances from the address panel, which has just set
                // bHasStaticIpAddress. The power-off reminder is the last panel, and the next call
                // returns null.
                return new PBMLRackPowerOffFSPDrawer(queryFspSideAndOpPanelInfo.getFspSide());
            }

            return null;
        }
    }
    /**
     * This panel controller supports the scenario where the user needs to be instructed
     * to power on the primary FSP.
     */
    private class ConnectPrimaryFsp
            implements PanelSequenceController {
        /**
         * Takes two calls. The first returns the power-on panel for the drawer opposite the
         * selected side (side 1 gives bottom, side 2 gives top). The second, with any bean, waits
         * for the primary FSP and returns null, which ends the sequence.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            CommonDataBean panelBean = null;

            // A null bean marks the start of the sequence. Every later call goes to the else
            // branch whatever panel was shown.
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Instruct the user to power on the FSP drawer on the side
                // opposite the selected one
                //------------------------------------------------------------------------
                if (queryFspSideAndOpPanelInfo.getFspSide() == 1) {
                    panelBean = new PBMLRackPowerOnFSPBottomDrawer();
                } else {
                    panelBean = new PBMLRackPowerOnFSPTopDrawer();
                }

                //----------------------------------------------------------------------
                // Disable previous button since at the begining, we can't
                // go back.
                //----------------------------------------------------------------------
                panelBean.disablePreviousButton();
            } else {
                //------------------------------------------------------------------------
                // Wait for the FSP to finish powering on and
                // connect to HWMCA Firmware
                //------------------------------------------------------------------------
                showBusy("Waiting for connection");

                // The hardware interface is fetched fresh on each call. Under /tmp/usedummy that
                // means a new dummy instance each time.
                FspHardwareInterface hwi = (FspHardwareInterface) getHardwareInterface(userData);

                FspConnectionMonitor fspConnectionMonitor = hwi.getFspConnectionMonitor();

                //--------------------------------------------------------------------
                // Wait for FSP to establish a connection
                //--------------------------------------------------------------------
                if (!fspConnectionMonitor.waitForPrimaryFspToConnect(1200000)) {
                    //------------------------------------------------------------------------
                    // The FSP failed to connect, so delay the service action.
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this,
                            RVUtility.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
                }

                // panelBean is still null on this path, so a successful connection returns null
                // and the sequence ends without another panel.
                return panelBean;
            }

            return panelBean;
        }
    }


    /**
     * This panel controller supports the scenario where the user needs to be instructed
     * to connect and power on the secondary (redundant) FSP
     */
    private class ConnectSecondaryFsp
            implements PanelSequenceController {
        /**
         * The first call shows PBMLConnectAndPowerOnFspDrawer for the selected side with power-on
         * requested. The second call optionally waits for a CSM-assigned address, then waits for
         * the secondary FSP and returns null. Side 1 maps to drawer 1 and any other value to
         * drawer 2.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            CommonDataBean panelBean = null;

            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Instruct the user to connect and power on the FSP drawer
                // on the selected side
                //------------------------------------------------------------------------
                if (queryFspSideAndOpPanelInfo.getFspSide() == 1) {
                    panelBean = new PBMLConnectAndPowerOnFspDrawer((short) 1, /* powerOn */true);
                } else {
                    panelBean = new PBMLConnectAndPowerOnFspDrawer((short) 2, /* powerOn */true);

                }

                //----------------------------------------------------------------------
                // Disable previous button since at the begining, we can't
                // go back.
                //----------------------------------------------------------------------
                panelBean.disablePreviousButton();
            } else {
                //------------------------------------------------------------------------
                // Wait for the FSP to finish powering on and
                // connect to HWMCA Firmware
                //------------------------------------------------------------------------
                boolean bContinue = true;

                // The hardware interface is fetched before the static IP test because both the CSM
                // query and the connection monitor come from it.
                FspHardwareInterface hwi = (FspHardwareInterface) getHardwareInterface(userData);

                //------------------------------------------------------------------------
                // Without a static IP address, we need to check the csm server
                // for the FSP IP address
                //------------------------------------------------------------------------
                if (!bHasStaticIpAddress) {
                    // Runs only when no static address was configured earlier in this element's
                    // life. A false result means the user chose to delay, which is reported with
                    // the UserDelayedActivate text rather than the connection failure text.
                    bContinue = hwi.queryCSMAndWaitForIPAddress();
                }

                if (!bContinue) {
                    //----------------------------------------------------------------------
                    // User has opted the delay the service action, so let's do this.
                    //----------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this,
                            RVUtility.getString("MLRackServiceProcessorAssemblyAndBattery.UserDelayedActivate.text"));
                } else {
                    // Reached both with a static address, where bContinue keeps its initial true,
                    // and after a successful CSM query.
                    showBusy("Waiting for connection");

                    FspConnectionMonitor fspConnectionMonitor = hwi.getFspConnectionMonitor();

                    //--------------------------------------------------------------------
                    // Wait for FSP to establish a connection
                    //--------------------------------------------------------------------
                    if (!fspConnectionMonitor.waitForSecondaryFspToConnect(1200000)) {
                        //----------------------------------------------------------------------
                        // The FSP failed to connect, so delay the service action.
                        //----------------------------------------------------------------------
                        throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this,
                                RVUtility.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
                    }
                }
            }

            return panelBean;
        }
    }


    /**
     * This panel controller supports the scenario where the user needs to be instructed
     * to rack and connect a new secondary (redundant) FSP
     */
    private class ConnectNewSecondaryFsp
            implements PanelSequenceController {
        /**
         * Add path. It goes from cabling, to the power-on panel for the selected drawer with CSM
         * configuration requested, to an optional add-to-managed-system panel, and then waits for
         * the secondary FSP. Example: with a static address on side 1, the panels are
         * PBMLRackCableNewFsp, PBMLRackPowerOnFSPTopDrawer, PBMLAddNewFspToManagedSystem, then the
         * wait and null. Without one, the add panel is skipped.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {

            CommonDataBean panelBean = null;

            // The cabling panel is the first panel, so its previous button is disabled to keep the
            // user from backing out of the sequence start.
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Instruct the user to rack-in/cable the new FSP
                //------------------------------------------------------------------------
                panelBean = new PBMLRackCableNewFsp();

                //----------------------------------------------------------------------
                // Disable previous button since at the begining, we can't
                // go back.
                //----------------------------------------------------------------------
                panelBean.disablePreviousButton();
            } else if (currentBean instanceof PBMLRackCableNewFsp) {
                //------------------------------------------------------------------------
                // Instruct the user to power on the new FSP
                //------------------------------------------------------------------------

                if (queryFspSideAndOpPanelInfo.getFspSide() == 1) {
                    // The true argument is the bConfigureCSM option of the power-on panel. Side 1
                    // gives the top drawer and any other side gives the bottom drawer, matching
                    // ConfigureStaticIP.
                    panelBean = new PBMLRackPowerOnFSPTopDrawer(/* bConfigureCSM */true);

                } else {
                    panelBean = new PBMLRackPowerOnFSPBottomDrawer(/* bConfigureCSM */true);
                }

                //----------------------------------------------------------------------
                // Disable previous button since at the end of cabling, we can't
                // go back.
                //----------------------------------------------------------------------
                panelBean.disablePreviousButton();
            } else //----------------------------------------------------------------------
                //Check for user to add fsp to managed system if a static IP was configured and bean is a power on panel.
                //----------------------------------------------------------------------
            if (bHasStaticIpAddress
                    && ((currentBean instanceof PBMLRackPowerOnFSPBottomDrawer)
                    || (currentBean instanceof PBMLRackPowerOnFSPTopDrawer))) {

                //----------------------------------------------------------------------
                //Retrieve ManagedSystem friendly id from FLOW DATA
                //----------------------------------------------------------------------
                String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
                // Type, model and serial come from the MANAGED_SYSTEM_* entries in userData. No
                // entry is checked for presence.
                String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
                String managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");

                // The friendly id is built as Server-type-model-serial; for example type T, model
                // M and serial S give "Server-T-M-S". StringBuffer.append writes a missing null
                // entry as the text null.
                StringBuffer managedSystemFriendlyId = new StringBuffer("Server-").append(managedSystemType).append("-");
                managedSystemFriendlyId.append(managedSystemModel).append("-").append(managedSystemSerial);

                //----------------------------------------------------------------------
                //Invoke panel to have user add fsp to managed system
                //----------------------------------------------------------------------
                return (new PBMLAddNewFspToManagedSystem(managedSystemFriendlyId.toString()));
            } else {
                //------------------------------------------------------------------------
                // Wait for the FSP to finish powering on and
                // connect to HWMCA Firmware
                //------------------------------------------------------------------------
                showBusy("Waiting for connection");

                // Reached after the add panel, or directly after the power-on panel when no static
                // address exists. Either way the secondary FSP must connect, or the action is
                // delayed.
                FspHardwareInterface hwi = (FspHardwareInterface) getHardwareInterface(userData);

                FspConnectionMonitor fspConnectionMonitor = hwi.getFspConnectionMonitor();

                //--------------------------------------------------------------------
                // Wait for FSP to establish a connection
                //--------------------------------------------------------------------
                if (!fspConnectionMonitor.waitForSecondaryFspToConnect(1200000)) {
                    //----------------------------------------------------------------------
                    // The FSP failed to connect, so delay the service action.
                    //----------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this,
                            RVUtility.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
                }
            }

            return panelBean;
        }
    }

    /**
     * This method should be called to move the op panel to the opposite side of the FSP
     * that will be removed for replacement. Exceptions thrown by this method should be
     * caught by calling code and suitably dealt with.
     */
    public void moveOpPanel(short sideThatHasOpPanel)
            throws ServiceException {
        // Runs the MoveOpPanel controller as a nested sequence. The drawers it names are taken
        // from queryFspSideAndOpPanelInfo, so getSide must have run first. Failures come back
        // wrapped in ServiceException.
        try {
            displayPanelSequence(this, new MoveOpPanel(sideThatHasOpPanel), userData);

        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.MoveOpPanel Caught exception: " + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            throw new ServiceException(e);
        }
    }


    /**
     * This panel controller supports the scenario where the op panel needs to be moved to
     * the opposite side
     */
    private class MoveOpPanel
            implements PanelSequenceController {
        short sideThatHasOpPanel;


        public MoveOpPanel(short sideThatHasOpPanel) {
            this.sideThatHasOpPanel = sideThatHasOpPanel;
        }


        /**
         * Steps through removing both covers, taking the op panel out of the drawer whose FSP is
         * replaced, installing it in the other drawer and refitting the covers. The new op panel
         * side is recorded when the install panel is left. Example: removal side 2 gives install
         * side 1 and opPanelSide 1.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            //------------------------------------------------------------------------
            // Side of the FSP that will be removed
            //------------------------------------------------------------------------
            short sFspRemoveSide = queryFspSideAndOpPanelInfo.getFspSide();
            // Read fresh on every call from the shared query instance, so it reflects the most
            // recent getSide answer.
            CommonDataBean dataBean = null;

            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Instruct user to Remove both front covers from FSP drawers
                //------------------------------------------------------------------------
                dataBean = new PBMLRemoveFrontCoversFromFspDrawers();
            } else if (currentBean instanceof PBMLRemoveFrontCoversFromFspDrawers) {
                //----------------------------------------------------------------------
                // Instruct the user to remove the op panel from the side that needs
                // the FSP to be replaced.
                //----------------------------------------------------------------------
                dataBean = new PBMLRemoveControlPanelFromFspDrawer(sFspRemoveSide);
            } else if (currentBean instanceof PBMLRemoveControlPanelFromFspDrawer) {
                //----------------------------------------------------------------------
                // Install the control panel on the opposite side
                //----------------------------------------------------------------------
                short sInstallSide = (sFspRemoveSide == 1) ? (short) 2 : (short) 1;
                // Any removal side other than 1 maps to install side 1, so only side 1 yields
                // install side 2.
                dataBean = new PBMLInstallControlPanelInFspDrawer(sInstallSide);
            } else if (currentBean instanceof PBMLInstallControlPanelInFspDrawer) {
                //----------------------------------------------------------------------
                // Save the new control panel side in our query fru instance
                //----------------------------------------------------------------------
                short sInstallSide = (sFspRemoveSide == 1) ? (short) 2 : (short) 1;
                // The side is stored only when the user advances past the install panel. Backing
                // out earlier leaves the previously recorded op panel side unchanged.
                queryFspSideAndOpPanelInfo.setOpPanelSide(sInstallSide);

                //
                // Instruct the user to Install both the front covers to FSP drawers
                //
                dataBean = new PBMLInstallFrontCoversOnFspDrawers();
            }

            // Null is returned after the front cover install panel, and for any bean this
            // controller does not know.
            return dataBean;
        }
    }


    /**
     * Asks the user which FSP is to be replaced and where the operator panel is located
     *
     * @return the side that will be replaced.
     */
    public short getSide() {
        // Lights the element through the inherited identify, then asks the user which FSP to
        // exchange by running the shared query controller. Failures in either step are only
        // traced. If the query sequence throws, the method returns its local default of 1, even
        // though the query instance may already hold another side.
        short side = 1;

        try {
            super.identify(userData);
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.getSide Caught exception activating LED for FSP at " + getProperty("LOCATION") + ":  " + e.toString());
            PETrace.petrace(userData, "XRVFRUNF", e);
        }

        try {
            // Running this sequence also sets the op panel side and bNeedToMoveOpPanel, which
            // RedundantFSPColdRepair reads right after this method returns.
            displayPanelSequence(this, queryFspSideAndOpPanelInfo, userData);
            side = queryFspSideAndOpPanelInfo.getFspSide();

        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.getSide Caught exception activating LED for FSP at " + getProperty("LOCATION") + ":  " + e.toString());
            PETrace.petrace(userData, "XRVFRUNF", e);
        }

        PETrace.petrace(userData, "XRVFRUNT", "<- MLRackServiceProcessorAssemblyAndBattery.getSide returns: " + side);

        return side;
    }


    /**
     * This panel controller gathers the side of the FSP to exchange and the
     * location of the op panel
     */
    private class QueryFspSideAndOpPanelInfo
            implements PanelSequenceController {
        /**
         * Recomputed each time the op panel drawer panel is answered. It is true only when the op
         * panel sits in the same drawer as the FSP being exchanged.
         */
        boolean bNeedToMoveOpPanel = false;
        /**
         * Defaults to 1 and changes only when the select panel is answered: 2 for the second radio
         * button, 1 otherwise. Every side-dependent panel in this class reads it.
         */
        short fspSide = 1;
        short opPanelSide = 1;
        /**
         * Both ASMI address strings are null until the select panel is answered. They are then set
         * as a pair for the chosen side.
         */
        String strHmc1AsmiAddress = null;
        String strHmc2AsmiAddress = null;

        public QueryFspSideAndOpPanelInfo() {
        }


        /**
         * The first call builds the FSP selection panel. The second records the side and, on a
         * repair, asks where the op panel is. The third records the op panel side while a
         * redundant FSP is assumed. Example: on a repair where side B is chosen and the op panel
         * is in side B, fspSide and opPanelSide become 2 and bNeedToMoveOpPanel becomes true.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Which FSP needs to be replaced??
                //------------------------------------------------------------------------
                currentBean = new PBMLSelectRedundantFSP(isRepairOperation());

                // The enclosure serial is handed to the panel under the substitution key
                // fruserial. A missing property passes null into the map.
                String serNo = (String) getProperty("ENCLOSURE_SERIAL");

                PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Serial number is <" + serNo + ">");

                Map commonPanelSubstitution = new HashMap();
                commonPanelSubstitution.put("fruserial", serNo);

                currentBean.setDataMap(commonPanelSubstitution);

                // The first panel is built and returned in one step, with no previous button
                // change, because it opens the query sequence.
                return currentBean;
            } else if (currentBean instanceof PBMLSelectRedundantFSP) {
                //------------------------------------------------------------------------
                // Which FSP needs to be replaced??
                //------------------------------------------------------------------------
                if (((PBMLSelectRedundantFSP) currentBean).isSecondRadioButtonSelected()) {
                    // The second radio button selects side 2 and anything else selects side 1, so
                    // the select panel can never leave the side unset.
                    PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo FSP to exchange in SIDE_B");

                    //----------------------------------------------------------------------
                    // FSP in SIDE_B side needs to be replaced
                    //----------------------------------------------------------------------
                    fspSide = 2;

                    //----------------------------------------------------------------------
                    // Determine the correct hmc ip addresses
                    //----------------------------------------------------------------------
                    strHmc1AsmiAddress = "192.168.2.146";
                    strHmc2AsmiAddress = "192.168.3.146";
                } else {
                    PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo FSP to exchange in SIDE_A");

                    //----------------------------------------------------------------------
                    // FSP in SIDE_A side needs to be replaced
                    //----------------------------------------------------------------------
                    fspSide = 1;

                    //----------------------------------------------------------------------
                    // Determine the correct hmc ip addresses
                    //----------------------------------------------------------------------
                    strHmc1AsmiAddress = "192.168.2.147";
                    strHmc2AsmiAddress = "192.168.3.147";
                }

                //------------------------------------------------------------------------
                // If Repair is in progress, Op Panel in ML rack may also need
                // to be moved.
                //------------------------------------------------------------------------
                if (isRepairOperation()) {
                    //----------------------------------------------------------------------
                    // Ask the user where the op panel is located
                    //----------------------------------------------------------------------
                    return new PBMLRackFSPIdentifyControlPanelDrawer();
                }
            } else if (bHasRedundantFsp) {
                // Skipped when hasRedundantFsp concluded there is a single FSP, so in that case
                // the op panel answer never changes the shared state and the sequence ends with
                // null.
                if (currentBean instanceof PBMLRackFSPIdentifyControlPanelDrawer) {
                    //------------------------------------------------------------------------
                    // Where is Op Panel located??
                    //------------------------------------------------------------------------
                    bNeedToMoveOpPanel = false;

                    // Three outcomes: second button gives op panel side 2, first button gives side
                    // 1, and neither means no op panel. A move is needed only when the op panel
                    // side equals fspSide. With no op panel, opPanelSide keeps its earlier value.
                    if (((PBMLRackFSPIdentifyControlPanelDrawer) currentBean).isSecondRadioButtonSelected()) {
                        PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Op Panel is in SIDE_B");

                        //----------------------------------------------------------------------
                        // Op panel in SIDE_B
                        //----------------------------------------------------------------------
                        opPanelSide = 2;

                        //----------------------------------------------------------------------
                        // Check to see if we need to move the op panel
                        //----------------------------------------------------------------------
                        if (fspSide == 2) {
                            PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Op Panel and FSP to exchange are both in SIDE_B - need to move op panel");
                            bNeedToMoveOpPanel = true;
                        }
                    } else if (((PBMLRackFSPIdentifyControlPanelDrawer) currentBean).isFirstRadioButtonSelected()) {
                        PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Op Panel is in SIDE_A");

                        //----------------------------------------------------------------------
                        // Op panel in SIDE_A
                        //----------------------------------------------------------------------
                        opPanelSide = 1;

                        //----------------------------------------------------------------------
                        // Check to see if we need to move the op panel
                        //----------------------------------------------------------------------
                        if (fspSide == 1) {
                            PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Op Panel and FSP to exchange are both in SIDE_A - need to move op panel");
                            bNeedToMoveOpPanel = true;
                        }
                    } else {
                        PETrace.petrace(getUserData(), "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo Op Panel is NOT installed");
                    }
                }
            }

            // Returned after the select panel on an add, after the op panel panel on a repair, and
            // for any unknown bean, which ends the query sequence.
            return null;
        }


        public boolean needToMoveOpPanel() {
            return bNeedToMoveOpPanel;
        }


        public short getFspSide() {
            return fspSide;
        }


        public short getOpPanelSide() {
            return opPanelSide;
        }


        public String getHmc1AsmiAddress() {
            return strHmc1AsmiAddress;
        }


        public String getHmc2AsmiAddress() {
            return strHmc2AsmiAddress;
        }


        /**
         * Called by MoveOpPanel once the op panel has been reinstalled, so later readers see the
         * new drawer.
         */
        public void setOpPanelSide(short opPanelSide) {
            this.opPanelSide = opPanelSide;
        }
    }


    /**
     * Return location for power domain
     */
    public String getPowerDomain(Map userData)
            throws ServiceableElementException {
        // The power domain is simply this element's LOCATION property, which displayServiceEffect
        // hands to the service effect query.
        return (String) getProperty("LOCATION");
    }


    protected void showBusy(String msg) {
        // The plain string is wrapped in LocalizableText and passed to the overload below.
        this.showBusy(new LocalizableText(msg));
    }


    protected void showBusy(LocalizableText msg) {
        // The dialog title is fixed and the message is the body. Any failure, including a missing
        // DISPLAY_HANDLE entry, is only traced, so hardware steps go ahead without a busy dialog.
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
        } catch (Exception e) {
            Trace.trace("XRVFRUNF",
                    " showBusy Tossing exception " + e);
        }
    }


    protected void destroyBusy() {
        // Closes whatever busy dialog the display handle has open, and only traces failures, as
        // showBusy does.
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
            Trace.trace("XRVFRUNF",
                    " destroyBusy Tossing exception " + e);
        }
    }

    /**
     * Selects the panel sequence controller for the repair or add operation.
     *
     * @param fspHardwareInterface
     * @return the panel sequence controller
     * @throws ServiceableElementException
     */
    private PanelSequenceController getPanelSequenceController(FspHardwareInterface fspHardwareInterface)
            throws ServiceableElementException {
        // Decision table. Concurrent maintenance throws. A repair with a redundant FSP gives
        // RedundantFSPColdRepair, a repair without one gives SingleFSPRepair, an add without one
        // gives RedundantFSPColdAdd, and an add with one throws. The else branch covers only adds,
        // because displayServiceEffect rejects every other action type before calling here.
        PanelSequenceController psc = null;
        PETrace.petrace(userData, "XRVFRUNT", "-> MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController");

        //----------------------------------------------------------------------------
        // Does the system have a redundant FSP configuration
        //----------------------------------------------------------------------------
        bHasRedundantFsp = hasRedundantFsp(fspHardwareInterface);

        // hasRedundantFsp has already updated the field by this point. For a repair it may have
        // shown a confirmation panel, so a panel can appear before activation starts.
        PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController isConcurrent: " + isConcurrent());

        PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController bHasRedundantFsp: " + bHasRedundantFsp);

        //----------------------------------------------------------------------------
        // At this point, we only support non-concurrent FSP maintenance
        //----------------------------------------------------------------------------
        if (isConcurrent()) {
            throw new ServiceableElementException("Concurrent FSP maintenance is NOT supported.");
        }

        //----------------------------------------------------------------------------
        // Repair or add operation
        //----------------------------------------------------------------------------
        if (bDoingRepair) {
            // The repair controllers take the userData passed in here and keep it as their own
            // field, separate from the outer field.
            if (bHasRedundantFsp) {
                //------------------------------------------------------------------------
                // We're doing a coldrepair/replace/mes repair with a redundant FSP configuration
                //------------------------------------------------------------------------
                psc = new RedundantFSPColdRepair(userData);
            } else {
                //------------------------------------------------------------------------
                // We're doing single FSP Repair
                //------------------------------------------------------------------------
                psc = new SingleFSPRepair(userData);
            }
        } else {
            // An add is refused whenever a redundant FSP is detected or confirmed. A confirmation
            // prompt never runs for adds, so only hardware detection can cause this.
            if (bHasRedundantFsp) {
                //------------------------------------------------------------------------
                // User is trying to add a 2nd FSP when one is already installed.
                // Let's throw an exception!!!
                //------------------------------------------------------------------------
                throw new ServiceableElementException("A redundant is FSP already installed. "
                        + "The FSP add operation is not supported for this configuration.");
            }

            //----------------------------------------------------------------------------
            // We're doing a coldadd of 2nd FSP
            //----------------------------------------------------------------------------
            psc = new RedundantFSPColdAdd(userData);
        }

        PETrace.petrace(userData, "XRVFRUNT", "<- MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController returns: " + psc);
        // Only non-null controllers reach this return. Every other case has thrown above.
        return psc;
    }

    /**
     * @return whether the system has (or the user confirms) a redundant FSP
     * @throws ServiceableElementException
     */
    private boolean hasRedundantFsp(FspHardwareInterface fspHardwareInterface)
            throws ServiceableElementException {
        // Starts from the hardware's own answer. /tmp/usedummysingleFSP forces the answer to
        // false. On a repair, a false answer is offered to the user to confirm. The user can only
        // turn false into true, never the reverse, and on an add the detected value stands.
        PETrace.petrace(userData, "XRVFRUNT", "-> MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp");
        boolean bHasRedundantFsp = false;

        try {
            // The local variable shadows the field of the same name. The field is assigned from
            // this method's return value by getPanelSequenceController.
            bHasRedundantFsp = fspHardwareInterface.hasRedundantFsp();

            try {
                // Exceptions from checking the marker file are swallowed, leaving the hardware
                // answer unchanged.
                File f = new File("/tmp/usedummysingleFSP");
                if (f.exists()) {
                    PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp /tmp/usedummysingleFSP present - SCAFFOLDING");
                    bHasRedundantFsp = false;
                }
            } catch (Exception e) {
            }

            PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp: " + bHasRedundantFsp);


            //------------------------------------------------------------------------
            // No redundant FSP detected on a repair - ask the user to confirm
            //------------------------------------------------------------------------
            if (!bHasRedundantFsp && !bDoingAdd) {
                PBMLRedundantFspPrompt rfspPrompt = new PBMLRedundantFspPrompt();
                // The second radio button is preselected, so confirming the panel without a change
                // keeps the single-FSP answer.
                rfspPrompt.setButtongroupSelection(new String[]{"RadioButton2"});
                GenericGui displayHandle = (GenericGui) getUserData().get("DISPLAY_HANDLE");

                // replace displays the prompt and returns the bean with the user's choice. The
                // cast assumes it comes back as a PBMLRedundantFspPrompt.
                rfspPrompt = (PBMLRedundantFspPrompt) displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                        rfspPrompt.getTemplateName(),
                        rfspPrompt,
                        getUserData());

                if (rfspPrompt.isFirstRadioButtonSelected()) {
                    PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp, isFirstRadioButtonSelected=true");
                    bHasRedundantFsp = true;
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNF", "!!MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp, exception caught:" + e);
            PETrace.petrace(userData, "XRVFRUNF", e);
            // Hardware query failures, GUI failures and cast failures all surface as
            // ServiceableElementException, which displayServiceEffect wraps once more.
            throw new ServiceableElementException(e);
        }

        PETrace.petrace(userData, "XRVFRUNF", "<- MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp returns" + bHasRedundantFsp);
        return bHasRedundantFsp;
    }


    /**
     * This method will provide the special handling required to
     * tell user that the operation may be delayed
     *
     * @param strMessageId
     */
    protected void delayServiceAction(String strMessageId, Map mapOfSubstitutions)
            throws ServiceableElementException {
        PETrace.petrace(userData, "XRVFRUNT", "-> MLRackServiceProcessorAssemblyAndBattery.exitServiceAction, msg=" + strMessageId);
        // Substitutions apply only for a non-null, non-empty map. For example,
        // displayServiceEffect passes its whole userData, so any non-empty userData resolves the
        // message id with that map. The resolved text, not the id, is handed to the inherited
        // single-argument delayServiceAction.
        String strMessage = (mapOfSubstitutions != null && mapOfSubstitutions.size() > 0) ? RVUtility.getString(strMessageId, mapOfSubstitutions) : RVUtility.getString(strMessageId);

        //----------------------------------------------------------------------------
        // Delay the service action and exit out...
        //----------------------------------------------------------------------------
        delayServiceAction(strMessage);
    }


    /**
     * This panel controller instructs the user to perform a cold add
     * of a 2nd FSP
     */
    private class RedundantFSPColdAdd
            implements PanelSequenceController {
        /**
         * Assigned from getSide when the ESD panel is left.
         */
        private short fspSide = 1;
        private boolean bNeedToMoveOpPanel = false;
        private boolean bStaticIPConfig = false;
        /**
         * Shadows the outer userData, so the trace calls in this controller use the map given at
         * construction.
         */
        private Map userData;


        public RedundantFSPColdAdd(Map userData) {
            super();
            this.userData = userData;
        }


        /**
         * Cold add order: time warning, partition deactivate, power-off removal panel, ESD
         * warning, side selection, unplug, install panels 80, 20 and 45. After 45 come an optional
         * static IP setup and FSP synchronisation. The second radio button on either of the first
         * two panels delays the action. The tail checks run only for beans that fall out of the
         * chain, which in practice is panel 45 or an unknown bean.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Warn user that the operation may take a while to proceed
                //------------------------------------------------------------------------
                return new PBMLRackFspServiceTimeWarningMsg();
            } else if (currentBean instanceof PBMLRackFspServiceTimeWarningMsg) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBMLRackFspServiceTimeWarningMsg) currentBean).isSecondRadioButtonSelected();

                // The second radio button is the user's choice not to proceed. The
                // DelayServiceAction carries no message, so elementLevelActivate uses the
                // no-argument delay.
                if (bIsSecondButtonSelected) {
                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                // Partition deactivation is offered only after the user accepts the time warning,
                // and it gives a second chance to delay.
                return new PBCommonCecPartitionDeactivate();
            } else if (currentBean instanceof PBCommonCecPartitionDeactivate) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBCommonCecPartitionDeactivate) currentBean).isSecondRadioButtonSelected();

                if (bIsSecondButtonSelected) {
                    PETrace.petrace(userData, "XRVFRUNT", "RedundantFSPColdAdd - USER OPTED TO DELAY!!!");

                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();

            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10) {
                //------------------------------------------------------------------------
                // Esd warning
                //------------------------------------------------------------------------
                return new PBESDWarning10();

            } else if (currentBean instanceof PBESDWarning10) {
                //------------------------------------------------------------------------
                // Must determine the side of the FSP
                //------------------------------------------------------------------------
                fspSide = getSide();

                //----------------------------------------------------------------------------
                //Show panel instructing user to unplug cec
                //----------------------------------------------------------------------------
                currentBean = new PBMLRackUnplugEveryCec();
                // Disabled so the user cannot return to the side selection, which getSide has
                // already finished as a nested sequence.
                currentBean.disablePreviousButton();
                return currentBean;

            } else if (currentBean instanceof PBMLRackUnplugEveryCec) {
                //------------------------------------------------------------------------
                // Install fsp and cables on a sequence of panels
                //------------------------------------------------------------------------
                return new PBMLInstallServiceProcessorAssemblyAndBattery80();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery80) {
                return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
            } else if (currentBean instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery45();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery45) {
                //------------------------------------------------------------------------
                // Set up flag for static address configuration
                //------------------------------------------------------------------------
                bStaticIPConfig = false;

                // Reset to false before the check, so a revisit of panel 45 takes only the latest
                // answer.
                if (((PBMLInstallServiceProcessorAssemblyAndBattery45) currentBean).isSecondRadioButtonSelected()) {
                    //------------------------------------------------------------------------
                    // Does the user want to configure the fsp to use a static ip address
                    //------------------------------------------------------------------------
                    bStaticIPConfig = true;
                }
            }

            // Static IP setup must run before synchronizeFsps. Inside it, connectSecondaryFsp runs
            // ConnectNewSecondaryFsp, which reads bHasStaticIpAddress to decide whether to show
            // the add-to-managed-system panel.
            if (bStaticIPConfig) {
                //------------------------------------------------------------------------
                // Configure the hmc addresses
                //------------------------------------------------------------------------
                MLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
                bStaticIPConfig = false;
            }

            // Synchronisation starts only when panel 45 has just been left. It runs nested
            // sequences for the primary and new secondary FSP before failover.
            if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery45) {
                //----------------------------------------------------------------------------
                //Invoke FSP layer to synchronize levels between the two FSPs
                //----------------------------------------------------------------------------
                MLRackServiceProcessorAssemblyAndBattery.this.synchronizeFsps();
            }

            // Null ends the cold add after synchronisation, and also for any bean not matched
            // above.
            return null;
        }
    }


    /**
     * This panel controller instructs the user to perform a coldrepair/Mes
     * repair operation for a redundant FSP configuration
     */
    private class RedundantFSPColdRepair
            implements PanelSequenceController {
        /**
         * Assigned from getSide at the ESD step and later passed to moveOpPanel.
         */
        private short fspSide = 1;
        private boolean bNeedToMoveOpPanel = false;
        private boolean bStaticIPConfig = false;
        private boolean bResync = true;
        private Map userData;


        public RedundantFSPColdRepair(Map userData) {
            super();
            this.userData = userData;
        }


        /**
         * Same opening as the cold add. The differences are the removal panel between unplug and
         * install panel 80, and the op panel move flag captured with the side. After panel 45 it
         * runs the optional static IP setup, then the op panel move, then synchronisation. It may
         * return the connection resync panel, whose next call ends the sequence with null.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException, DelayServiceAction {
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Warn user that the operation may take a while to proceed
                //------------------------------------------------------------------------
                return new PBMLRackFspServiceTimeWarningMsg();
            } else if (currentBean instanceof PBMLRackFspServiceTimeWarningMsg) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBMLRackFspServiceTimeWarningMsg) currentBean).isSecondRadioButtonSelected();

                // The second radio button is the user's choice not to proceed. The action is
                // delayed with no message.
                if (bIsSecondButtonSelected) {
                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                return new PBCommonCecPartitionDeactivate();
            } else if (currentBean instanceof PBCommonCecPartitionDeactivate) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBCommonCecPartitionDeactivate) currentBean).isSecondRadioButtonSelected();

                if (bIsSecondButtonSelected) {
                    PETrace.petrace(userData, "XRVFRUNT", "RedundantFSPColdRepair - USER OPTED TO DELAY!!!");

                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();

            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10) {
                //------------------------------------------------------------------------
                // ESD warning
                //------------------------------------------------------------------------
                return new PBESDWarning10();

            } else if (currentBean instanceof PBESDWarning10) {
                //------------------------------------------------------------------------
                // Must determine the side that needs to be replaced
                //------------------------------------------------------------------------
                fspSide = getSide();
                // Read right after getSide because the query sequence run by getSide is what sets
                // it.
                bNeedToMoveOpPanel = queryFspSideAndOpPanelInfo.needToMoveOpPanel();

                //----------------------------------------------------------------------------
                //Show panel instructing user to unplug cec
                //----------------------------------------------------------------------------
                currentBean = new PBMLRackUnplugEveryCec();
                currentBean.disablePreviousButton();
                // The previous button is disabled for the same reason as in the cold add: the side
                // selection has already finished as a nested sequence.
                return currentBean;

            } else if (currentBean instanceof PBMLRackUnplugEveryCec) {
                //------------------------------------------------------------------------
                // Remove fsp and cables on a sequence of panels
                //------------------------------------------------------------------------
                return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20) {
                //------------------------------------------------------------------------
                // Install fsp and cables on a sequence of panels
                //------------------------------------------------------------------------
                return new PBMLInstallServiceProcessorAssemblyAndBattery80();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery80) {
                //------------------------------------------------------------------------
                // Install fsp and cables on a sequence of panels
                //------------------------------------------------------------------------
                return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
            } else if (currentBean instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20) {
                //----------------------------------------------------------------------------
                //Show panel asking user if ASMI static IP configuration needed
                //----------------------------------------------------------------------------
                return new PBMLInstallServiceProcessorAssemblyAndBattery45();

            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery45) {
                //------------------------------------------------------------------------
                // Set up flag for static address configuration
                //------------------------------------------------------------------------
                bStaticIPConfig = false;

                if (((PBMLInstallServiceProcessorAssemblyAndBattery45) currentBean).isSecondRadioButtonSelected()) {
                    bStaticIPConfig = true;
                }
            }

            // On the pass that leaves panel 45, the steps run in a fixed order: static IP setup
            // first, the op panel move second, synchronisation last.
            if (bStaticIPConfig) {
                bResync = true;
                //------------------------------------------------------------------------
                // Configure the hmc addresses
                //------------------------------------------------------------------------
                MLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
                bStaticIPConfig = false;
            }

            // The move flag set at the ESD step is acted on only at this fall-through, which first
            // happens when panel 45 is left. It is then cleared so the move is not repeated.
            if (bNeedToMoveOpPanel) {
                //------------------------------------------------------------------------
                // Instruct the customer to move the op panel
                //------------------------------------------------------------------------
                MLRackServiceProcessorAssemblyAndBattery.this.moveOpPanel(fspSide);
                bNeedToMoveOpPanel = false;
            }

            // Synchronisation and the resync check happen only on leaving panel 45. Any exception
            // from synchronizeFsps propagates before the context is read.
            if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery45) {
                //----------------------------------------------------------------------------
                //Invoke FSP layer to synchronize levels between the two FSPs
                //----------------------------------------------------------------------------

                MLRackServiceProcessorAssemblyAndBattery.this.synchronizeFsps();

                Context context = (Context) userData.get("STS_CONTEXT");

                // The resync panel is returned only when both context variables read CONTINUE.
                // bResync starts true, so the context test decides. Example: after a successful
                // failover the panel is shown, and its next call falls through to null.
                if ((context.getVariable("USER_SELECTION_VARIABLE").getValue() == "CONTINUE"
                        && context.getVariable("OVERALL_STATUS_VARIABLE").getValue() == "CONTINUE")
                        && bResync) {
                    //----------------------------------------------------------------------------
                    //Force hmc to recreate connection to it's cec(s)
                    //----------------------------------------------------------------------------
                    return new PBFSPConnectionResync10("9117");
                }
            }

            // Null ends the repair when the context does not say CONTINUE, and for any unmatched
            // bean.
            return null;
        }
    }

    /**
     * Every call, including the ones made from panel steps, checks /tmp/usedummy again and builds
     * a new dummy instance from the current repair flag. Exceptions from the file check are
     * swallowed, and the superclass interface is used.
     */
    public ServiceableElementMaintenance getHardwareInterface(Map userData)
            throws ServiceableElementException {
        //----------------------------------------------------------------------------
        // Use the dummy hardware interface when the scaffolding file is present
        //----------------------------------------------------------------------------
        try {
            File f = new File("/tmp/usedummy");
            if (f.exists()) {
                PETrace.petrace(userData, "XRVFRUNF", "MLRackServiceProcessorAssemblyAndBattery.getHardwareInterface /tmp/usedummy present - SCAFFOLDING");
                return new MLDummyFspHardwareInterface(bDoingRepair);
            }
        } catch (Exception e) {
        }

        return super.getHardwareInterface(userData);
    }


    /**
     * A ServiceException subtype that marks a user or connection delay. elementLevelActivate
     * catches it by type and uses its message, when it has one, as the delay text.
     */
    private static class DelayServiceAction
            extends ServiceException {
        private final MLRackServiceProcessorAssemblyAndBattery owner;


        public DelayServiceAction(
                MLRackServiceProcessorAssemblyAndBattery owner,
                String msgId) {
            // The message passed here is already resolved text from RVUtility.getString, and
            // elementLevelActivate forwards it as is.
            super(msgId);

            this.owner = owner;
        }


        public DelayServiceAction(
                MLRackServiceProcessorAssemblyAndBattery owner) {
            // With no message given, elementLevelActivate takes the no-argument delay whenever
            // getMessage is null or empty.
            super();

            this.owner = owner;
        }
    }


    /**
     * This panel controller instructs the user
     * to perform a single FSP repair operation
     */
    private class SingleFSPRepair
            implements PanelSequenceController {

        private Map userData;
        /**
         * Unlike in the other two controllers, this flag stays set after panel 45. The
         * connect-and-power-on step reads it to choose panel 60 over panel 40.
         */
        private boolean bStaticIPConfig = false;


        public SingleFSPRepair(Map userData) {
            super();
            this.userData = userData;
        }


        /**
         * Single FSP path. Remove panels come first, then install panels 20 and 45, an optional
         * static IP setup, and connect-and-power-on. Then comes panel 40 or 60, whose answers lead
         * either to the 90-to-150 chain or through panel 70 back to removal. Example: static IP,
         * connect, 60, first button, 90, 100, 110, 120, 130, 140, 170, 150, then a wait for the
         * primary FSP.
         */
        public CommonDataBean getNextPanel(CommonDataBean currentBean)
                throws ServiceException {

            // The time warning and the partition deactivate panels each let the user delay with
            // the second radio button, as in the redundant controllers.
            if (currentBean == null) {
                //------------------------------------------------------------------------
                // Warn user that the operation may take a while to proceed
                //------------------------------------------------------------------------
                return new PBMLRackFspServiceTimeWarningMsg();

            } else if (currentBean instanceof PBMLRackFspServiceTimeWarningMsg) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBMLRackFspServiceTimeWarningMsg) currentBean).isSecondRadioButtonSelected();

                if (bIsSecondButtonSelected) {
                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                return new PBCommonCecPartitionDeactivate();

            } else if (currentBean instanceof PBCommonCecPartitionDeactivate) {
                //------------------------------------------------------------------------
                // Did the user opt to proceed??
                //------------------------------------------------------------------------
                boolean bIsSecondButtonSelected = ((PBCommonCecPartitionDeactivate) currentBean).isSecondRadioButtonSelected();

                if (bIsSecondButtonSelected) {
                    PETrace.petrace(userData, "XRVFRUNT", "SingleFSPRepair - USER OPTED TO DELAY!!!");

                    //------------------------------------------------------------------------
                    // We're done!!!
                    //------------------------------------------------------------------------
                    throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this);
                }

                // Unlike the redundant paths, this one shows the assembly-only removal panel
                // before the ESD warning, and it never calls getSide.
                return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();

            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10) {
                //----------------------------------------------------------------------------
                //Show panel instructing user to remove fsp assembly only
                //----------------------------------------------------------------------------
                return new PBMLRackRemoveServiceProcessorAssembly05();

            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssembly05) {
                return new PBESDWarning10();

            } else if (currentBean instanceof PBESDWarning10) {
                //------------------------------------------------------------------------
                // Show panel instructing user to unplug cec
                //------------------------------------------------------------------------
                currentBean = new PBMLRackUnplugEveryCec();
                // The previous button is disabled so the user cannot step back past the point of
                // unplugging.
                currentBean.disablePreviousButton();
                return currentBean;

            } else if (currentBean instanceof PBMLRackUnplugEveryCec) {
                //------------------------------------------------------------------------
                // Remove fsp and cables on a sequence of panels
                //------------------------------------------------------------------------
                return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();

            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20) {
                return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();

            } else if (currentBean instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20) {
                //----------------------------------------------------------------------------
                //Show panel asking user if ASMI static IP configuration needed
                //----------------------------------------------------------------------------
                return new PBMLInstallServiceProcessorAssemblyAndBattery45();

            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery45) {
                //------------------------------------------------------------------------
                // Set up flag for static address configuration
                //------------------------------------------------------------------------
                bStaticIPConfig = false;

                // The answer is stored in the field for the later 40-or-60 choice, and the static
                // IP sequence runs at once, before the power-on panel is returned.
                if (((PBMLInstallServiceProcessorAssemblyAndBattery45) currentBean).isSecondRadioButtonSelected()) {
                    //------------------------------------------------------------------------
                    // Does the user want to configure the fsp to use a static ip address
                    //------------------------------------------------------------------------
                    bStaticIPConfig = true;

                    //------------------------------------------------------------------------
                    // Configure the hmc addresses
                    //------------------------------------------------------------------------
                    MLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
                }

                //----------------------------------------------------------------------------
                //Show panel instructing user to plug and power on new fsp in the selected drawer
                //----------------------------------------------------------------------------
                if (MLRackServiceProcessorAssemblyAndBattery.this.queryFspSideAndOpPanelInfo.getFspSide() == 1) {
                    // The side comes from queryFspSideAndOpPanelInfo. This controller does not run
                    // getSide, so the value is 1 unless an earlier getSide call on this element
                    // changed it. Any value other than 1 selects drawer 2.
                    currentBean = new PBMLConnectAndPowerOnFspDrawer((short) 1, /* powerOn */true);
                } else {
                    currentBean = new PBMLConnectAndPowerOnFspDrawer((short) 2, /* powerOn */true);
                }

                // The previous button is disabled so the user cannot go back to panel 45 and rerun
                // the static IP setup.
                currentBean.disablePreviousButton();
                return currentBean;
            } else if (currentBean instanceof PBMLConnectAndPowerOnFspDrawer) {
                // Without a static address the flow asks panel 40 first, and panel 50 may follow.
                // With one, it goes straight to panel 60.
                if (bStaticIPConfig == false) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery40();
                } else {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery60();
                }
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery40) {

                // The first radio button leads to the 90 chain and the second to panel 50. With
                // neither selected, control falls out of the chain to the connection wait at the
                // end.
                if (((PBMLInstallServiceProcessorAssemblyAndBattery40) currentBean).isFirstRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery90();
                } else if (((PBMLInstallServiceProcessorAssemblyAndBattery40) currentBean).isSecondRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery50();
                }
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery50) {

                // The first radio button leads to the 90 chain and the second to panel 70, which
                // sends the user back through removal and reinstall. With neither selected,
                // control falls through to the connection wait.
                if (((PBMLInstallServiceProcessorAssemblyAndBattery50) currentBean).isFirstRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery90();
                } else if (((PBMLInstallServiceProcessorAssemblyAndBattery50) currentBean).isSecondRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery70();
                }
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery60) {

                if (((PBMLInstallServiceProcessorAssemblyAndBattery60) currentBean).isFirstRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery90();
                } else if (((PBMLInstallServiceProcessorAssemblyAndBattery60) currentBean).isSecondRadioButtonSelected()) {
                    return new PBMLInstallServiceProcessorAssemblyAndBattery70();
                }
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery70) {
                // Restarts the removal and reinstall loop. The earlier branch for this bean
                // returns the rack install panel 20, and from there the flow reaches panel 45
                // again, where the static IP answer is asked again.
                return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
            } else if (currentBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery80();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery80) {
                return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery90) {
                // A linear chain with no branching: 90, 100, 110, 120, 130, 140, 170, 150.
                return new PBMLInstallServiceProcessorAssemblyAndBattery100();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery100) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery110();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery110) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery120();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery120) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery130();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery130) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery140();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery140) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery170();
            } else if (currentBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery170) {
                // Panel 150 is the last one in the chain. Its next call falls through to the
                // primary FSP wait below.
                return new PBMLInstallServiceProcessorAssemblyAndBattery150();
            }

            //------------------------------------------------------------------------
            // Wait for the primary FSP to finish powering on and
            // connect to HWMCA Firmware
            //------------------------------------------------------------------------
            showBusy("Waiting for connection");

            // With a single FSP, only the primary FSP connection is awaited. Reached after panel
            // 150, after an unanswered panel 40, 50 or 60, and for any unknown bean.
            FspHardwareInterface hwi = (FspHardwareInterface) getHardwareInterface(userData);

            FspConnectionMonitor fspConnectionMonitor = hwi.getFspConnectionMonitor();

            //--------------------------------------------------------------------
            // Wait for FSP to establish a connection
            //--------------------------------------------------------------------
            if (!fspConnectionMonitor.waitForPrimaryFspToConnect(1200000)) {
                //------------------------------------------------------------------------
                // The FSP failed to connect, so delay the service action.
                //------------------------------------------------------------------------
                throw new DelayServiceAction(MLRackServiceProcessorAssemblyAndBattery.this,
                        RVUtility.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
            }

            // Null ends the single FSP repair once the primary FSP has connected. A failed wait
            // has already thrown DelayServiceAction with the connection failure text.
            return null;
        }
    }

}
