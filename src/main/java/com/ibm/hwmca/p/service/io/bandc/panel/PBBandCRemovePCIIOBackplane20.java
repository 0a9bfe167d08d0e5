package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemovePCIIOBackplane20 (texts in CommonPanels).
 */
public class PBBandCRemovePCIIOBackplane20 extends TextOnlyDataBean
{
}
