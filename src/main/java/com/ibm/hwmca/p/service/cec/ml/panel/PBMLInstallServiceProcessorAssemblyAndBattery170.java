package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery170 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery170 extends TextOnlyDataBean
{
}
