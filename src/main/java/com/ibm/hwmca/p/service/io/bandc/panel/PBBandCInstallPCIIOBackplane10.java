package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallPCIIOBackplane10 (texts in CommonPanels).
 */
public class PBBandCInstallPCIIOBackplane10 extends TextOnlyDataBean
{
}
