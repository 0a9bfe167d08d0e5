/*
 * Holds a replaceable unit's CCIN, the systems that control its logic and its power, a numeric
 * priority, and its class as a LocalizableText, which is resolved for a locale only when shown.
 * The fields are protected and are read only through getters that return them unchanged.
 */
package com.ibm.hwmca.p.pa.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

/**
 * A field-replaceable unit of a managed system, with its CCIN, controlling systems, class and
 * replacement priority.
 */
public class PIFru extends CommonPaFru
{
    protected String ccin;
    protected PASystem logicControllingSystem;
    protected PASystem powerControllingSystem;
    protected LocalizableText fruClass;
    protected long numericPriority;

    public String getCCIN()
    {
        return ccin;
    }

    public PASystem getLogicControllingSystem()
    {
        return logicControllingSystem;
    }

    public PASystem getPowerControllingSystem()
    {
        return powerControllingSystem;
    }

    public LocalizableText getLocalizableFruClass()
    {
        return fruClass;
    }

    public long getNumericPriority()
    {
        return numericPriority;
    }
}
