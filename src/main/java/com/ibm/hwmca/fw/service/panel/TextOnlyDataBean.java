package com.ibm.hwmca.fw.service.panel;

/**
 * A panel that shows a text and is acknowledged.
 */
public class TextOnlyDataBean extends CommonDataBean
{
}
