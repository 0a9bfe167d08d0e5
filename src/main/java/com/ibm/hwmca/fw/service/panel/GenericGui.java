package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

/**
 * The GUI a service procedure shows its panels with (userData's DISPLAY_HANDLE).
 */
public interface GenericGui
{
    /**
     * Shows the panel of that template, its texts from the bundle, and returns the bean as the
     * user answered it.
     */
    CommonDataBean replace(String bundle, String template, CommonDataBean bean, Map userData) throws HException;

    void showBusyDialog(LocalizableText title, LocalizableText text, Map userData);

    void destroyBusyDialog(Map userData);
}
