package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveDCA20 (texts in CommonPanels).
 */
public class PBBandCRemoveDCA20 extends TextOnlyDataBean
{
}
