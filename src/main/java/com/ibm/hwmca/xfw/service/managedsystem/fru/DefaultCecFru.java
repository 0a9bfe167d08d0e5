package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * A FRU of a central electronic complex (CEC).
 */
public class DefaultCecFru extends DefaultFru
{
}
