package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackInstallVoltageRegulatorAssembly20 (texts in CommonPanels).
 */
public class PBMLRackInstallVoltageRegulatorAssembly20 extends TextOnlyDataBean
{
}
