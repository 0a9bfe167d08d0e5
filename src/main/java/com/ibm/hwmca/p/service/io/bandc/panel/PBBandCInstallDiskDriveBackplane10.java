package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCInstallDiskDriveBackplane10 (texts in CommonPanels).
 */
public class PBBandCInstallDiskDriveBackplane10 extends TextOnlyDataBean
{
}
