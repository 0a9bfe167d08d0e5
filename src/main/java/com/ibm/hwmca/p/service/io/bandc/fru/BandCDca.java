package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;

/**
 * A distributed converter assembly (DCA) FRU of the BandC I/O drawer.
 */
public class BandCDca extends PIDefaultBpaFru
{
}
