package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit50 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit50 extends TextOnlyDataBean
{
}
