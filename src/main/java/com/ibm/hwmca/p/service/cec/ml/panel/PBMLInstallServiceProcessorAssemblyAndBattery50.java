package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery50 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery50 extends TextAndRadiobuttonGroupDataBean
{
}
