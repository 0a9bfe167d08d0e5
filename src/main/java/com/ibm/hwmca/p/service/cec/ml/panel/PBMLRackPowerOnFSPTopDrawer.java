package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLRackPowerOnFSPTopDrawer (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLRackPowerOnFSPTopDrawer extends TextOnlyDataBean
{
    public PBMLRackPowerOnFSPTopDrawer()
    {
    }

    public PBMLRackPowerOnFSPTopDrawer(boolean configureCSM)
    {
        Map data = new HashMap();
        data.put("configureCSM", configureCSM);
        setDataMap(data);
    }
}
