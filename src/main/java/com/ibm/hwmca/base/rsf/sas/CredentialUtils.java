package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Looks up the credentials of a machine in a credential store, and this console's own. New
 * credentials are asked of the credentials server (Server_SAS) through the console RSF: an SDR
 * request of type credentials naming the machine, answered with its machine-id.
 */
public class CredentialUtils implements RsfResultProcessor
{
    private static CredentialStore localStore = new CredentialStore();

    public static SysInfo getCredentials(String mtms, CredentialStore store)
    {
        return store.get(mtms);
    }

    public static SysInfo getLocalCredentials()
    {
        return getCredentials(localMtms(), localStore);
    }

    /**
     * Asks the credentials server for the machine's credentials, waits for the answer and keeps
     * the credentials it gives in the store; null when the console has no RSF.
     */
    public static CredentialResult getNewCredentialsSynchronous(String mtms, CredentialStore store)
        throws InterruptedException
    {
        Trace.trace("RSF    T", "[CredentialUtils] new credentials for " + mtms);
        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        if (rsf == null)
        {
            return null;
        }
        SdrRequestBody body = new SdrRequestBody();
        body.addRequest(new SdrHttpRequest("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<sessionless-sdr-request-v2 type=\"credentials\">\n<credentials machine=\""
                + mtms + "\"/>\n</sessionless-sdr-request-v2>\n", null));
        CredentialResult result = new CredentialResult(null);
        body.setUserAttachement(result);
        RsfRequest request = rsf.newRequestInstance(body, CredentialUtils.class.getName(),
                new LocalizableText("credentials for " + mtms));
        request.setServerId("Server_SAS");
        synchronized (result)
        {
            request.submit();
            while (!result.done)
            {
                result.wait();
            }
        }
        if (result.credentials != null)
        {
            store.put(mtms, result.credentials);
        }
        return result;
    }

    public static CredentialResult getNewLocalCredentialsSynchronous() throws InterruptedException
    {
        return getNewCredentialsSynchronous(localMtms(), localStore);
    }

    /**
     * Takes the machine id from the credentials server's answer and wakes the waiting caller.
     */
    public void processResult(RsfRequest request)
    {
        CredentialResult result = (CredentialResult) request.getRequestBody().getUserAttachment();
        try
        {
            if (request.getException() == null)
            {
                String answer = (String) request.getResponses().get(0);
                String id = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(answer.getBytes("UTF-8")))
                        .getDocumentElement().getAttribute("machine-id");
                result.credentials = id.length() > 0 ? new SysInfo(id) : null;
            }
        }
        catch (Exception e)
        {
            Trace.trace("RSF    F", "[CredentialUtils] answer not read: " + e);
        }
        Trace.trace("RSF    F", "[CredentialUtils] credentials " + (result.credentials == null
                ? null : result.credentials.getMachineId()));
        synchronized (result)
        {
            result.done = true;
            result.notifyAll();
        }
    }

    private static String localMtms()
    {
        HMC hmc = HMC.getHMC();
        return hmc.getMachineType() + "-" + hmc.getMachineModel() + "*" + hmc.getMachineSerial();
    }
}
