package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemBackplaneAssembly10 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemBackplaneAssembly10 extends TextOnlyDataBean
{
}
