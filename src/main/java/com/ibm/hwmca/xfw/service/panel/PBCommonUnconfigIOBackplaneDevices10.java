package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBCommonUnconfigIOBackplaneDevices10 (texts in CommonPanels).
 */
public class PBCommonUnconfigIOBackplaneDevices10 extends TextAndRadiobuttonGroupDataBean
{
}
