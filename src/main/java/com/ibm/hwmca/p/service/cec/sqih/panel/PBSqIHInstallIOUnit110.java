package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit110 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit110 extends TextOnlyDataBean
{
}
