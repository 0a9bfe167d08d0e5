package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit120 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit120 extends TextOnlyDataBean
{
}
