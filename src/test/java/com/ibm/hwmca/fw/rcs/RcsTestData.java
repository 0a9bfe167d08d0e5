/*
 * Test helper shared by the rcs link tests. write replaces one of the console's rcs files and
 * remembers its first content; restore puts every remembered file back. The device state file is
 * read and reset separately. servers, phones and rcsConfiguration build the three property files
 * the links read, and listen and closedPort supply loopback ports for the Server_SA entries.
 */
package com.ibm.hwmca.fw.rcs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sets the console's rcs data for a test (restored afterwards), starts loopback servers and reads
 * the state of the modem, PPP and VPN stand-in (stubs/bin/rcsControl).
 */
class RcsTestData
{
    static final String DIR = "/opt/hsc/data/rcs/";
    static final String STATE = "/var/hsc/stubs/rcsstate.properties";
    /**
     * Original bytes per path, recorded only on the first write of each path since the last
     * restore; null means the file did not exist.
     */
    private static final Map<String, byte[]> saved = new HashMap<>();

    static void write(String file, String text) throws IOException
    {
        Path p = Paths.get(file);
        // A second write to the same file in one test must not replace the saved original with the
        // test's own text.
        if (!saved.containsKey(file))
        {
            saved.put(file, Files.exists(p) ? Files.readAllBytes(p) : null);
        }
        Files.write(p, text.getBytes("UTF-8"));
    }

    static void restore() throws IOException
    {
        for (Map.Entry<String, byte[]> e : saved.entrySet())
        {
            if (e.getValue() == null)
            {
                // A file that did not exist before the test is deleted rather than left holding
                // test data.
                Files.deleteIfExists(Paths.get(e.getKey()));
            }
            else
            {
                Files.write(Paths.get(e.getKey()), e.getValue());
            }
        }
        saved.clear();
        // The state file is never in saved, since resetDevices writes it directly; it is emptied
        // here instead.
        resetDevices("");
    }

    /** The VPN server and Server_SA port of each centre, and the dial account. */
    static void servers(String vpn1, String vpn2, int port1, int port2) throws IOException
    {
        write(DIR + "conndata.properties",
              "server.1.US.NY.Server_VPN=" + vpn1 + "\nserver.1.US.NY.Server_SA=127.0.0.1:" + port1
              + "\nserver.2.US.NY.Server_VPN=" + vpn2 + "\nserver.2.US.NY.Server_SA=127.0.0.1:" + port2
              + "\naccount.HMC.US.NY.Account_URSF.account=A1\naccount.HMC.US.NY.Account_URSF.userid=U2"
              + "\naccount.HMC.US.NY.Account_URSF.country=US\n");
    }

    /** Numbers to dial, each "NUMBER" or "NUMBER COUNTRY". */
    static void phones(String... phones) throws IOException
    {
        StringBuilder b = new StringBuilder("allowDial=true\ncallHomeServer=true\n");
        for (int i = 0; i < phones.length; i++)
        {
            // "5550103 CN" becomes phone.1=5550103 and phone.1.country=CN. Numbering starts at 1,
            // and words after the second are ignored.
            String[] p = phones[i].split(" ");
            b.append("phone.").append(i + 1).append('=').append(p[0]).append('\n');
            if (p.length > 1)
            {
                b.append("phone.").append(i + 1).append(".country=").append(p[1]).append('\n');
            }
        }
        write(DIR + "outbound.properties", b.toString());
    }

    static void rcsConfiguration(String text) throws IOException
    {
        write(DIR + "rcsConfiguration.properties", text);
    }

    /** A fresh stand-in: modem present and free, no calls made. */
    static void resetDevices(String state) throws IOException
    {
        Files.write(Paths.get(STATE), state.getBytes("UTF-8"));
    }

    /**
     * Throws if the state file is missing, which is why setUp methods call resetDevices first.
     */
    static Properties devices() throws IOException
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(STATE))
        {
            p.load(in);
        }
        return p;
    }

    static ServerSocket listen() throws IOException
    {
        // Port 0 lets the system pick a free port; the backlog is 5 and it binds to loopback only.
        return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    /** A loopback port nobody listens on. */
    static int closedPort() throws IOException
    {
        try (ServerSocket s = listen())
        {
            return s.getLocalPort();
        }
    }
}
