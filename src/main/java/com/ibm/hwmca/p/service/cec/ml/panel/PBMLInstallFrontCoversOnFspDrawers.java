package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLInstallFrontCoversOnFspDrawers (texts in CommonPanels).
 */
public class PBMLInstallFrontCoversOnFspDrawers extends TextOnlyDataBean
{
}
