package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit30 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit30 extends TextOnlyDataBean
{
}
