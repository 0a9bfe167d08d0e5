package com.ibm.hwmca.fw.pa.problem;

/**
 * Picks the problems ProblemManager.filter returns.
 */
public interface ProblemFilter
{
    boolean accept(Problem problem);
}
