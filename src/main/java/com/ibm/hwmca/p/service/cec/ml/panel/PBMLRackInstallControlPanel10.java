package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallControlPanel10 (texts in CommonPanels).
 */
public class PBMLRackInstallControlPanel10 extends TextOnlyDataBean
{
}
