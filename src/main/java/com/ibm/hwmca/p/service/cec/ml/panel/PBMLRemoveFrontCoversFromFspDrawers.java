package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRemoveFrontCoversFromFspDrawers (texts in CommonPanels).
 */
public class PBMLRemoveFrontCoversFromFspDrawers extends TextOnlyDataBean
{
}
