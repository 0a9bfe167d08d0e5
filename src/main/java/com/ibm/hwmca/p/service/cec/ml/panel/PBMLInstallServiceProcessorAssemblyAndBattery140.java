package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery140 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery140 extends TextOnlyDataBean
{
}
