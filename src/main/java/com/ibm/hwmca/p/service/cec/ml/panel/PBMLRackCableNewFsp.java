package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackCableNewFsp (texts in CommonPanels).
 */
public class PBMLRackCableNewFsp extends TextOnlyDataBean
{
}
