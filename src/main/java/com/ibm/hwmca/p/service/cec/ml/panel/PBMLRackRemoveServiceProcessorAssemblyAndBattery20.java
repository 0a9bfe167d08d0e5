package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveServiceProcessorAssemblyAndBattery20 (texts in CommonPanels).
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBattery20 extends TextOnlyDataBean
{
}
