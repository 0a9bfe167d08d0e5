package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.managedsystem.fru.FspHardwareInterface;

/**
 * SCAFFOLDING, used while /tmp/usedummy exists: an FSP hardware interface that answers without
 * hardware. The exchange is non-concurrent, both maintenance APIs are supported, there is a
 * redundant FSP on a repair and none on an add, the configuration id is 0; every other
 * operation (waits, CSM query, sync, failover, LED) succeeds at once.
 */
public class MLDummyFspHardwareInterface extends FspHardwareInterface
{
    private boolean repair;

    public MLDummyFspHardwareInterface(boolean repair)
    {
        super(null);
        this.repair = repair;
    }

    protected String command(String operation, String... args)
    {
        Trace.trace("XRVFRUNF", "MLDummyFspHardwareInterface " + operation + " - SCAFFOLDING");
        if (operation.equals("effect")) return "NON_CONCURRENT";
        if (operation.equals("fsp-api")) return "yes";
        if (operation.equals("fsp-redundant")) return repair ? "yes" : "no";
        if (operation.equals("fsp-configid")) return "0";
        return "";
    }
}
