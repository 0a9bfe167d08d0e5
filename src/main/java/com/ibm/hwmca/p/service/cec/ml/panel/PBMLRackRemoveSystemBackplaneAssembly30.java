package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveSystemBackplaneAssembly30 (texts in CommonPanels).
 */
public class PBMLRackRemoveSystemBackplaneAssembly30 extends TextOnlyDataBean
{
}
