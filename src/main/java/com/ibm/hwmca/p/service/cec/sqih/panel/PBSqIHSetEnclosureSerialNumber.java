package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Panel PBSqIHSetEnclosureSerialNumber (texts in CommonPanels).
 */
public class PBSqIHSetEnclosureSerialNumber extends TextOnlyDataBean
{
}
