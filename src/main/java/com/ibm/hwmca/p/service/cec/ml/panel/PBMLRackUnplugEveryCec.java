package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackUnplugEveryCec (texts in CommonPanels).
 */
public class PBMLRackUnplugEveryCec extends TextOnlyDataBean
{
}
