package com.ibm.hwmca.base.rsf.requests;

import java.io.File;

/**
 * What the RSF asks of a request's owner: the request XML with the connection's machine ids and
 * passwords filled in before sending, and the return code of an SDR answer.
 */
public interface SdrAdditionalData
{
    String updateConnectionInfo(String xmlRequest, File dataFile, String sendingMachineId,
                                String sendingPassword, String owningMachineId,
                                String owningPassword, String connectionType, String acctName,
                                String acctUserid);

    String extractXmlRc(String xmlResponse);
}
