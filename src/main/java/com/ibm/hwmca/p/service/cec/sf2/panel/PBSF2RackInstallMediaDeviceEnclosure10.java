package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSF2RackInstallMediaDeviceEnclosure10 (texts in CommonPanels).
 */
public class PBSF2RackInstallMediaDeviceEnclosure10 extends TextOnlyDataBean
{
}
