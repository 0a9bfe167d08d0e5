package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLConnectAndPowerOnFspDrawer (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLConnectAndPowerOnFspDrawer extends TextOnlyDataBean
{
    public PBMLConnectAndPowerOnFspDrawer(short drawer, boolean powerOn)
    {
        Map data = new HashMap();
        data.put("drawer", drawer);
        data.put("powerOn", powerOn);
        setDataMap(data);
    }
}
