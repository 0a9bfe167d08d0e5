package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.service.ServiceException;

/**
 * Gives the panels of a sequence one after the other.
 */
public interface PanelSequenceController
{
    /**
     * Returns the panel after the one just answered (null: the first one), or null at the end.
     */
    CommonDataBean getNextPanel(CommonDataBean currentBean) throws ServiceException;
}
