package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel PBMLAddNewFspToManagedSystem (texts in CommonPanels); its data are the constructor's values.
 */
public class PBMLAddNewFspToManagedSystem extends TextOnlyDataBean
{
    public PBMLAddNewFspToManagedSystem(String system)
    {
        Map data = new HashMap();
        data.put("system", system);
        setDataMap(data);
    }
}
