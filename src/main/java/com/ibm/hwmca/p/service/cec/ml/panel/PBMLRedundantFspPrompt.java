package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLRedundantFspPrompt (texts in CommonPanels).
 */
public class PBMLRedundantFspPrompt extends TextAndRadiobuttonGroupDataBean
{
}
