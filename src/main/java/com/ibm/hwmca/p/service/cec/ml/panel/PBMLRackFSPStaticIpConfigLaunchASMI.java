package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLRackFSPStaticIpConfigLaunchASMI (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLRackFSPStaticIpConfigLaunchASMI extends TextOnlyDataBean
{
    public PBMLRackFSPStaticIpConfigLaunchASMI(short side)
    {
        Map data = new HashMap();
        data.put("side", side);
        setDataMap(data);
    }
}
