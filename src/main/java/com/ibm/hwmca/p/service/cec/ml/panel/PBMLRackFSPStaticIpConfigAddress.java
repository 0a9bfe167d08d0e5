package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackFSPStaticIpConfigAddress (texts in CommonPanels).
 */
public class PBMLRackFSPStaticIpConfigAddress extends TextOnlyDataBean
{
}
