package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit130 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit130 extends TextOnlyDataBean
{
}
