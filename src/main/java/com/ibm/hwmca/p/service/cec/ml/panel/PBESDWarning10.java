package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBESDWarning10 (texts in CommonPanels).
 */
public class PBESDWarning10 extends TextOnlyDataBean
{
}
