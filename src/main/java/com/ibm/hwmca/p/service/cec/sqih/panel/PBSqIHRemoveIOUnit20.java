package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit20 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit20 extends TextOnlyDataBean
{
}
