/*
 * Decides, one candidate at a time, whether a problem is an earlier problem of the same failing
 * system that lists a given part number. accept applies the cheap checks first and then calls
 * acceptFru for each part in turn, so a subclass can narrow the part test by overriding acceptFru
 * alone.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.List;

/**
 * Accepts the problems of the same failing system, made before the given problem, that name the
 * FRU part number.
 */
public class FruFilter implements ProblemFilter
{
    protected String fru;
    protected Problem problem;
    protected PASystem failingSystem;

    public FruFilter(String fru, Problem problem, PASystem failingSystem)
    {
        this.fru = fru;
        this.problem = problem;
        this.failingSystem = failingSystem;
    }

    public boolean accept(Problem candidate)
    {
        // The reference problem itself never counts, and only CommonProblem candidates carry the
        // system, timestamp and parts tested below.
        if (candidate == problem || !(candidate instanceof CommonProblem))
        {
            return false;
        }
        CommonProblem cp = (CommonProblem) candidate;
        // A null failing system turns the system check off.
        if (failingSystem != null && !failingSystem.equals(cp.getFailingSystem()))
        {
            return false;
        }
        // Only strictly earlier candidates pass, so an equal timestamp is rejected too; the check
        // is skipped when the reference problem is not a CommonProblem.
        if (problem instanceof CommonProblem
            && cp.getProblemTimeStamp() >= ((CommonProblem) problem).getProblemTimeStamp())
        {
            return false;
        }
        List parts = cp.getParts();
        // A null part list accepts nothing, and the first matching part ends the loop.
        for (int i = 0; parts != null && i < parts.size(); i++)
        {
            if (acceptFru((CommonPaFru) parts.get(i)))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean acceptFru(CommonPaFru part)
    {
        // fru is the receiver, so a part with a null part number simply fails to match.
        return fru.equals(part.getPartNumber());
    }
}
