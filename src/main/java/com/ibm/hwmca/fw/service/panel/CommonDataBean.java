package com.ibm.hwmca.fw.service.panel;

import java.util.Map;

/**
 * The data of one panel of a service procedure. The panel's texts are found in its bundle under
 * its template name (the bean's class name); the data map fills the {name} places in them. A
 * panel of a sequence offers Back unless its procedure disabled it.
 */
public class CommonDataBean
{
    private Map dataMap;
    private boolean previousAllowed = false;
    private boolean previousDisabled = false;
    private boolean previousSelected = false;

    public String getTemplateName()
    {
        return getClass().getSimpleName();
    }

    public void setDataMap(Map dataMap)
    {
        this.dataMap = dataMap;
    }

    public Map getDataMap()
    {
        return dataMap;
    }

    public void disablePreviousButton()
    {
        previousDisabled = true;
    }

    /**
     * Set by the panel sequence: whether there is a panel to go back to.
     */
    public void setPreviousAllowed(boolean allowed)
    {
        previousAllowed = allowed;
    }

    public boolean isPreviousAllowed()
    {
        return previousAllowed && !previousDisabled;
    }

    /**
     * Set by the GUI: the user answered the panel with Back.
     */
    public void setPreviousSelected(boolean selected)
    {
        previousSelected = selected;
    }

    public boolean isPreviousSelected()
    {
        return previousSelected;
    }
}
