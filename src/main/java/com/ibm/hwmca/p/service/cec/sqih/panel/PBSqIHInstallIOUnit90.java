package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit90 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit90 extends TextOnlyDataBean
{
}
