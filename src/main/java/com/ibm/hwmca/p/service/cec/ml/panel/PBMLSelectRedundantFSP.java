package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel PBMLSelectRedundantFSP (texts in CommonPanels): the side of the FSP to exchange (a
 * repair) or to add; the same text serves both.
 */
public class PBMLSelectRedundantFSP extends TextAndRadiobuttonGroupDataBean
{
    public PBMLSelectRedundantFSP(boolean repair)
    {
    }
}
