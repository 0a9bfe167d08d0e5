package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBVerifyEnclosureMTMS (texts in CommonPanels).
 */
public class PBVerifyEnclosureMTMS extends TextOnlyDataBean
{
}
