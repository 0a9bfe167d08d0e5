package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit100 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit100 extends TextOnlyDataBean
{
}
