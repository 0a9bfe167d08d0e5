package com.ibm.hwmca.fw.util;

import java.io.File;
import java.io.IOException;

/**
 * Runs the console's commands (from /opt/hsc/bin unless a path is given) with root authority. The
 * command line is split on white space and no shell is used.
 */
public class RootProcess
{
    private static final String BIN_DIR = "/opt/hsc/bin/";

    public static Process startProgram(String commandLine) throws IOException
    {
        return startProgram(commandLine.trim().split("\\s+"));
    }

    public static Process startProgram(String[] command) throws IOException
    {
        String[] cmd = (String[]) command.clone();
        if (cmd[0].indexOf(File.separatorChar) < 0)
        {
            cmd[0] = BIN_DIR + cmd[0];
        }
        Trace.trace("ROOTPROC", "startProgram " + cmd[0]);
        return Runtime.getRuntime().exec(cmd);
    }
}
