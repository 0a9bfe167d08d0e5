package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit20 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit20 extends TextOnlyDataBean
{
}
