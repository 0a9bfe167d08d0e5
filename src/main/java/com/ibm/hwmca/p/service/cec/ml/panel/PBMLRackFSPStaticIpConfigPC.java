package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLRackFSPStaticIpConfigPC (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLRackFSPStaticIpConfigPC extends TextOnlyDataBean
{
    public PBMLRackFSPStaticIpConfigPC(short side)
    {
        Map data = new HashMap();
        data.put("side", side);
        setDataMap(data);
    }
}
