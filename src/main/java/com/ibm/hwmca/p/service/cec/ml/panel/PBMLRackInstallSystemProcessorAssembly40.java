package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemProcessorAssembly40 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemProcessorAssembly40 extends TextOnlyDataBean
{
}
