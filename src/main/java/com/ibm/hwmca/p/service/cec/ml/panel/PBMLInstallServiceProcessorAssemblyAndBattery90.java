package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery90 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery90 extends TextOnlyDataBean
{
}
