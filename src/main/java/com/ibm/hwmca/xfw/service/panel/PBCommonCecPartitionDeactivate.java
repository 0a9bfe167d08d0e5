package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBCommonCecPartitionDeactivate (texts in CommonPanels).
 */
public class PBCommonCecPartitionDeactivate extends TextAndRadiobuttonGroupDataBean
{
}
