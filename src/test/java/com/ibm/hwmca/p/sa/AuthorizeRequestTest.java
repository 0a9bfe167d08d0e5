/*
 * Sends authorize requests with ServiceAgentUtils.ESASendAuthorizeRequest against
 * SdrServerStandIn. Each test then looks the request up among the files the server stored and
 * checks both the server's answer and what the call returned. Synchronous calls return the
 * server's code and put a -EventMessage into the caller's map; the asynchronous call returns 0 and
 * adds no message. The execution setting is saved and turned off once for the class, then put back
 * afterwards.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The authorize request goes through the console RSF and the remote connection path to the
 * support server stand-in, and its answer comes back through ESARsfResultProcessor.
 */
public class AuthorizeRequestTest
{
    private static boolean executionSetting;

    @BeforeClass
    public static void setUp() throws Exception
    {
        SdrServerStandIn.start();
        // no recurring heartbeat from the authorize request's backup check during these tests
        executionSetting = ServiceAgentUtils.getExecutionSetting();
        ServiceAgentUtils.setExecutionSetting(false);
    }

    @AfterClass
    public static void tearDown()
    {
        ServiceAgentUtils.setExecutionSetting(executionSetting);
    }

    @Test(timeout = 120000)
    public void synchronousRequestCarriesPrimaryIdAndReturnsServerCode() throws Exception
    {
        // nanoTime makes the id unique, so find can pick this run's request out of those stored
        // earlier.
        String id = "auth-" + System.nanoTime() + "@mail.example";
        Map parms = new HashMap();
        parms.put("-PrimaryID", id);

        // The map is also an output: the call adds -EventMessage to it.
        int rc = ServiceAgentUtils.ESASendAuthorizeRequest(ServiceAgentUtils.ESA_SYNC, parms);

        // find returns the directory of the stored request that contains the text; it holds
        // request.xml and answer.xml.
        File stored = SdrServerStandIn.find("primary-id=\"" + id + "\"");
        assertNotNull("server stored no authorize request for " + id, stored);
        assertTrue(SdrServerStandIn.read(new File(stored, "answer.xml")).contains("return-code=\"0\""));
        assertEquals(0, rc);
        String message = ((LocalizableText) parms.get("-EventMessage")).toString();
        assertTrue(message, message.contains("Authorization received for " + id));
    }

    @Test(timeout = 120000)
    public void asynchronousRequestWithOptionalIdUsesSecondTemplate() throws Exception
    {
        String id = "auth2-" + System.nanoTime();
        Map parms = new HashMap();
        parms.put("-PrimaryID", id + "@mail.example");
        parms.put("-OptionalID", id + "@other.example");

        // The asynchronous form returns 0 without waiting for an answer, so no event message is
        // set.
        assertEquals(0, ServiceAgentUtils.ESASendAuthorizeRequest(ServiceAgentUtils.ESA_ASYNC, parms));
        assertTrue(!parms.containsKey("-EventMessage"));

        // The optional id is unique to this run, so searching for it finds this request.
        File stored = SdrServerStandIn.find("optional-id=\"" + id + "@other.example\"");
        assertNotNull("server stored no authorize request with the optional id", stored);
        assertTrue(SdrServerStandIn.read(new File(stored, "request.xml"))
                   .contains("primary-id=\"" + id + "@mail.example\""));
    }

    @Test(timeout = 120000)
    public void serverRefusalReachesSynchronousCaller() throws Exception
    {
        // an empty primary id: the server cannot read the request and answers 8
        Map parms = new HashMap();
        parms.put("-PrimaryID", "");

        int rc = ServiceAgentUtils.ESASendAuthorizeRequest(ServiceAgentUtils.ESA_SYNC, parms);

        // The server's return code 8 reaches the caller unchanged, with its reason in the message.
        assertEquals(8, rc);
        assertTrue(parms.get("-EventMessage").toString().contains("names no primary id"));
    }

    @Test(timeout = 120000)
    public void unreachableServerGivesOneAndTheReason() throws Exception
    {
        // the connection data names a loopback port nobody listens on
        File conndata = new File("/opt/hsc/data/rcs/conndata.properties");
        // Read first so the finally block can restore the file; the test fails here if conndata
        // does not exist.
        byte[] saved = Files.readAllBytes(conndata.toPath());
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = s.getLocalPort();
        // Closed at once, so the port is one nothing listens on.
        s.close();
        Files.write(conndata.toPath(), new String(saved, "UTF-8")
                    .replaceAll("(Server_SA=[^:\\s]*):\\d+", "$1:" + closedPort).getBytes("UTF-8"));
        try
        {
            Map parms = new HashMap();
            parms.put("-PrimaryID", "nobody@mail.example");

            int rc = ServiceAgentUtils.ESASendAuthorizeRequest(ServiceAgentUtils.ESA_SYNC, parms);

            // A send that never reaches the server returns 1, with "could not be sent" in the
            // message.
            assertEquals(1, rc);
            assertTrue(parms.get("-EventMessage").toString().contains("could not be sent"));
        }
        finally
        {
            Files.write(conndata.toPath(), saved);
        }
    }
}
