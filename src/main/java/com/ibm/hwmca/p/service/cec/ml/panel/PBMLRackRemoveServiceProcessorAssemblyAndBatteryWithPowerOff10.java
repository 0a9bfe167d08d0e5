package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10 (texts in CommonPanels).
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10 extends TextOnlyDataBean
{
}
