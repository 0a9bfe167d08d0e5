package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallPCICard75 (texts in CommonPanels).
 */
public class PBBandCInstallPCICard75 extends TextOnlyDataBean
{
}
