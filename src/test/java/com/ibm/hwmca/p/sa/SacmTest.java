package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The service agent connection manager runs only when the SACM setting is on; started, it
 * hands a service agent's request to the console RSF and gives it the support server's answer.
 */
public class SacmTest
{
    private SavedSettings saved;

    @Before
    public void start() throws Exception
    {
        saved = new SavedSettings();
        SdrServerStandIn.start();
    }

    @After
    public void stop() throws Exception
    {
        ServiceAgentUtils.stopServiceAgent();
        saved.restore();
    }

    // An agent's request: POST /sdr of the XML and the file; the answer as text.
    private static String post(String xml, String fileName, byte[] file) throws Exception
    {
        Socket s = new Socket("127.0.0.1", 18450);
        OutputStream out = s.getOutputStream();
        byte[] x = xml.getBytes("UTF-8");
        // The body is the XML followed straight by the file; X-Sdr-Xml-Length tells where to split
        // them, and Content-Length is their sum, e.g. 120 + 10 = 130.
        out.write(("POST /sdr HTTP/1.0\r\nX-Sdr-Xml-Length: " + x.length + "\r\nX-Sdr-File-Name: "
                   + fileName + "\r\nContent-Length: " + (x.length + file.length) + "\r\n\r\n").getBytes());
        out.write(x);
        out.write(file);
        InputStream in = s.getInputStream();
        // The \A delimiter makes next return everything up to the end of the stream, so this reads
        // until the server closes the connection.
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        s.close();
        return answer;
    }

    private static void refused() throws Exception
    {
        String answer;
        try
        {
            answer = post("", "x", new byte[0]);
        }
        catch (Exception e)
        {
            return; // not listening, or closed without an answer
        }
        // Any answer at all, even an error page, counts as a request taken.
        fail("the connection manager took a request: " + answer);
    }

    @Test(timeout = 120000)
    public void agentRequestsAreTakenOnlyWhileStarted() throws Exception
    {
        // With the setting off, startServiceAgent must not take requests on the port.
        ServiceAgentUtils.setSACMSetting(false);
        ServiceAgentUtils.startServiceAgent();
        refused();

        ServiceAgentUtils.setSACMSetting(true);
        ServiceAgentUtils.startServiceAgent();
        String name = "agent" + System.nanoTime() + ".dat";
        byte[] data = "agent data".getBytes();
        String answer = post("<?xml version=\"1.0\"?><sessionless-sdr-request-v2 type=\"eed\"><file name=\""
                + name + "\" length=\"10\"/></sessionless-sdr-request-v2>", name, data);
        assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK\r\n") && answer.contains("return-code=\"0\""));
        File stored = SdrServerStandIn.find("name=\"" + name + "\"");
        // The forwarded file is stored with a sacm. prefix, and the staged copy in
        // /opt/hsc/data/esa/ no longer exists.
        assertArrayEquals(data, Files.readAllBytes(new File(stored, "sacm." + name).toPath()));
        assertTrue(!new File("/opt/hsc/data/esa/sacm." + name).exists());

        ServiceAgentUtils.stopServiceAgent();
        // After stopServiceAgent, requests are refused again.
        refused();
    }
}
