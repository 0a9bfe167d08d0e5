/*
 * Accepts a problem when its number matches and, for a PIProblem, when its primary analysing
 * console equals the given console.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.problem.PIProblem;

/**
 * Accepts the problem with this number that the given console analysed.
 */
public class ProblemNumberFilter implements ProblemFilter
{
    private int number;
    private PASystem console;

    public ProblemNumberFilter(int number, PASystem console)
    {
        this.number = number;
        this.console = console;
    }

    public boolean accept(Problem problem)
    {
        if (problem.getProblemNumber() != number)
        {
            return false;
        }
        // A problem that is not a PIProblem has no console to check, and a PIProblem with a null
        // console is accepted as well, so only a known, different console rejects a problem.
        PASystem analyzer = problem instanceof PIProblem
                ? ((PIProblem) problem).getPrimaryAnalyzingConsoleSystem() : null;
        return analyzer == null || analyzer.equals(console);
    }
}
