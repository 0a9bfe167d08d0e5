package com.ibm.hwmca.p.service.bpa.fru;

/**
 * Marks a BPA-controlled FRU that sits in an I/O drawer.
 */
public interface PIIODrawerResidentBpaControlled
{
}
