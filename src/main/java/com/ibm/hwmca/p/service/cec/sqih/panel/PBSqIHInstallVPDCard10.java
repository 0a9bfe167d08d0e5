package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHInstallVPDCard10 (texts in CommonPanels).
 */
public class PBSqIHInstallVPDCard10 extends TextOnlyDataBean
{
}
