package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemProcessorAssembly40 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemProcessorAssembly40 extends TextOnlyDataBean
{
}
