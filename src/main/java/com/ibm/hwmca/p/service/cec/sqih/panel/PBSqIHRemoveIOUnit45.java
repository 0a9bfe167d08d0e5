package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit45 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit45 extends TextOnlyDataBean
{
}
