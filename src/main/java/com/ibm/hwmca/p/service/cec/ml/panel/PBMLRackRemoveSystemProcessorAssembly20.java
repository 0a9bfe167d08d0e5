package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemProcessorAssembly20 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemProcessorAssembly20 extends TextOnlyDataBean
{
}
