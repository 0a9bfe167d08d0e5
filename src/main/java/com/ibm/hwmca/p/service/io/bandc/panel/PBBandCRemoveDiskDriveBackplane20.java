package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveDiskDriveBackplane20 (texts in CommonPanels).
 */
public class PBBandCRemoveDiskDriveBackplane20 extends TextOnlyDataBean
{
}
