package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBMLRackRemoveVoltageRegulatorAssembly30 (texts in CommonPanels).
 */
public class PBMLRackRemoveVoltageRegulatorAssembly30 extends TextOnlyDataBean
{
}
