package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBCommonUnconfigIOBackplaneDevices20 (texts in CommonPanels).
 */
public class PBCommonUnconfigIOBackplaneDevices20 extends TextOnlyDataBean
{
}
