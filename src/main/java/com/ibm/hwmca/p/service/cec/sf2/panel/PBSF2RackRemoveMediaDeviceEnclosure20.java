package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSF2RackRemoveMediaDeviceEnclosure20 (texts in CommonPanels).
 */
public class PBSF2RackRemoveMediaDeviceEnclosure20 extends TextOnlyDataBean
{
}
