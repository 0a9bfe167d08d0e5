package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit15 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit15 extends TextOnlyDataBean
{
}
