/*
 * Drives the panels for replacing the system processor assembly as four chains: entering the
 * service position, removing the part, installing the new one, and leaving the service position.
 * Each getNext method maps the current panel bean to a new instance of the next one. Null starts a
 * chain, and the last or an unrecognized panel ends it with null. The set chain repeats the
 * backplane procedure's five steps and then adds a sixth, backplane removal. The reset chain
 * undoes these steps in reverse, starting with backplane reinstall and ending with CEC power-on.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemProcessorAssembly10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemProcessorAssembly40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVoltageRegulatorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemProcessorAssembly40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemProcessorAssembly50;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVoltageRegulatorAssembly30;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Java Class for FRU of System Processor Assembly on ML Server
 */
public class MLRackSystemProcessorAssembly extends DefaultNonConcurrentCecFru
{
	//  Version for serialization
	static final long serialVersionUID = -623228847973875910L;


	public MLRackSystemProcessorAssembly()
	{
		super();
	}

	
	/**
	 * Six panels in order: power-off removal notice, ESD warning, front cover, control panel,
	 * voltage regulator, backplane. Because matching uses instanceof, a subclass of a listed panel
	 * would advance as that panel does.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean activeBean)
    	{
 
        if (activeBean == null)		
		//  PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10
        	return new PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10();
       
        if (activeBean instanceof PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10)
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
        
        // This link sets the chain apart from MLRackSystemBackplane's set chain, which stops after
        // the voltage regulator panel.
        if (activeBean instanceof PBMLRackRemoveVoltageRegulatorAssembly30)
            //  PBMLRackRemoveSystemBackplaneAssembly20
            return new PBMLRackRemoveSystemBackplaneAssembly20();
        
        // Returned after backplane removal, the final set step, and for any panel not listed.
        return null;
    }
    
       
    /**
     * Four removal panels, Assembly20 through Assembly50. For example, passing Assembly40 returns
     * Assembly50, and passing Assembly50 returns null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean activeBean)
    	{
    	
        if (activeBean == null)  
        {
            return new PBMLRackRemoveSystemProcessorAssembly20();
        }
        
        if (activeBean instanceof PBMLRackRemoveSystemProcessorAssembly20)
        {
            return new PBMLRackRemoveSystemProcessorAssembly30();
        }
        
        if (activeBean instanceof PBMLRackRemoveSystemProcessorAssembly30)
        {
            return new PBMLRackRemoveSystemProcessorAssembly40();
        }
        if (activeBean instanceof PBMLRackRemoveSystemProcessorAssembly40)
        {
            return new PBMLRackRemoveSystemProcessorAssembly50();
        }
        
        return null;
    }
	
	
    /**
     * Four install panels, Assembly10 through Assembly40; each check names the panel whose
     * successor it returns.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean activeBean)
    	{
    	
        if (activeBean == null)
        {
            return new PBMLRackInstallSystemProcessorAssembly10();
        }
        
        if (activeBean instanceof PBMLRackInstallSystemProcessorAssembly10)
        	return new PBMLRackInstallSystemProcessorAssembly20();
        
        if (activeBean instanceof PBMLRackInstallSystemProcessorAssembly20)
        	return new PBMLRackInstallSystemProcessorAssembly30();
        
        if (activeBean instanceof PBMLRackInstallSystemProcessorAssembly30)
        	return new PBMLRackInstallSystemProcessorAssembly40();
                
        return null;
    }
    
   
    /**
     * Reverses the set chain: the backplane, voltage regulator, control panel and front cover are
     * put back, then the CEC is powered on.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean activeBean)
    	{
        
        if (activeBean == null)
        	{
            	// Backplane install comes first because backplane removal was the last step of the
            	// set chain.
            	return new PBMLRackInstallSystemBackplaneAssembly20();
        	}
        
        if (activeBean instanceof PBMLRackInstallSystemBackplaneAssembly20)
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
            	return new PBCECPowerOn();
    	} 
        
        
        // Returned after PBCECPowerOn and for any panel outside the chain.
        return null;
    }

}
