package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSF2RackInstallFrontCover10 (texts in CommonPanels).
 */
public class PBSF2RackInstallFrontCover10 extends TextOnlyDataBean
{
}
