package com.ibm.hwmca.fw.service.panel;

import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The service procedures' messages, by id, from the bundle res.RVUtility.
 */
public class RVUtility
{
    private static final String BUNDLE = "com.ibm.hwmca.fw.service.panel.res.RVUtility";

    public static String getString(String id)
    {
        return ResourceBundle.getBundle(BUNDLE).getString(id);
    }

    /**
     * The message with each {name} replaced by the map's value of that name.
     */
    public static String getString(String id, Map substitutions)
    {
        return substitute(getString(id), substitutions);
    }

    static String substitute(String text, Map substitutions)
    {
        if (substitutions == null) return text;
        for (Iterator i = substitutions.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            text = text.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return text;
    }
}
