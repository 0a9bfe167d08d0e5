package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit05 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit05 extends TextOnlyDataBean
{
}
