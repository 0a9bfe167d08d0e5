/*
 * Accepts service agent requests on a loopback socket, relays each one to the console RSF as an
 * SDR request, and writes the server's answer back on the same socket. startSACM reads the port,
 * opens the socket and starts a daemon accept thread; stopSACM closes the socket, which ends that
 * thread. Each connection is parsed as a minimal HTTP request and the attached file is written to
 * the ESA directory. The socket itself travels as the request's user attachment, so processResult
 * can reply on it and close it.
 */
package com.ibm.hwmca.p.sa.sacm;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.ConsoleData;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The service agent connection manager. Started, it takes the service agents' requests on its
 * loopback port (port in /opt/hsc/data/sacm.properties): each an HTTP POST /sdr of the SDR
 * request XML (its byte count in X-Sdr-Xml-Length) and the file sent with it (named in
 * X-Sdr-File-Name). It hands each to the console RSF, and gives the agent the SDR server's
 * answer, or 502 when the request could not be sent. Stopped, it takes none.
 */
public class SACM implements RsfResultProcessor
{
    public static SACMPersistable sacmConf = new SACMPersistable();

    private static SACM sacm;
    private ServerSocket listener;

    public static synchronized SACM getSACM()
    {
        if (sacm == null)
        {
            sacm = new SACM();
        }
        return sacm;
    }

    public synchronized void startSACM()
    {
        // When already listening, a second start does nothing instead of trying to bind the port
        // again.
        if (listener != null)
        {
            return;
        }
        try
        {
            int port = Integer.parseInt(ConsoleData.read("sacm.properties").getProperty("port"));
            final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            Thread accepter = new Thread("SACM")
            {
                public void run()
                {
                    // Loops until stopSACM closes the socket; accept then throws, the exception is
                    // traced, and this check ends the loop.
                    while (!server.isClosed())
                    {
                        try
                        {
                            Socket agent = server.accept();
                            // a connection that came in while stopping is not taken
                            if (server.isClosed())
                            {
                                agent.close();
                            }
                            else
                            {
                                take(agent);
                            }
                        }
                        catch (IOException e)
                        {
                            Trace.trace("SACM   F", "accept: " + e);
                        }
                    }
                }
            };
            accepter.setDaemon(true);
            accepter.start();
            // Set only after the thread has started, so a failed start leaves listener null and a
            // later start can try again.
            listener = server;
            Trace.trace("SACM   F", "startSACM: listening on port " + port);
        }
        catch (Exception e)
        {
            Trace.trace("SACM   F", "startSACM: " + e);
        }
    }

    public synchronized void stopSACM()
    {
        Trace.trace("SACM   F", "stopSACM");
        try
        {
            if (listener != null)
            {
                listener.close();
            }
        }
        catch (IOException e)
        {
            Trace.trace("SACM   F", "stopSACM: " + e);
        }
        listener = null;
    }

    // Reads an agent's request and submits it; processResult answers the agent.
    private static void take(Socket agent)
    {
        try
        {
            DataInputStream in = new DataInputStream(agent.getInputStream());
            // This is the request line, e.g. "POST /sdr HTTP/1.0"; it is checked only after the
            // body has been read.
            String request = line(in);
            Map headers = new HashMap();
            for (String h = line(in); h.length() > 0; h = line(in))
            {
                int colon = h.indexOf(':');
                // Names are lower-cased so the lookups below ignore case; a header with no colon
                // gets an empty name and the whole line as its value.
                headers.put(h.substring(0, Math.max(0, colon)).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            // Content-Length is required: without it parseInt fails and the agent is answered 400.
            byte[] data = new byte[Integer.parseInt((String) headers.get("content-length"))];
            in.readFully(data);
            String length = (String) headers.get("x-sdr-xml-length");
            // The body is the XML followed by the file: with Content-Length 1500 and
            // X-Sdr-Xml-Length 1000, bytes 0-999 are the XML and bytes 1000-1499 go to the file.
            // Without the length header the whole body is XML.
            int xmlLength = length == null ? data.length : Integer.parseInt(length);
            String name = (String) headers.get("x-sdr-file-name");
            File file = null;
            if (name != null && name.length() > 0)
            {
                // Only the last path element of the given name is kept, prefixed with "sacm.", so
                // the file is written inside the ESA directory.
                file = new File(BaseFileControl.getFilePath("esadirectory") + "sacm." + new File(name).getName());
                OutputStream out = new FileOutputStream(file);
                out.write(data, xmlLength, data.length - xmlLength);
                out.close();
            }
            RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
            if (!request.startsWith("POST /sdr ") || rsf == null)
            {
                answer(agent, rsf == null ? "503 Service Unavailable" : "404 Not Found", request);
                return;
            }
            SdrRequestBody body = new SdrRequestBody();
            body.addRequest(new SdrHttpRequest(new String(data, 0, xmlLength, "UTF-8"), file));
            // The socket is stored with the request so processResult can answer this agent later;
            // the connection stays open until then.
            body.setUserAttachement(agent);
            rsf.newRequestInstance(body, SACM.class.getName(),
                    new LocalizableText("service agent request")).submit();
        }
        catch (Exception e)
        {
            Trace.trace("SACM   F", "take: " + e);
            // Any read or parse failure, including a negative length or an XML length larger than
            // the body, is answered 400 with the exception text.
            answer(agent, "400 Bad Request", String.valueOf(e));
        }
    }

    public void processResult(RsfRequest request)
    {
        SdrRequestBody body = request.getRequestBody();
        // take adds exactly one SdrHttpRequest, so index 0 is the one that was sent.
        SdrHttpRequest sent = (SdrHttpRequest) body.getRequestList().get(0);
        if (sent.getFile() != null)
        {
            sent.getFile().delete();
        }
        if (request.getException() != null)
        {
            answer((Socket) body.getUserAttachment(), "502 Bad Gateway", request.getException().getMessage());
        }
        else
        {
            answer((Socket) body.getUserAttachment(), "200 OK", (String) request.getResponses().get(0));
        }
    }

    private static void answer(Socket agent, String status, String text)
    {
        Trace.trace("SACM   F", "answer " + status);
        try
        {
            byte[] bytes = String.valueOf(text).getBytes("UTF-8");
            OutputStream out = agent.getOutputStream();
            out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/xml\r\nContent-Length: "
                       + bytes.length + "\r\n\r\n").getBytes("US-ASCII"));
            out.write(bytes);
            agent.close();
        }
        catch (IOException e)
        {
            Trace.trace("SACM   F", "answer: " + e);
        }
    }

    private static String line(InputStream in) throws IOException
    {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
        {
            line.append((char) c);
        }
        // Reads bytes up to a newline and trims them, which also drops the CR of a CRLF; a blank
        // line, as at the end of the headers, or end of stream gives an empty string.
        return line.toString().trim();
    }
}
