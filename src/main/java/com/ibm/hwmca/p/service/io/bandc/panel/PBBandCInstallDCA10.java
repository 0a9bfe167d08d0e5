package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallDCA10 (texts in CommonPanels).
 */
public class PBBandCInstallDCA10 extends TextOnlyDataBean
{
}
