package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery150 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery150 extends TextOnlyDataBean
{
}
