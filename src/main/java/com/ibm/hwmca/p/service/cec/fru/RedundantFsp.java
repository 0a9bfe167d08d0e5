package com.ibm.hwmca.p.service.cec.fru;

/**
 * Marks the FRU of a CEC's service processor, which may have a redundant partner.
 */
public interface RedundantFsp
{
}
