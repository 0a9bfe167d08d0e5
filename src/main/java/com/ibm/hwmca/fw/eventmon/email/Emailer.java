/*
 * Builds a plain text message on each send call and hands it to JavaMail with the SMTP host and
 * port given at construction; address errors and send failures reach the caller as
 * MessagingException.
 */
package com.ibm.hwmca.fw.eventmon.email;

import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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

    public void send(String to, String from, String subject, String body) throws MessagingException
    {
        Trace.trace("EMAIL  F", "send to " + to + " via " + host + ":" + port);
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(port));
        // Connect and read timeouts are both 60000 ms, so a server that does not answer fails the
        // send after a minute.
        props.put("mail.smtp.connectiontimeout", "60000");
        props.put("mail.smtp.timeout", "60000");
        MimeMessage msg = new MimeMessage(Session.getInstance(props));
        msg.setFrom(new InternetAddress(from));
        // The to string may hold several comma-separated addresses, which InternetAddress.parse
        // splits.
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        // The subject and body are encoded as UTF-8 so that non-ASCII text survives.
        msg.setSubject(subject, "UTF-8");
        msg.setText(body, "UTF-8");
        Transport.send(msg);
    }
}
