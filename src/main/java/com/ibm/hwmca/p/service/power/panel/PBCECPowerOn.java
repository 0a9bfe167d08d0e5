package com.ibm.hwmca.p.service.power.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBCECPowerOn (texts in CommonPanels).
 */
public class PBCECPowerOn extends TextOnlyDataBean
{
}
