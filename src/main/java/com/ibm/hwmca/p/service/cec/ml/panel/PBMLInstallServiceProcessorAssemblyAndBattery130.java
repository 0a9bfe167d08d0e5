package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery130 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery130 extends TextOnlyDataBean
{
}
