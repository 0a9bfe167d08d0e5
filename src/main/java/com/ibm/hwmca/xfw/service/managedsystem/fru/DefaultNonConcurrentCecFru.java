package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * A CEC FRU that is only exchanged with its system powered off.
 */
public class DefaultNonConcurrentCecFru extends DefaultCecFru
{
    public boolean isConcurrent()
    {
        return false;
    }
}
