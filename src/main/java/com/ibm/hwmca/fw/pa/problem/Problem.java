package com.ibm.hwmca.fw.pa.problem;

/**
 * A problem known to the console's problem manager, by its unique key and number.
 */
public class Problem
{
    protected String uniqueKey;
    protected int problemNumber;

    public String getUniqueKey()
    {
        return uniqueKey;
    }

    public int getProblemNumber()
    {
        return problemNumber;
    }
}
