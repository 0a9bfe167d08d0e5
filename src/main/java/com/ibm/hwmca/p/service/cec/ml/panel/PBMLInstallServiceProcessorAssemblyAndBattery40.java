package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLInstallServiceProcessorAssemblyAndBattery40 (texts in CommonPanels).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery40 extends TextAndRadiobuttonGroupDataBean
{
}
