package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery100 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery100 extends TextOnlyDataBean
{
}
