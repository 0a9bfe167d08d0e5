package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHRemoveIOUnitWithPowerOff10 (texts in CommonPanels).
 */
public class PBSqIHRemoveIOUnitWithPowerOff10 extends TextOnlyDataBean
{
}
