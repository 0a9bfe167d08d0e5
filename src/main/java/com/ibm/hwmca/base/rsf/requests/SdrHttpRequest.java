package com.ibm.hwmca.base.rsf.requests;

import java.io.File;

/**
 * One SDR request: its XML and the file sent with it (null for none).
 */
public class SdrHttpRequest
{
    private String xmlData;
    private File file;

    public SdrHttpRequest(String xmlData, File file)
    {
        this.xmlData = xmlData;
        this.file = file;
    }

    public String getXmlData()
    {
        return xmlData;
    }

    public File getFile()
    {
        return file;
    }
}
