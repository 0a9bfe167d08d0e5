package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery110 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery110 extends TextOnlyDataBean
{
}
