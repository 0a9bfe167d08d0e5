package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit07 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit07 extends TextOnlyDataBean
{
}
