package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallDiskDrives10 (texts in CommonPanels).
 */
public class PBBandCInstallDiskDrives10 extends TextOnlyDataBean
{
}
