package com.ibm.hwmca.p.service.power.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBManagedSystemPowerOn (texts in CommonPanels).
 */
public class PBManagedSystemPowerOn extends TextOnlyDataBean
{
}
