package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit30 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit30 extends TextOnlyDataBean
{
}
