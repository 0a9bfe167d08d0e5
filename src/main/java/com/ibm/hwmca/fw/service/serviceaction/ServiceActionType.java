package com.ibm.hwmca.fw.service.serviceaction;

/**
 * The kinds of service action a FRU's procedure is started for (the rvType in userData).
 */
public enum ServiceActionType
{
    REPLACE_FRU, REPAIR_PROBLEM, MES_INSTALL_FRU
}
