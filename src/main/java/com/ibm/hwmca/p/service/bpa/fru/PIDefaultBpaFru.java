package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

/**
 * A FRU powered through the bulk power assembly (BPA).
 */
public class PIDefaultBpaFru extends DefaultFru
{
}
