package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery45 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery45 extends TextAndRadiobuttonGroupDataBean
{
}
