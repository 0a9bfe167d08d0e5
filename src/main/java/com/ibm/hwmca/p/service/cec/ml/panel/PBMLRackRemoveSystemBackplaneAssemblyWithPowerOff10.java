package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemBackplaneAssemblyWithPowerOff10 extends TextOnlyDataBean
{
}
