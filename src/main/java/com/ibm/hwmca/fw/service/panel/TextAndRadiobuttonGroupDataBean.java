package com.ibm.hwmca.fw.service.panel;

/**
 * A panel that shows a text and a choice of two radio buttons, RadioButton1 and RadioButton2
 * (their texts are the template's choice1 and choice2).
 */
public class TextAndRadiobuttonGroupDataBean extends CommonDataBean
{
    private String[] selection = new String[0];

    public void setButtongroupSelection(String[] selection)
    {
        this.selection = selection;
    }

    public boolean isFirstRadioButtonSelected()
    {
        return isSelected("RadioButton1");
    }

    public boolean isSecondRadioButtonSelected()
    {
        return isSelected("RadioButton2");
    }

    private boolean isSelected(String button)
    {
        for (int i = 0; i < selection.length; i++)
        {
            if (button.equals(selection[i])) return true;
        }
        return false;
    }
}
