package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

/**
 * Accepts the earlier problems of the same failing system in which the FRU part was replaced.
 */
public class FruFilterReplaceDate extends FruFilter
{
    public FruFilterReplaceDate(String fru, Problem problem, PASystem failingSystem)
    {
        super(fru, problem, failingSystem);
    }

    protected boolean acceptFru(CommonPaFru part)
    {
        return super.acceptFru(part) && part.getReplacedTimeStamp() > 0;
    }
}
