package com.ibm.hwmca.fw.pa.problem;

import java.util.ArrayList;
import java.util.List;

/**
 * The console's problems.
 */
public class ProblemManager
{
    private static ProblemManager manager;
    protected List problems = new ArrayList();

    public static synchronized ProblemManager getProblemManager()
    {
        if (manager == null)
        {
            manager = new ProblemManager();
        }
        return manager;
    }

    /**
     * The problems the filter accepts, in the order they are kept.
     */
    public synchronized List filter(ProblemFilter filter)
    {
        List result = new ArrayList();
        for (int i = 0; i < problems.size(); i++)
        {
            Problem p = (Problem) problems.get(i);
            if (filter.accept(p))
            {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * The problem with this unique key, or null.
     */
    public synchronized Problem getProblem(String uniqueKey)
    {
        for (int i = 0; i < problems.size(); i++)
        {
            Problem p = (Problem) problems.get(i);
            if (uniqueKey.equals(p.getUniqueKey()))
            {
                return p;
            }
        }
        return null;
    }
}
