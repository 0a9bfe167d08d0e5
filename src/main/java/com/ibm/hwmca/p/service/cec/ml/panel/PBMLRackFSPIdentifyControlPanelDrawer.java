package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLRackFSPIdentifyControlPanelDrawer (texts in CommonPanels).
 */
public class PBMLRackFSPIdentifyControlPanelDrawer extends TextAndRadiobuttonGroupDataBean
{
}
