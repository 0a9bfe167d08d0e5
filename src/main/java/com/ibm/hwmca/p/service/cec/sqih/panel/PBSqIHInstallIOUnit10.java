package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit10 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit10 extends TextOnlyDataBean
{
}
