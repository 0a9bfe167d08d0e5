package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveIOSubsystemFanWithPowerOff10 (texts in CommonPanels).
 */
public class PBBandCRemoveIOSubsystemFanWithPowerOff10 extends TextOnlyDataBean
{
}
