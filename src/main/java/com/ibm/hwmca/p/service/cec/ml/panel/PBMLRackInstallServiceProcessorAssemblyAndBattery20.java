package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallServiceProcessorAssemblyAndBattery20 (texts in CommonPanels).
 */
public class PBMLRackInstallServiceProcessorAssemblyAndBattery20 extends TextOnlyDataBean
{
}
