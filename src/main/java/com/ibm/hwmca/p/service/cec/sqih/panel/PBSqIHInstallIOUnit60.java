package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallIOUnit60 (texts in CommonPanels).
 */
public class PBSqIHInstallIOUnit60 extends TextOnlyDataBean
{
}
