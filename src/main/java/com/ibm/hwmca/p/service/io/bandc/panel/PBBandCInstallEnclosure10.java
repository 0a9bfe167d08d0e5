package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallEnclosure10 (texts in CommonPanels).
 */
public class PBBandCInstallEnclosure10 extends TextOnlyDataBean
{
}
