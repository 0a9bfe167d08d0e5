/*
 * Guides a technician through replacing an I/O unit enclosure by chaining panel beans through
 * DefaultFru.displayPanelSequence, where each getNextPanel callback maps the panel just finished
 * to the next one and returns null to end. The public lock, deactivate and next-bean overrides are
 * emptied so the framework's own steps do nothing. The real base-class lock, deactivate and
 * activate calls are made only from private helpers, invoked at fixed points inside the activation
 * sequence. The identify and service-effect flows each show a short sequence around the base
 * behavior, and every panel failure is traced to the user data and rethrown in the method's
 * declared exception type.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.ServiceException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.PanelSequenceController;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.hwmca.p.service.cec.panel.PBAccessASMIUsingHMC;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBRecordEnclosureMTMS;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit100;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit110;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit120;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit130;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit50;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit60;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit70;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit80;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit90;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit05;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit07;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit35;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit45;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit50;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnitWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveVPDCard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHSetEnclosureSerialNumber;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBVerifyEnclosureMTMS;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.Map;

public class SqIHIOUnit extends PIDefaultIHBpaFru {

	static final long serialVersionUID = -7682031404446608527L;

	protected static final String TRACE_MASKT = "XRVPBPAT";
	/**
	 * TRACE_MASKF tags the checkpoint trace in elementLevelActivate and the traces of exceptions
	 * swallowed by the busy-dialog helpers.
	 */
	protected static final String TRACE_MASKF = "XRVPBPAF";
	protected static final String TRACE_MASKD = "XRVPBPAD";

	// ----------------------------------
	// Identify 
	
	public void identify(Map userData) throws IdentifyException { 
		// The base identify runs first; if it throws, none of the panels below are shown.
		super.identify(userData);
		try {
			DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
				// A null previous panel means the sequence is starting, so the first panel is
				// returned; after RemoveIOUnit07, any other bean falls through to null and the
				// sequence ends after two panels.
				public CommonDataBean getNextPanel(CommonDataBean pb) throws com.ibm.hwmca.fw.service.ServiceException {
					// return null for end-of-panel process, or...
					if (pb == null) {
						return new PBSqIHRemoveIOUnit05();
					}
					if (pb instanceof PBSqIHRemoveIOUnit05) {
						return new PBSqIHRemoveIOUnit07();
					}
					return null;
				}
			}, userData);
		} catch (Exception e) {
			PETrace.petrace(userData,
					"SqIHIOUnit - exception displaying identify panel sequence:" + e);
			PETrace.petrace(userData, e);
			// Wrapping keeps the original exception as the cause while matching the
			// IdentifyException this method declares.
			throw new IdentifyException(e);
		}
	}
	
	
	// --------------------------------------------
	// Set/Reset Serv Lock 
	
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
    }

    /**
     * These overrides, like elementLevelDeactivate above, are left empty so a framework call does
     * nothing; the base lock is set only through doSetServiceLock and reset in the finally block
     * of elementLevelActivate.
     */
    public void resetServiceLock(Map userData) throws LockingException {
	}

    public void setServiceLock(Map userData) throws LockingException { 
	}
    
	// -----------------------------------------------
	// The methods below override the base class and return null so that no
	// remove/install/service position panels will be displayed

	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean) {
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean previousBean) {
		return null;
	}

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousBean) {
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousBean) {
		return null;
	}	
    
	// -------------------------------
	// Activate / Deactivate
	
	private void doActivate(Map userData) throws ActivateException {
		// These helpers reach the base-class implementations directly with super, bypassing the
		// empty public overrides; in the shown code only doActivate, doDeactivate and
		// doSetServiceLock are called, all from the activation panel callback.
		super.elementLevelActivate(userData);
	}

	private void doDeactivate(Map userData) throws DeactivateException {
		super.elementLevelDeactivate(userData);
	}

	private void doResetServiceLock(Map userData) throws LockingException {
		super.resetServiceLock(userData);
	}

	private void doSetServiceLock(Map userData) throws LockingException {
		super.setServiceLock(userData);
	}
	
	
		// ----------------------------------------------------------------
		// Impact/Effect

	    public void displayServiceEffect(Map userData)  throws ServiceableElementException {

			try {
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) throws com.ibm.hwmca.fw.service.ServiceException {
						// return null for end-of-panel process, or...
						if (pb == null) {
							// The one panel records the enclosure MTMS before the base
							// service-effect display; returning null next ends the sequence after
							// it.
							return new PBRecordEnclosureMTMS();
						}
						return null;
					}
				}, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "SqIHIOUnit - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace(userData, e);
				throw new ServiceableElementException(e);
			}
			// Reached only when the panel sequence completed without an exception, since the catch
			// above always rethrows.
			super.displayServiceEffect(userData);
	    }
	    
	    // ------------------------------------------------------------
		// Activation
		//
		// Overrides elementLevelActivate in PIDefaultIHBpaFru and drives the
		// whole remove/install panel sequence, activating the FRU part way through.
		//
	    
	  public void elementLevelActivate(Map userData) throws ActivateException {
	
			Trace.trace(TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
			try {
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) throws com.ibm.hwmca.fw.service.ServiceException {
						// return null for end-of-panel process, or...
						if (pb == null) {
							// set service lock and deactivate before the very 1st panel;
							// the lock is reset when the sequence ends
							
							  doSetServiceLock(userData);
							  // The lock is set before deactivation, so the FRU is deactivated
							  // only while the service lock is held; an exception here propagates
							  // out of displayPanelSequence into the catch below, and the finally
							  // block still resets the lock.
							  doDeactivate(userData);
							 
							CommonDataBean bean = new PBSqIHRemoveIOUnitWithPowerOff10();
							// Disabling Previous on the first two removal panels keeps the
							// technician from going back past the point where the unit was
							// deactivated.
							bean.disablePreviousButton();
							return bean;
						}
						
						if (pb instanceof PBSqIHRemoveIOUnitWithPowerOff10) {
							CommonDataBean bean = new PBSqIHRemoveIOUnit20();
							bean.disablePreviousButton();
							return bean;
						}
						
						if (pb instanceof PBSqIHRemoveIOUnit20) 
							return new PBSqIHRemoveIOUnit30();
						if (pb instanceof PBSqIHRemoveIOUnit30) 
							return new PBSqIHRemoveIOUnit35();
						if (pb instanceof PBSqIHRemoveIOUnit35) 
							return new PBSqIHRemoveIOUnit40();
						if (pb instanceof PBSqIHRemoveIOUnit40) 
							return new PBSqIHRemoveIOUnit45();
						if (pb instanceof PBSqIHRemoveIOUnit45) 
						     return new PBSqIHRemoveVPDCard20();
						if (pb instanceof PBSqIHRemoveVPDCard20) 
							return new PBSqIHRemoveIOUnit50();

						// The removal half ends at RemoveIOUnit50; from here the chain continues
						// with the install panels for the new unit and its VPD card.
						if (pb instanceof PBSqIHRemoveIOUnit50) 
							return new PBSqIHInstallIOUnit10();
						if (pb instanceof PBSqIHInstallIOUnit10) 
						    return new PBSqIHInstallVPDCard10();
						if (pb instanceof PBSqIHInstallVPDCard10) 
							return new PBSqIHInstallIOUnit15();
						if (pb instanceof PBSqIHInstallIOUnit15) 
							return new PBSqIHInstallIOUnit20();
						if (pb instanceof PBSqIHInstallIOUnit20) 
						    return new PBSqIHInstallIOUnit25();
						if (pb instanceof PBSqIHInstallIOUnit25) 
							return new PBSqIHInstallIOUnit30();
						if (pb instanceof PBSqIHInstallIOUnit30) 
							return new PBSqIHInstallIOUnit40();
						
						if (pb instanceof PBSqIHInstallIOUnit40) 
						{
							  // Activation happens only after InstallIOUnit40 has been completed,
							  // that is once every removal panel and the install panels up to
							  // InstallIOUnit40 have been passed.
							  doActivate(userData);
							 						      
						      // wait for 5 minutes after activate is called
						      showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));
						      // 300000 ms is 5 × 60 × 1000, the five minutes the busy text
						      // announces; the sleep blocks the thread running getNextPanel, and
						      // an interrupt ends the wait early with the exception discarded.
						      try { Thread.sleep(300000); }
							  catch (InterruptedException toss){}; // 5 min
							  destroyBusy();
							 						     
							// Previous is also disabled on the panels right after activation, so
							// the flow cannot step back to the install panels that came before the
							// FRU was activated.
							CommonDataBean bean = new PBAccessASMIUsingHMC();
							bean.disablePreviousButton();
							return bean;
						}
						if (pb instanceof PBAccessASMIUsingHMC) {
							CommonDataBean bean = new PBSqIHSetEnclosureSerialNumber();
							bean.disablePreviousButton();
							return bean;
						}
					    if (pb instanceof PBSqIHSetEnclosureSerialNumber) 
							return new PBSqIHInstallIOUnit50();
						
					    if (pb instanceof PBSqIHInstallIOUnit50) 
							return new PBSqIHInstallIOUnit60();
						if (pb instanceof PBSqIHInstallIOUnit60) 
							return new PBSqIHInstallIOUnit70();
						if (pb instanceof PBSqIHInstallIOUnit70) 
							return new PBSqIHInstallIOUnit80();
						if (pb instanceof PBSqIHInstallIOUnit80) 
							return new PBSqIHInstallIOUnit90();
						if (pb instanceof PBSqIHInstallIOUnit90) 
							return new PBSqIHInstallIOUnit100();
						if (pb instanceof PBSqIHInstallIOUnit100) 
							return new PBSqIHInstallIOUnit110();
						if (pb instanceof PBSqIHInstallIOUnit110) 
							return new PBSqIHInstallIOUnit120();
						if (pb instanceof PBSqIHInstallIOUnit120) 
						    return new PBSqHCECPowerOn();
						if (pb instanceof PBSqHCECPowerOn) 
							return new PBSqIHInstallIOUnit130();
					    if (pb instanceof PBSqIHInstallIOUnit130) 
							return new PBVerifyEnclosureMTMS();
						
						// After PBVerifyEnclosureMTMS, or for any bean not in the chain, null ends
						// the sequence.
						return null;
					}
				}, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "SqIHIOUnit - exception displaying panel sequence:" + e);
				PETrace.petrace(userData, e);
				// The original exception, which may come from a lock, deactivate or activate
				// helper as well as from a panel, is kept as the cause of the ActivateException.
				throw new ActivateException(e);
			} finally {
				try {
					// Runs on success and on failure, so the lock set before the first panel is
					// released however the sequence ends; it passes getUserData() rather than the
					// parameter, and any exception from the reset is dropped so it cannot replace
					// the one being thrown.
					super.resetServiceLock(getUserData());
				} catch (Exception toss) {}				
			}			
		}
		   
  
	  protected void showBusy(LocalizableText busyText) {
			 try {
				  // The GUI handle is looked up under "DISPLAY_HANDLE" in this object's userData
				  // field, not in a parameter; if it is absent or of another type, the exception
				  // is only traced, so the busy dialog is skipped and the panel flow carries on.
				  GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");				 
				  guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."),busyText,userData);				
				} catch (Exception toss) {Trace.trace(TRACE_MASKF," showBusy Tossing exception " + toss);}
		  }
	 	 
	   protected void destroyBusy()  {
		   try {
			    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		 		// Same lookup as showBusy; failures are traced and dropped so the callback still
		 		// returns its next panel even if the dialog cannot be closed.
		 		guiHandle.destroyBusyDialog(userData);		 		
		 	    } catch (Exception toss) {Trace.trace(TRACE_MASKF," destroyBusy Tossing exception " + toss);}
		   
	   }
	   
}
