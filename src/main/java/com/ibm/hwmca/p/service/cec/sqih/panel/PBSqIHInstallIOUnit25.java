package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit25 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit25 extends TextOnlyDataBean
{
}
