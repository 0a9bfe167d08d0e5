package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveEnclosure20 (texts in CommonPanels).
 */
public class PBBandCRemoveEnclosure20 extends TextOnlyDataBean
{
}
