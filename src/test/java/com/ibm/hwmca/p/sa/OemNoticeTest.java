/*
 * Checks the description files that ServiceAgentUtils.notifyOEM hands to callsa, for stored
 * problems from ProblemsTest and for a dump given as OEMeedOnlyInfo. Each file is a list of
 * Name<==>value<=;=> lines. handed reads callsa's copy, deletes it and checks that the staged copy
 * under /opt/hsc/data/oemproblem/ is gone. The file name is the event type, then the problem
 * number or the dump path with slashes and dashes turned to dots, then .dat.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The problem description files handed to the OEM service agent program (callsa keeps a
 * copy in /var/hsc/stubs/callsa/).
 */
public class OemNoticeTest
{
    static String handed(String name) throws Exception
    {
        File copy = new File("/var/hsc/stubs/callsa/" + name);
        // Throws if callsa left no copy under this name, failing the calling test.
        String text = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
        // Deleting the copy means a later notice with the same name is read fresh.
        copy.delete();
        assertFalse(new File("/opt/hsc/data/oemproblem/" + name).exists());
        return text;
    }

    @Test
    public void problemAndDumpNoticesGoToCallsa() throws Exception
    {
        ServiceAgentUtils.notifyOEM("ProblemOpen", ProblemsTest.problem(3));
        String text = handed("ProblemOpen.3.dat");
        assertTrue(text, text.startsWith("EventType<==>ProblemOpen<=;=>\nFDMachineType<==>9117<=;=>\n"));
        // Description holds a shortened text, while Detail-Description holds the full one.
        assertTrue(text, text.contains("\nDescription<==>Processor card failure reported by the partitions of S<=;=>\n"
                + "Detail-Description<==>Processor card failure reported by the partitions of Server-A<=;=>\n"));
        // Each FRU is written as a part number followed by its locations and a semicolon, one FRU
        // per line.
        assertTrue(text, text.contains("\nFRUPartNumber<==>\n 10N1234 U787B.001.DNW0123-P1-C1 ;\n"
                + " 80P5678 U787B.001.DNW0123-P1-C2 U787B.001.DNW0123-P1-C3 ;\n <=;=>\n"));
        assertTrue(text, text.contains("\nErrorSequence<==>1001<=;=>\nOSType<==>AIX<=;=>\n"));
        assertFalse(text, text.contains("EventText"));

        ServiceAgentUtils.notifyOEM("DumpCallHome", new OEMeedOnlyInfo("9117", "570", "10A1B2C", "/dump/FSP-01"));
        assertTrue(handed("DumpCallHome.dump.FSP.01.dat").endsWith("HMCNameContainingDumpFile<==>hmc1.localdomain<=;=>\n"
                + "DumpID<==>/dump/FSP-01<=;=>\n"));
    }

    @Test
    public void otherEventsCarryTheEventTextAndCallHomeIsForced() throws Exception
    {
        ServiceAgentUtils.notifyOEM("ProblemUpdate", ProblemsTest.problem(2));
        String text = handed("ProblemUpdate.2.dat");
        // Problem 2 under ProblemUpdate reports CalledHome Yes with EverCallHome No, while problem
        // 3 under ProblemCallHome reports the reverse.
        assertTrue(text, text.contains("\nEverCallHome<==>No<=;=>\nCalledHome<==>Yes<=;=>\n"));
        assertTrue(text, text.contains("\nCreatorID<==>H<=;=>\n"));
        ServiceAgentUtils.notifyOEM("ProblemCallHome", ProblemsTest.problem(3));
        text = handed("ProblemCallHome.3.dat");
        assertTrue(text, text.contains("\nEverCallHome<==>Yes<=;=>\nCalledHome<==>No<=;=>\n"));
        // ProblemOpen and ProblemCallHome carry no EventText, while ProblemUpdate of the same
        // problem does.
        assertFalse(text, text.contains("EventText"));
        ServiceAgentUtils.notifyOEM("ProblemUpdate", ProblemsTest.problem(3));
        assertTrue(handed("ProblemUpdate.3.dat").contains("\nEventText<==>Replace the processor card<=;=>\n"));
    }
}
