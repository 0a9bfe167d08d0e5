package com.ibm.hwmca.p.service;

import com.ibm.hwmca.fw.service.serviceaction.ServiceActionRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a service action through the runner's start with the answers as standard input, and asks
 * the service-processor stand-in what it did.
 */
public class Runs
{
    public static final String SYS = "Server-9117-MMA-10ABCDE";

    public int rc;
    public String out;

    /** Starts afresh: the stand-in's state is made again from its data. */
    public static void resetStandIn()
    {
        new File("/var/hsc/stubs/svcproc.state").delete();
    }

    public static Runs run(String answers, String... args)
    {
        Runs r = new Runs();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        r.rc = ServiceActionRunner.start(args, new ByteArrayInputStream(answers.getBytes()), new PrintStream(buf, true));
        r.out = buf.toString();
        return r;
    }

    /**
     * Like run, but interrupts the action once the busy line is out: it ends the wait that
     * follows that line.
     */
    public static Runs runInterruptingWait(String answers, final String busyLine, final String... args) throws Exception
    {
        final Runs r = new Runs();
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final ByteArrayInputStream in = new ByteArrayInputStream(answers.getBytes());
        Thread action = new Thread() {
            public void run()
            {
                r.rc = ServiceActionRunner.start(args, in, new PrintStream(buf, true));
            }
        };
        action.start();
        while (action.isAlive() && !buf.toString().contains(busyLine))
        {
            Thread.sleep(20);
        }
        action.interrupt();
        action.join(20000);
        r.out = buf.toString();
        return r;
    }

    /** The template names of the panels shown, in order. */
    public List<String> panels()
    {
        List<String> names = new ArrayList<String>();
        Matcher m = Pattern.compile("--- (\\w+) ---").matcher(out);
        while (m.find())
        {
            names.add(m.group(1));
        }
        return names;
    }

    /** The output of the stand-in: svcproc SYS args... */
    public static String svcproc(String... args) throws Exception
    {
        return svcprocOf(SYS, args);
    }

    public static String svcprocOf(String system, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>();
        cmd.add("/opt/hsc/bin/svcproc");
        cmd.add(system);
        for (String a : args)
        {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        p.waitFor();
        return text.trim();
    }

    public static String enters(int n)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            b.append('\n');
        }
        return b.toString();
    }
}
