package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemProcessorAssembly30 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemProcessorAssembly30 extends TextOnlyDataBean
{
}
