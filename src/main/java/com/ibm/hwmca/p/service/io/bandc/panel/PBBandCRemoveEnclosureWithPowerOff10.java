package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveEnclosureWithPowerOff10 (texts in CommonPanels).
 */
public class PBBandCRemoveEnclosureWithPowerOff10 extends TextOnlyDataBean
{
}
