package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemBackplaneAssembly20 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemBackplaneAssembly20 extends TextOnlyDataBean
{
}
