package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10 extends TextOnlyDataBean
{
}
