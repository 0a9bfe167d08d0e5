package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveControlPanel20 (texts in CommonPanels).
 */
public class PBMLRackRemoveControlPanel20 extends TextOnlyDataBean
{
}
