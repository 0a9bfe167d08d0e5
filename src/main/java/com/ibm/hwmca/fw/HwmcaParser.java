package com.ibm.hwmca.fw;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML document held in bytes.
 */
public class HwmcaParser
{
    private Document document;

    public HwmcaParser(byte[] xml, boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    public Document getDocument()
    {
        return document;
    }
}
