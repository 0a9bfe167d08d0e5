/*
 * Drives the panels for replacing the VPD card as four chains of panel beans: entering the service
 * position, removing, installing, and leaving the service position. Each getNext method returns a
 * new instance of the panel after the one passed in; null starts a chain, and null is returned at
 * its end. Removal and install are one panel each. The reset chain reinstalls the media device
 * enclosure and front cover, then covers cables and VPD update before CEC power-on.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVPDCard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCablesAndUpdateVPD;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallMediaDeviceEnclosure10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveMediaDeviceEnclosure20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVPDCard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVPDCardWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Java Class for FRU of VPD Card 
 */
public class SF2RackVPDCard extends DefaultNonConcurrentCecFru
{

	public SF2RackVPDCard()
	{
		super();
	}

    
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean activeBean)
    	{
 
    	  if (activeBean == null)
    	  	{
    		//  PBSF2RackRemoveVPDCardWithPowerOff10
    		return new PBSF2RackRemoveVPDCardWithPowerOff10();
    	  	}
    	  
      
        if (activeBean instanceof PBSF2RackRemoveVPDCardWithPowerOff10)
        	{
            return new PBESDWarning10();
        	}
        
        // PBESDWarning10 here is the sf2 package's class, so only that type matches this check.
        if (activeBean instanceof PBESDWarning10)
        	{
        	//  PBSF2RackRemoveFrontCover10
            return new PBSF2RackRemoveFrontCover10();
        	}
        
        if (activeBean instanceof PBSF2RackRemoveFrontCover10)
        	{
        	// PBSF2RackRemoveMediaDeviceEnclosure20
            return new PBSF2RackRemoveMediaDeviceEnclosure20();
        	}
        
        
        
        // Returned after the media device enclosure panel, the last set step, and for any unlisted
        // panel.
        return null;
    }
    
       
    /**
     * Single-panel chain: null yields PBSF2RackRemoveVPDCard20, and every non-null input yields
     * null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean activeBean)
    	{
    	
	if (activeBean == null)  
	{
	    return new PBSF2RackRemoveVPDCard20();
	}
        
    	return null;
    }
	
	
    /**
     * Single-panel chain like the removal one, which starts and ends with
     * PBSF2RackInstallVPDCard10.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean activeBean)
    	{
    	
        if (activeBean == null)
        	{
            return new PBSF2RackInstallVPDCard10();
        	}
                        
        return null;
    }
    
   
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean activeBean)
    	{
        
        if (activeBean == null)
        	{
            	return new PBSF2RackInstallMediaDeviceEnclosure10();
        	}
        
        if (activeBean instanceof PBSF2RackInstallMediaDeviceEnclosure10)
        	{
            	return new PBSF2RackInstallFrontCover10();
        	}
        
        if (activeBean instanceof PBSF2RackInstallFrontCover10)
        	{
            	return new PBSF2RackInstallCablesAndUpdateVPD();
        	}
        
        if (activeBean instanceof PBSF2RackInstallCablesAndUpdateVPD)
        	{
            	// This step uses the ml package's VPD card panel rather than an sf2 one, and it
            	// sits between the cables-and-VPD panel and power-on.
            	return new PBMLRackInstallVPDCard20();
        	}
         
        if (activeBean instanceof PBMLRackInstallVPDCard20)
        	{
            	return new PBCECPowerOn();
        	}
        
        
        return null;
    }

}
