package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveVPDCard20 (texts in CommonPanels).
 */
public class PBSqIHRemoveVPDCard20 extends TextOnlyDataBean
{
}
