package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBESDWarning10 (texts in CommonPanels).
 */
public class PBESDWarning10 extends TextOnlyDataBean
{
}
