package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.HashMap;

/**
 * The service agent's attachment to an SDR request. The result processor sets rc and
 * eventMessage from the answer and notifies the waiting caller.
 */
public class ESAsdrRequest
{
    public String requestType;
    public String authorizationID;
    public String problemUUID;
    public HashMap sdrFiles;
    public int rc;
    public LocalizableText eventMessage;
}
