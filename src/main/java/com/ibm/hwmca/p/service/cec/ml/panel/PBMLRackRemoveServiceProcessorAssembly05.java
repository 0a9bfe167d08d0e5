package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveServiceProcessorAssembly05 (texts in CommonPanels).
 */
public class PBMLRackRemoveServiceProcessorAssembly05 extends TextOnlyDataBean
{
}
