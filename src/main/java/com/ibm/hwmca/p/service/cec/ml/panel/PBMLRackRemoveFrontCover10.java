package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveFrontCover10 (texts in CommonPanels).
 */
public class PBMLRackRemoveFrontCover10 extends TextOnlyDataBean
{
}
