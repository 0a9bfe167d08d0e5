package com.ibm.hwmca.p.service.bpa.fru;

/**
 * A BPA-powered FRU of an I/O hub (IH) unit.
 */
public class PIDefaultIHBpaFru extends PIDefaultBpaFru
{
}
