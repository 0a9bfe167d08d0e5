package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBRecordEnclosureMTMS (texts in CommonPanels).
 */
public class PBRecordEnclosureMTMS extends TextOnlyDataBean
{
}
