package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqHCECPowerOn (texts in CommonPanels).
 */
public class PBSqHCECPowerOn extends TextOnlyDataBean
{
}
