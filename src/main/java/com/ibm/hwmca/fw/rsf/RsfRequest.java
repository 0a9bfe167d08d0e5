/*
 * Each request gets an id RSF1, RSF2 and so on from a class-wide counter when it is built. submit
 * hands the request to the facility's queue, and send later walks the body's SDR requests in
 * order. For each one, send opens a socket through PathManager for serverId, posts the head, XML
 * and file, and keeps the answer body in responses. It then closes the socket and releases the
 * path. The first failure stops the walk and is kept in exception; either way the result
 * processor, built anew from its class name, is called last.
 */
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.link.LinkFailedException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One submission to the remote support facility: the SDR requests of a request body, sent in
 * turn to the SDR server, each as an HTTP POST of its XML followed by its file. The answers (or
 * the failure) go to the result processor named by class. The sockets come from the console's
 * remote connection path, which is released when the body is sent.
 */
public class RsfRequest
{
    /**
     * Shared by all requests of the class loader and only changed under the class lock in the
     * constructor, so ids count up from RSF1.
     */
    private static int lastId = 0;

    private RemoteSupportFacility rsf;
    private SdrRequestBody body;
    private String resultProcessorClass;
    private LocalizableText message;
    private String id;
    /**
     * One answer body per request, in the order of the body's list; after a failure it holds only
     * the answers of the requests before it.
     */
    private ArrayList responses = new ArrayList();
    private Exception exception;
    private String serverId = "Server_SA";

    RsfRequest(RemoteSupportFacility rsf, SdrRequestBody body, String resultProcessorClass,
               LocalizableText message)
    {
        this.rsf = rsf;
        this.body = body;
        this.resultProcessorClass = resultProcessorClass;
        this.message = message;
        // The lock is on the class because lastId is static and requests may be built on several
        // threads at once.
        synchronized (RsfRequest.class)
        {
            lastId++;
            this.id = "RSF" + lastId;
        }
    }

    public String getId()
    {
        return id;
    }

    public SdrRequestBody getRequestBody()
    {
        return body;
    }

    /**
     * The answers of the SDR server, one string for each request sent.
     */
    public List getResponses()
    {
        return responses;
    }

    /**
     * Why sending failed, or null.
     */
    public Exception getException()
    {
        return exception;
    }

    /**
     * The support server the request goes to (Server_SA unless set).
     */
    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    /**
     * Queues the request for the sender thread.
     */
    public void submit()
    {
        Trace.trace("RSF    T", "submit " + id + " " + (message == null ? "" : message.toString(Locale.US)));
        rsf.queue(this);
    }

    void send()
    {
        Trace.trace("RSF    F", "send " + id);
        RsfResultProcessor processor = null;
        try
        {
            // The processor needs a public no-argument constructor; if it cannot be made, this is
            // only traced and the requests are still sent, but nobody gets the outcome.
            processor = (RsfResultProcessor) Class.forName(resultProcessorClass).newInstance();
        }
        catch (Exception e)
        {
            Trace.trace("RSF    F", "no result processor " + resultProcessorClass + ": " + e);
        }
        SysInfo local = CredentialUtils.getLocalCredentials();
        // The machine id only reaches the XML through a processor that is also SdrAdditionalData;
        // without local credentials it is the empty string.
        String sendingMachineId = local == null ? "" : local.getMachineId();
        try
        {
            List requests = body.getRequestList();
            for (int i = 0; i < requests.size(); i++)
            {
                SdrHttpRequest request = (SdrHttpRequest) requests.get(i);
                String xml = request.getXmlData();
                // A processor of null fails instanceof, so the XML is then sent as the request
                // gives it.
                if (processor instanceof SdrAdditionalData)
                {
                    xml = ((SdrAdditionalData) processor).updateConnectionInfo(xml, request.getFile(),
                            sendingMachineId, "", "", "", null, null, null);
                }
                // One socket per request; the finally block closes it and releases the path even
                // when post throws, before the next request opens a new one.
                Socket socket = openSocket();
                try
                {
                    responses.add(post(socket, xml, request.getFile()));
                }
                finally
                {
                    socket.close();
                    closePath();
                }
            }
        }
        catch (Exception e)
        {
            // The loop is left at the first exception, so later requests of the body are not sent.
            Trace.trace("RSF    F", "send " + id + " failed: " + e);
            exception = e;
        }
        if (processor != null)
        {
            // Called on success and on failure alike; the processor tells them apart by
            // getException.
            processor.processResult(this);
        }
    }

    private Socket openSocket() throws LinkFailedException
    {
        return PathManager.getPathManager().getSocket(serverId);
    }

    // The links are released after each request: a link in use is not ready for the next one.
    private void closePath()
    {
        PathManager.getPathManager().release();
    }

    /**
     * Sends an HTTP/1.0 POST whose body is the XML followed by the file, and returns the answer's
     * body. Content-Length is the sum of both, so a 300-byte XML and a 1000-byte file give 1300,
     * with X-Sdr-Xml-Length 300 marking where the file starts.
     */
    private String post(Socket socket, String xml, File file) throws IOException
    {
        byte[] xmlBytes = xml.getBytes("UTF-8");
        long fileLength = file == null ? 0 : file.length();
        RsfMachineInfo machine = body.getReportingMachineInfo();
        StringBuffer head = new StringBuffer();
        head.append("POST /sdr HTTP/1.0\r\n");
        head.append("Host: ").append(socket.getInetAddress().getHostAddress()).append("\r\n");
        head.append("Content-Type: application/octet-stream\r\n");
        head.append("X-Rsf-Request: ").append(id).append("\r\n");
        if (machine != null)
        {
            // The header reads TYPE-MODEL*SERIAL, built from the reporting machine's three fields.
            head.append("X-Rsf-Machine: ").append(machine.getMachineType()).append("-")
                .append(machine.getMachineModel()).append("*").append(machine.getMachineSerial())
                .append("\r\n");
        }
        head.append("X-Sdr-Xml-Length: ").append(xmlBytes.length).append("\r\n");
        if (file != null)
        {
            head.append("X-Sdr-File-Name: ").append(file.getName()).append("\r\n");
        }
        head.append("Content-Length: ").append(xmlBytes.length + fileLength).append("\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes("US-ASCII"));
        out.write(xmlBytes);
        if (file != null)
        {
            InputStream in = new FileInputStream(file);
            try
            {
                copy(in, out);
            }
            finally
            {
                in.close();
            }
        }
        out.flush();

        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // The answer is read until the server closes the connection, as HTTP/1.0 without
        // keep-alive expects.
        copy(socket.getInputStream(), answer);
        String text = answer.toString("UTF-8");
        int split = text.indexOf("\r\n\r\n");
        // The status line is the text before the first CRLF; an answer without any CRLF gives an
        // empty status, which fails the check below.
        String status = text.substring(0, Math.max(0, text.indexOf("\r\n")));
        Trace.trace("RSF    F", id + " answer " + status);
        // Only status 200 followed by a space and a reason is accepted, as in "HTTP/1.1 200 OK";
        // an answer without the blank line ending the head is refused too.
        if (split < 0 || !status.matches("HTTP/1\\.\\d 200 .*"))
        {
            throw new IOException("SDR server answered: " + status);
        }
        return text.substring(split + 4);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream and never 0 for this non-empty buffer, so the
        // loop ends only at end of stream.
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
    }
}
