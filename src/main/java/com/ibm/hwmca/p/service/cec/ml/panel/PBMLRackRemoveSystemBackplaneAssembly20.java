package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemBackplaneAssembly20 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemBackplaneAssembly20 extends TextOnlyDataBean
{
}
