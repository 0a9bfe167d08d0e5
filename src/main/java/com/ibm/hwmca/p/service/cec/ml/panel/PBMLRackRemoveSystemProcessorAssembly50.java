package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemProcessorAssembly50 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemProcessorAssembly50 extends TextOnlyDataBean
{
}
