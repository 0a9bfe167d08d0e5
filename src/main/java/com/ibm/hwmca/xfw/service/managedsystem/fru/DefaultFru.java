/*
 * Drives one field-replaceable unit through a service action. Each entry point reads LOCATION from
 * the properties, sends that step's operation through the hardware interface and rethrows a
 * failure as the step's own exception type. The interface is built from the MANAGED_SYSTEM of the
 * first call's userData and then reused. The delay methods write DELAY into the STS_CONTEXT
 * variables, and displayPanelSequence walks a controller's panels with Back support.
 */
package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.ServiceException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.PanelSequenceController;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * A field-replaceable unit as the service-action framework drives it. Its properties name the
 * element (LOCATION ...); userData is the action's data (rvType, DISPLAY_HANDLE, MANAGED_SYSTEM,
 * STS_CONTEXT). The entry points do the element's work at LOCATION through the hardware
 * interface; the getNext*Bean methods give the panels of the exchange, none here.
 */
public class DefaultFru
{
    /** The bundle of the panel texts. */
    private static final String PANEL_BUNDLE = "com.ibm.hwmca.fw.service.panel.res.CommonPanels";

    /**
     * Set only through setUserData; the delay methods read this field, not the userData passed to
     * the entry points, so it must be set before they run.
     */
    protected Map userData;
    /**
     * getProperties hands out this map itself, and no setter exists, so callers put LOCATION and
     * other entries into it directly.
     */
    private Map properties = new HashMap();
    /**
     * False until displayServiceEffect or setConcurrent changes it.
     */
    private boolean concurrent = false;
    private ServiceableElementMaintenance hardwareInterface;

    public DefaultFru()
    {
    }

    public Map getProperties()
    {
        return properties;
    }

    /**
     * Null for a name never put; the entry points cast the result to String, so a LOCATION that is
     * not a string fails with a ClassCastException.
     */
    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public Map getUserData()
    {
        return userData;
    }

    public void setUserData(Map userData)
    {
        this.userData = userData;
    }

    public boolean isConcurrent()
    {
        return concurrent;
    }

    public void setConcurrent(boolean concurrent)
    {
        this.concurrent = concurrent;
    }

    /**
     * The hardware interface of the MANAGED_SYSTEM's elements; the same one on every call.
     */
    public ServiceableElementMaintenance getHardwareInterface(Map userData) throws ServiceableElementException
    {
        // Only the first call's userData counts: later calls return the stored interface even when
        // their MANAGED_SYSTEM differs. On that first call a missing MANAGED_SYSTEM is passed on
        // as null, and a null userData throws a NullPointerException.
        if (hardwareInterface == null)
        {
            hardwareInterface = new DefaultServiceableElementMaintenance((ManagedSystem) userData.get("MANAGED_SYSTEM"));
        }
        return hardwareInterface;
    }

    /**
     * Asks the hardware whether the exchange is concurrent and notes it.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        String effect = getHardwareInterface(userData).getServiceEffect((String) getProperty("LOCATION"));
        Trace.trace("XRVFRUNF", "DefaultFru.displayServiceEffect " + getProperty("LOCATION") + " " + effect);
        // Only the exact text CONCURRENT sets true; any other output, an empty one included, sets
        // false. If the query throws, this line is not reached and concurrent keeps its value.
        setConcurrent(effect.equals("CONCURRENT"));
    }

    public void setServiceLock(Map userData) throws LockingException
    {
        // The try also covers getHardwareInterface, so a failure to build the interface surfaces
        // as a LockingException too; the entry points below wrap the same way, each in its own
        // exception type.
        try
        {
            getHardwareInterface(userData).setServiceLock((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new LockingException(e);
        }
    }

    public void resetServiceLock(Map userData) throws LockingException
    {
        try
        {
            getHardwareInterface(userData).resetServiceLock((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new LockingException(e);
        }
    }

    public void elementLevelDeactivate(Map userData) throws DeactivateException
    {
        try
        {
            getHardwareInterface(userData).elementLevelDeactivate((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new DeactivateException(e);
        }
    }

    public void elementLevelActivate(Map userData) throws ActivateException
    {
        try
        {
            getHardwareInterface(userData).elementLevelActivate((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new ActivateException(e);
        }
    }

    public void identify(Map userData) throws IdentifyException
    {
        try
        {
            getHardwareInterface(userData).identify((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new IdentifyException(e);
        }
    }

    public void resetIdentify(Map userData) throws IdentifyException
    {
        try
        {
            getHardwareInterface(userData).resetIdentify((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new IdentifyException(e);
        }
    }

    public void elementLevelVerify(Map userData) throws VerifyException
    {
        try
        {
            getHardwareInterface(userData).elementLevelVerify((String) getProperty("LOCATION"));
        }
        catch (ServiceableElementException e)
        {
            throw new VerifyException(e);
        }
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean activeBean)
    {
        // Null means this FRU has no panel for the step.
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean activeBean)
    {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean activeBean)
    {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean activeBean)
    {
        return null;
    }

    /**
     * Ends the action as delayed, for the reason given.
     */
    protected void delayServiceAction(String message)
    {
        // The message goes into DELAY_MESSAGE_VARIABLE before the status variables change; a null
        // userData field or a missing STS_CONTEXT throws a NullPointerException here.
        Trace.trace("XRVFRUNF", "DefaultFru.delayServiceAction " + message);
        ((Context) userData.get("STS_CONTEXT")).getVariable("DELAY_MESSAGE_VARIABLE").setValue(message);
        delayServiceAction();
    }

    /**
     * Ends the action as delayed: the user's selection and the overall status become DELAY.
     */
    protected void delayServiceAction()
    {
        Context context = (Context) userData.get("STS_CONTEXT");
        context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
        context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
    }

    /**
     * Shows the controller's panels one after the other on the DISPLAY_HANDLE until it gives
     * null. Back shows the panel before again; the first panel has no Back.
     */
    public static void displayPanelSequence(DefaultFru fru, PanelSequenceController controller, Map userData) throws ServiceException
    {
        // The fru argument serves only to name its class in this trace.
        Trace.trace("XRVFRUNT", "-> DefaultFru.displayPanelSequence " + fru.getClass().getName());
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
        // Holds the panels already passed going forward, newest on top; its size decides whether
        // Back is offered, and its top is the panel Back returns to.
        Stack shown = new Stack();
        CommonDataBean bean = controller.getNextPanel(null);
        while (bean != null)
        {
            bean.setPreviousAllowed(!shown.isEmpty());
            try
            {
                // The panel the GUI returns takes the place of the one shown, and its Back flag
                // decides the next step; an HException becomes a ServiceException and ends the
                // sequence.
                bean = gui.replace(PANEL_BUNDLE, bean.getTemplateName(), bean, userData);
            }
            catch (HException e)
            {
                throw new ServiceException(e);
            }
            if (bean.isPreviousSelected())
            {
                // Back reshows the previous panel without asking the controller. Example: after A,
                // B is shown; Back on B pops A and shows it with no Back, since the stack is now
                // empty; going forward from A pushes it again and asks the controller once more
                // for the panel after A.
                bean = (CommonDataBean) shown.pop();
            }
            else
            {
                shown.push(bean);
                bean = controller.getNextPanel(bean);
            }
        }
        Trace.trace("XRVFRUNT", "<- DefaultFru.displayPanelSequence");
    }
}
