package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit40 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit40 extends TextOnlyDataBean
{
}
