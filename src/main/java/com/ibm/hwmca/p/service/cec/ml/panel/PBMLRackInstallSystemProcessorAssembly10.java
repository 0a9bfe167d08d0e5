package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemProcessorAssembly10 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemProcessorAssembly10 extends TextOnlyDataBean
{
}
