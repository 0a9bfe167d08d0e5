package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLRackFspServiceTimeWarningMsg (texts in CommonPanels).
 */
public class PBMLRackFspServiceTimeWarningMsg extends TextAndRadiobuttonGroupDataBean
{
}
