package com.ibm.hwmca.p.service.cec.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBFSPConnectionResync10 (texts in CommonPanels); its data are the constructor's values.
 */
public class PBFSPConnectionResync10 extends TextOnlyDataBean
{
    public PBFSPConnectionResync10(String machineType)
    {
        Map data = new HashMap();
        data.put("machineType", machineType);
        setDataMap(data);
    }
}
