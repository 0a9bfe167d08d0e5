package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBBandCRemoveDiskDrives20 (texts in CommonPanels).
 */
public class PBBandCRemoveDiskDrives20 extends TextOnlyDataBean
{
}
