package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit80 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit80 extends TextOnlyDataBean
{
}
