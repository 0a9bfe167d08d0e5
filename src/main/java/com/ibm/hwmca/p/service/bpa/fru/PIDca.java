package com.ibm.hwmca.p.service.bpa.fru;

/**
 * Marks a distributed converter assembly (DCA) FRU.
 */
public interface PIDca
{
}
