/*
 * Starts the support server process /opt/hsc/bin/sdrserver at most once per JVM and finds the
 * requests it stored. The ports come from each .Server_SA entry of the connection data properties.
 * start returns early if this JVM already started the process or if every port already accepts
 * connections; otherwise it launches the process, waits for the ports and adds a shutdown hook
 * that destroys it. find scans the store, which has a folder per port holding a folder per
 * request.
 */
package com.ibm.hwmca.p.sa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts the support server stand-in (laid by stubs/install) on the Server_SA ports of the
 * connection data, unless one is running, and finds the requests it stored.
 */
class SdrServerStandIn
{
    static final File STORE = new File("/var/hsc/stubs/sdrserver");
    /**
     * Set only by start, so the process is launched once and the shutdown hook can destroy it.
     */
    private static Process server;

    static synchronized void start() throws Exception
    {
        List ports = ports();
        if (server != null || listening(ports))
        {
            return;
        }
        server = new ProcessBuilder("/opt/hsc/bin/sdrserver").inheritIO().start();
        // Polls 100 times at 100 ms, up to 10 s, and goes on even if the ports never open.
        for (int i = 0; i < 100 && !listening(ports); i++)
        {
            Thread.sleep(100);
        }
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                server.destroy();
            }
        });
    }

    static List ports() throws IOException
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream("/opt/hsc/data/rcs/conndata.properties");
        p.load(in);
        in.close();
        List ports = new ArrayList();
        for (Object key : p.keySet())
        {
            String value = p.getProperty((String) key);
            if (((String) key).endsWith(".Server_SA"))
            {
                // The port is the text after the last colon, e.g. host:18450 gives 18450; a value
                // without a colon is parsed whole.
                ports.add(Integer.valueOf(value.substring(value.lastIndexOf(':') + 1)));
            }
        }
        return ports;
    }

    private static boolean listening(List ports)
    {
        for (Object port : ports)
        {
            try
            {
                // A port counts as listening if a connection opens; the socket is closed at once.
                new Socket("127.0.0.1", (Integer) port).close();
            }
            catch (IOException e)
            {
                // One closed port is enough to report that the server is not listening.
                return false;
            }
        }
        return true;
    }

    /**
     * The folder of the stored request whose XML holds the text, waiting up to 30 s for it.
     */
    static File find(String text) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            File[] portDirs = STORE.listFiles();
            for (int p = 0; portDirs != null && p < portDirs.length; p++)
            {
                File[] requests = portDirs[p].listFiles();
                for (int r = 0; requests != null && r < requests.length; r++)
                {
                    File xml = new File(requests[r], "request.xml");
                    // A request counts only once its answer.xml exists, so a request still being
                    // handled is skipped until it is answered.
                    if (xml.isFile() && new File(requests[r], "answer.xml").isFile()
                        && read(xml).contains(text))
                    {
                        return requests[r];
                    }
                }
            }
            Thread.sleep(100);
        }
        // Returns null after about 30 s with no match.
        return null;
    }

    static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
