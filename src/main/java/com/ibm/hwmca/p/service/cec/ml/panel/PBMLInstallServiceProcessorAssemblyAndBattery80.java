package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery80 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery80 extends TextOnlyDataBean
{
}
