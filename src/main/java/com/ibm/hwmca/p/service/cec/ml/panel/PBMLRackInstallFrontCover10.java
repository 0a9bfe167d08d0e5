package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallFrontCover10 (texts in CommonPanels).
 */
public class PBMLRackInstallFrontCover10 extends TextOnlyDataBean
{
}
