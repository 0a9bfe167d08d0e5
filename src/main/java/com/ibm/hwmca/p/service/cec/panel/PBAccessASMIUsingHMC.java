package com.ibm.hwmca.p.service.cec.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBAccessASMIUsingHMC (texts in CommonPanels).
 */
public class PBAccessASMIUsingHMC extends TextOnlyDataBean
{
}
