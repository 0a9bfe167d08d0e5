package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallIOSubsystemFan10 (texts in CommonPanels).
 */
public class PBBandCInstallIOSubsystemFan10 extends TextOnlyDataBean
{
}
