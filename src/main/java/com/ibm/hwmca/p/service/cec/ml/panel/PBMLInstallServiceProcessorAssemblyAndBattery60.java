package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery60 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery60 extends TextAndRadiobuttonGroupDataBean
{
}
