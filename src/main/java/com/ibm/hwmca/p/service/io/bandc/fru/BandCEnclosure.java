/*
 * Drives service of an I/O enclosure. Each getNext method maps the panel just shown to the next
 * one, with null marking both the start and the end of a sequence. Setting the service position
 * strips the enclosure part by part after a power-off panel and an ESD warning, and resetting it
 * rebuilds the parts in the opposite order. Activation and deactivation each run the inherited DCA
 * handling twice, once for each derived E1 and E2 location, and restore the stored LOCATION
 * afterwards.
 */
package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallEnclosure10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveEnclosureWithPowerOff10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.Map;

public class BandCEnclosure extends BandCDca implements PIDca {

    /**
     * Teardown order: power-off enclosure removal, ESD warning, DCA, disk drives, disk drive
     * backplane, I/O subsystem fan, PCI card, PCI I/O backplane. The last panel, and any panel
     * type not listed, returns null.
     */
    public CommonDataBean getNextSetServicePositionBean ( CommonDataBean pb) {
            if (pb == null) {
                    return new PBBandCRemoveEnclosureWithPowerOff10();
            }
        else if (pb instanceof PBBandCRemoveEnclosureWithPowerOff10) {
            return new PBESDWarning10();
        }
           else if (pb instanceof PBESDWarning10) {
             return new PBBandCRemoveDCA20();
        }
           else if (pb instanceof PBBandCRemoveDCA20) {
             return new PBBandCRemoveDiskDrives20();
        }
           else if (pb instanceof PBBandCRemoveDiskDrives20) {
             return new PBBandCRemoveDiskDriveBackplane20();
        }

           else if (pb instanceof PBBandCRemoveDiskDriveBackplane20) {
             return new PBBandCRemoveIOSubsystemFan20();
        }

        else if (pb instanceof PBBandCRemoveIOSubsystemFan20) {
           return  new PBBandCRemovePCICard25();
           }
       else if (pb instanceof PBBandCRemovePCICard25) {
             return new PBBandCRemovePCIIOBackplane20();
        }
                    else  return null;
        }

    /**
     * Removal and installation each have one panel: null gives it, and any other argument ends the
     * sequence.
     */
    public CommonDataBean getNextRemoveBean (CommonDataBean pb) {
            if (pb == null) return new PBBandCRemoveEnclosure20();
            else return null;
    }

    public CommonDataBean getNextInstallBean (CommonDataBean pb) {
            if (pb == null) return new PBBandCInstallEnclosure10();
            else return null;
    }

    /**
     * Rebuild order is the reverse of teardown: PCI I/O backplane, PCI card, fan, disk drive
     * backplane, disk drives, DCA, then null.
     */
    public CommonDataBean getNextResetServicePositionBean (CommonDataBean pb){
            if (pb == null) return new PBBandCInstallPCIIOBackplane10();
            else if (pb instanceof PBBandCInstallPCIIOBackplane10)  {
                    return new PBBandCInstallPCICard75();
            }
           else if (pb instanceof PBBandCInstallPCICard75) {
               return new PBBandCInstallIOSubsystemFan10();
        }
           else if (pb instanceof PBBandCInstallIOSubsystemFan10) {
            return new PBBandCInstallDiskDriveBackplane10();
}
           else if (pb instanceof PBBandCInstallDiskDriveBackplane10) {
            return new PBBandCInstallDiskDrives10();
}

          else if (pb instanceof PBBandCInstallDiskDrives10) {
           return new PBBandCInstallDCA10();
}
           else return null;
    }

 
    /**
     * Deactivates both DCAs by pointing LOCATION at each one in turn and calling the inherited
     * deactivation. Direct hardware access is switched on for the duration when the interface is a
     * DefaultServiceableElementMaintenance.
     */
    public void elementLevelDeactivate (Map userData ) throws DeactivateException {
        Map props = this.getProperties();
        String location = (String)props.get ("LOCATION");
        ServiceableElementMaintenance sae = null;
        try {
            sae = getHardwareInterface(userData);
            if ((sae != null)&&(sae instanceof DefaultServiceableElementMaintenance))
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);  

            String new_location = location;
            // Everything from the first hyphen on is dropped, so ABC-P1 becomes ABC, giving ABC-E1
            // and then ABC-E2. A location with no hyphen is used whole. A null LOCATION fails here
            // and is wrapped as DeactivateException.
            int loc_offset = location.indexOf("-");   
            if (loc_offset != -1)
                new_location = location.substring(0,loc_offset);
            props.put ("LOCATION",new_location + "-E1");
            // If the E1 call throws, the E2 call is not attempted.
            super.elementLevelDeactivate(userData);
            props.put ("LOCATION",new_location + "-E2");

            super.elementLevelDeactivate(userData);
        }
        catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! BandCEnclosure.elementLevelDeactivate exception caught: " + e);
            Trace.trace("XRVPBPAT",e);
            // A DeactivateException from the inherited call passes through unchanged; any other
            // exception is wrapped in one.
            if (e instanceof DeactivateException)
                throw (DeactivateException)e;
            else
                throw new DeactivateException(e);
        }
        finally {
            // Runs on both success and failure, so later readers of the properties see the
            // original location rather than the temporary E1 or E2 value, and direct access is
            // turned back off.
            props.put ("LOCATION",location);
            if ((sae != null)&&(sae instanceof DefaultServiceableElementMaintenance))
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
        }
    }

    /**
     * Mirror of elementLevelDeactivate using the inherited activation. It handles E1 first, then
     * E2, with the same location trimming, exception wrapping and restoring.
     */
    public void elementLevelActivate (Map userData ) throws ActivateException {
        Map props = this.getProperties();
        String location = (String)props.get ("LOCATION");
        ServiceableElementMaintenance sae = null;
        try {
            sae = getHardwareInterface(userData);
            if ((sae != null)&&(sae instanceof DefaultServiceableElementMaintenance))
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            String new_location = location;
            int loc_offset = location.indexOf("-");   
            if (loc_offset != -1)
                new_location = location.substring(0,loc_offset);
            props.put ("LOCATION",new_location + "-E1");
            super.elementLevelActivate(userData);
            props.put ("LOCATION",new_location + "-E2");

            super.elementLevelActivate(userData);
        }
        catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! BandCEnclosure.elementLevelActivate exception caught: " + e);
            Trace.trace("XRVPBPAT",e);
            // An ActivateException passes through unchanged; any other exception is wrapped in
            // one.
            if (e instanceof ActivateException)
                throw (ActivateException)e;
            else
                throw new ActivateException(e);
        }
        finally {
            // Restores the original LOCATION and direct-access setting, even when activation
            // failed partway.
            props.put ("LOCATION",location);
            if ((sae != null)&&(sae instanceof DefaultServiceableElementMaintenance))
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
        }
    }

}// end class
