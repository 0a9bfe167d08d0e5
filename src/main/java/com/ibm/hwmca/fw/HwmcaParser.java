package com.ibm.hwmca.fw;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document held in bytes (JAXP).
 */
public class HwmcaParser
{
    private Document document;

    public HwmcaParser(byte[] xml, boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // errors reach the caller as exceptions only, not printed
        builder.setErrorHandler(new DefaultHandler());
        document = builder.parse(new ByteArrayInputStream(xml));
    }

    public Document getDocument()
    {
        return document;
    }
}
