package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit50 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit50 extends TextOnlyDataBean
{
}
