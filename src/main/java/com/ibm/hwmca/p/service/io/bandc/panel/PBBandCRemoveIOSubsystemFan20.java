package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveIOSubsystemFan20 (texts in CommonPanels).
 */
public class PBBandCRemoveIOSubsystemFan20 extends TextOnlyDataBean
{
}
