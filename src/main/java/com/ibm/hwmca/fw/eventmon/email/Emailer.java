package com.ibm.hwmca.fw.eventmon.email;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Sends a plain text e-mail through an SMTP server.
 */
public class Emailer
{
    private String host;
    private int port;

    public Emailer(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public void send(String to, String from, String subject, String body) throws IOException
    {
        Trace.trace("EMAIL  F", "send to " + to + " via " + host + ":" + port);
        Socket socket = new Socket(host, port);
        try
        {
            socket.setSoTimeout(60000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            expect(in, "220");
            command(out, in, "HELO " + InetAddress.getLocalHost().getHostName(), "250");
            command(out, in, "MAIL FROM:<" + from + ">", "250");
            command(out, in, "RCPT TO:<" + to + ">", "25");
            command(out, in, "DATA", "354");
            StringBuffer data = new StringBuffer();
            data.append("From: ").append(from).append("\r\n");
            data.append("To: ").append(to).append("\r\n");
            data.append("Subject: ").append(subject).append("\r\n");
            data.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            String[] lines = body.split("\r?\n", -1);
            for (int i = 0; i < lines.length; i++)
            {
                data.append(lines[i].startsWith(".") ? "." : "").append(lines[i]).append("\r\n");
            }
            data.append(".");
            command(out, in, data.toString(), "250");
            command(out, in, "QUIT", "221");
        }
        finally
        {
            socket.close();
        }
    }

    private static void command(Writer out, BufferedReader in, String line, String code) throws IOException
    {
        out.write(line + "\r\n");
        out.flush();
        expect(in, code);
    }

    // Reads a reply (its last line has a blank after the code) and checks its code.
    private static void expect(BufferedReader in, String code) throws IOException
    {
        String line;
        do
        {
            line = in.readLine();
            if (line == null)
            {
                throw new IOException("SMTP server closed the connection");
            }
        }
        while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(code))
        {
            throw new IOException("SMTP server answered: " + line);
        }
    }
}
