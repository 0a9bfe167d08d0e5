package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery70 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery70 extends TextOnlyDataBean
{
}
