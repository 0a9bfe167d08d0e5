package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSF2RackRemoveFrontCover10 (texts in CommonPanels).
 */
public class PBSF2RackRemoveFrontCover10 extends TextOnlyDataBean
{
}
