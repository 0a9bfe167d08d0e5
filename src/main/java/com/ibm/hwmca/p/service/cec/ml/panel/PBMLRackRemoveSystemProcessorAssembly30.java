package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemProcessorAssembly30 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemProcessorAssembly30 extends TextOnlyDataBean
{
}
