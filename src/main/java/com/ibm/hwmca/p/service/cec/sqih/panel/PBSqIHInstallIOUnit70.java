package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit70 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit70 extends TextOnlyDataBean
{
}
