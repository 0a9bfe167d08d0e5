package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallSystemProcessorAssembly20 (texts in CommonPanels).
 */
public class PBMLRackInstallSystemProcessorAssembly20 extends TextOnlyDataBean
{
}
