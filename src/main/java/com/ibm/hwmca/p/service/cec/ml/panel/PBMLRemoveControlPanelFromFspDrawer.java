package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLRemoveControlPanelFromFspDrawer (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLRemoveControlPanelFromFspDrawer extends TextOnlyDataBean
{
    public PBMLRemoveControlPanelFromFspDrawer(short drawer)
    {
        Map data = new HashMap();
        data.put("drawer", drawer);
        setDataMap(data);
    }
}
