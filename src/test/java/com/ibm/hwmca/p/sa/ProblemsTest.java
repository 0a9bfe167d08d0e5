package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.problem.PIProblem;

/**
 * Closing a problem's SAEL events, and the FRU history and reporting machine of the stored
 * problems (the problem store shipped in /opt/hsc/data/problems).
 */
public class ProblemsTest
{
    static PIProblem problem(int n)
    {
        return (PIProblem) ProblemManager.getProblemManager().getProblem("5d2e0c3a-000" + n);
    }

    @Test
    public void closeProblemEventsClosesEachSaelEventWithTheOs400Retry() throws Exception
    {
        File closed = new File("/var/hsc/stubs/sael.closed");
        closed.delete();
        // the AIX event closes at once; the OS400 one only under the dashed serial
        assertEquals(0, ServiceAgentUtils.closeProblemEvents(problem(3)));
        assertEquals("Server-A 1 1001\nServer-A 4 2002\n", new String(Files.readAllBytes(closed.toPath())));
        // a problem with no SAEL event runs nothing
        closed.delete();
        assertEquals(0, ServiceAgentUtils.closeProblemEvents(problem(2)));
        assertFalse(closed.exists());
    }

    @Test
    public void fruHistoryComesFromEarlierProblemsOfTheSameSystem()
    {
        PIProblem p3 = problem(3);
        // problem 2 names the part; problem 1 replaced it; problem 4 (another system) is newer
        assertEquals(2, ServiceAgentUtils.getFruPreviousProblem("10N1234", p3, p3.getFailingSystem()).getProblemNumber());
        assertEquals(1704967200000L, ServiceAgentUtils.getFruReplacedTimeStamp("10N1234", p3, p3.getFailingSystem()));
        assertNull(ServiceAgentUtils.getFruPreviousProblem("10N1234", problem(1), p3.getFailingSystem()));
        assertEquals(0, ServiceAgentUtils.getFruReplacedTimeStamp("80P5678", p3, p3.getFailingSystem()));
    }

    @Test
    public void reportingMachineIsTheOwningSystemElseTheFailingOne()
    {
        ESAreportingMachInfo r = ServiceAgentUtils.getReportingMachineInfo(problem(2));
        assertEquals("9131 52A 10D4E5F", r.machType + " " + r.machModel + " " + r.machSerial);
        r = ServiceAgentUtils.getReportingMachineInfo(problem(3));
        assertEquals("9117 570 10A1B2C", r.machType + " " + r.machModel + " " + r.machSerial);
    }
}
