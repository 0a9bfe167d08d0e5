package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallVPDCard20 (texts in CommonPanels).
 */
public class PBMLRackInstallVPDCard20 extends TextOnlyDataBean
{
}
