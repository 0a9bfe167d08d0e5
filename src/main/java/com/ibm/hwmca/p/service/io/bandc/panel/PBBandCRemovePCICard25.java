package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemovePCICard25 (texts in CommonPanels).
 */
public class PBBandCRemovePCICard25 extends TextOnlyDataBean
{
}
