/*
 * Drives the step-by-step panels for replacing the system backplane as four chains of panel beans:
 * entering the service position, removing the part, installing the new part, and leaving the
 * service position. Each getNext method takes the panel currently shown and returns a new instance
 * of the panel that follows it. A null input yields the first panel, and the last or an
 * unrecognized panel yields null. The reset chain undoes the set chain in reverse: voltage
 * regulator, control panel, front cover, then power-on of the CEC.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemBackplaneAssembly10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVoltageRegulatorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemBackplaneAssembly30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVoltageRegulatorAssembly30;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Java Class for FRU of System Backplane on ML Server
 */
public class MLRackSystemBackplane extends DefaultNonConcurrentCecFru
{
	//  Version for serialization
	static final long serialVersionUID = 8580613674882829566L;


	public MLRackSystemBackplane()
	{
		super();
	}
	
	
	/**
	 * Matching is by instanceof in a fixed order, so a subclass of a listed panel would advance as
	 * that panel does. For example, passing a PBESDWarning10 returns a new
	 * PBMLRackRemoveFrontCover10.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean activeBean)
    	{
        // the ML rack set service position session has only 5 steps
 
        if (activeBean == null)		
		//  PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10;
        	return new PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10();
       
        if (activeBean instanceof PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10)
            return new PBESDWarning10();
        
        if (activeBean instanceof PBESDWarning10)
        	//  PBMLRackRemoveFrontCover10
            return new PBMLRackRemoveFrontCover10();
        
        if (activeBean instanceof PBMLRackRemoveFrontCover10)
        	// PBMLRackRemoveControlPanel20
            return new PBMLRackRemoveControlPanel20();
        
        if (activeBean instanceof PBMLRackRemoveControlPanel20)
            //  PBMLRackRemoveVoltageRegulatorAssembly30
            return new PBMLRackRemoveVoltageRegulatorAssembly30();
        
        
        // Returned after the voltage regulator panel, which ends the chain, and for any panel not
        // listed above.
        return null;
    }
    
       
    /**
     * Two-step removal: null gives Assembly20, Assembly20 gives Assembly30, and Assembly30 or
     * anything else gives null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean activeBean)
    	{
    	
        if (activeBean == null)  
        {
            return new PBMLRackRemoveSystemBackplaneAssembly20();
        }
        
        if (activeBean instanceof PBMLRackRemoveSystemBackplaneAssembly20)
        {
            return new PBMLRackRemoveSystemBackplaneAssembly30();
        }
        
        return null;
    }
	
	
    /**
     * Two-step install, built the same way as the removal chain: null starts at Assembly10, and
     * Assembly20 is the last step.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean activeBean)
    	{
        if (activeBean == null)
        {
            return new PBMLRackInstallSystemBackplaneAssembly10();
        }
        
        if (activeBean instanceof PBMLRackInstallSystemBackplaneAssembly10)
        	{
            return new PBMLRackInstallSystemBackplaneAssembly20();
        	}
        
        return null;
    }
    
   
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean activeBean)
    	{
        
        if (activeBean == null)
        	{
            	return new PBMLRackInstallVoltageRegulatorAssembly20();
        	}
        
        if (activeBean instanceof PBMLRackInstallVoltageRegulatorAssembly20)
        	{
            	return new PBMLRackInstallControlPanel10();
        	}
        
        if (activeBean instanceof PBMLRackInstallControlPanel10)
        	{
            	return new PBMLRackInstallFrontCover10();
        	} 
        
	if (activeBean instanceof PBMLRackInstallFrontCover10)
	{
        	// Power-on comes only after the front cover is back, which makes it the final step of
        	// the whole procedure.
        	return new PBCECPowerOn();
	}
        
        return null;
    }

}
