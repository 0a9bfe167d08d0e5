package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit40 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit40 extends TextOnlyDataBean
{
}
