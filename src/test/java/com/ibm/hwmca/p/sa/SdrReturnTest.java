/*
 * Checks how ServiceAgentUtils reads an SDR answer and fills in the connection fields of request
 * XML. extractXmlRc and updateConnectionInfo are called on one shared instance; processSdrReturn
 * is static and fills the given map.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The answer reading and the connection fields of the SDR requests.
 */
public class SdrReturnTest
{
    private final ServiceAgentUtils sau = new ServiceAgentUtils();

    @Test
    public void returnCodeOnlyFromAnSdrReturnDocument()
    {
        assertEquals("0012", sau.extractXmlRc(
                "<SESSIONLESS-SDR-RETURN-V2 Return-Code=\"0012\"><return-text>t</return-text></SESSIONLESS-SDR-RETURN-V2>"));
        // Another root element, text that is not XML, or null gives 0000; the root and attribute
        // names match without regard to case, as the upper-case first case shows.
        assertEquals("0000", sau.extractXmlRc("<other return-code=\"0012\"/>"));
        assertEquals("0000", sau.extractXmlRc("<html>not xml"));
        assertEquals("0000", sau.extractXmlRc(null));
    }

    @Test
    public void answerTextsAreKeptByLowerCaseName()
    {
        Map map = new HashMap();
        ServiceAgentUtils.processSdrReturn("<sessionless-sdr-return-v2 return-code=\"8\">"
                + "<Reason-Qualifier>q</Reason-Qualifier><pmr>p</pmr><return-text>why</return-text>"
                + "</sessionless-sdr-return-v2>", map);
        assertEquals("8", map.get("return-code"));
        assertEquals("q", map.get("reason-qualifier"));
        assertEquals("why", map.get("return-text"));
        // Only the return code, reason qualifier and return text are kept, under lower-case names;
        // pmr is dropped, so there are 3 entries.
        assertEquals(3, map.size());
    }

    @Test
    public void connectionFieldsAreReplacedLiterally()
    {
        String xml = "<m id=\"-SendingMachineID\" pw=\"-SendingPassword\"/>"
                     + "<o id=\"-OwningMachineID\" pw=\"-OwningPassword\"/><m2 id=\"-SendingMachineID\"/>";
        // The placeholders are replaced as plain text: $ and backslash in the password stay as
        // given, an empty owning password leaves the field empty, and both -SendingMachineID
        // occurrences are replaced.
        assertEquals("<m id=\"S1\" pw=\"a$1\\b\"/><o id=\"O1\" pw=\"\"/><m2 id=\"S1\"/>",
                     sau.updateConnectionInfo(xml, null, "S1", "a$1\\b", "O1", "", null, null, null));
    }
}
