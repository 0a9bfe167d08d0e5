package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery120 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery120 extends TextOnlyDataBean
{
}
