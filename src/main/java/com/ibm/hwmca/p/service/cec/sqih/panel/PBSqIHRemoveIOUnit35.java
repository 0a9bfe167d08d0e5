package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnit35 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnit35 extends TextOnlyDataBean
{
}
