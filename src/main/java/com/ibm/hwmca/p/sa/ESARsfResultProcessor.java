/*
 * Turns a finished RSF request into a return code and a message for the service agent code that
 * submitted it. A send failure gives rc 1. Otherwise each SDR response is parsed: the first
 * response sets rc and the return text, and a later response replaces them only while rc is still
 * 0 and its own code is non-zero. The attached ESAsdrRequest then has the files marked for removal
 * deleted, and receives rc and the message under its own lock, which wakes threads waiting on it.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the SDR server's answers to a service agent request: sets rc (the first non-zero return
 * code, 1 when the request could not be sent) and eventMessage on the ESAsdrRequest attachment,
 * removes the files marked for removal and wakes the caller waiting on the attachment.
 */
public class ESARsfResultProcessor extends ServiceAgentUtils implements RsfResultProcessor
{
    public void processResult(RsfRequest request)
    {
        Trace.trace("ESA    T", "[ESARsfResultProcessor] processResult " + request.getId());
        int rc = 0;
        LocalizableText eventMessage;
        if (request.getException() != null)
        {
            rc = 1;
            eventMessage = new LocalizableText(ESAMSG, "ESA.sdr.failed",
                    new String[] {request.getId(), String.valueOf(request.getException().getMessage())});
        }
        else
        {
            String text = "";
            List responses = request.getResponses();
            for (int i = 0; i < responses.size(); i++)
            {
                String response = (String) responses.get(i);
                int responseRc;
                try
                {
                    responseRc = Integer.parseInt(extractXmlRc(response).trim());
                }
                catch (NumberFormatException e)
                {
                    // A code that is not a number counts as failure 1.
                    responseRc = 1;
                }
                Map map = new HashMap();
                processSdrReturn(response, map);
                // Codes 0, 4, 8 give rc 4 with the second response's text; codes 0, 0 keep rc 0
                // with the first response's text; an empty list leaves rc 0 and the text empty.
                if (rc == 0 && (responseRc != 0 || i == 0))
                {
                    rc = responseRc;
                    text = map.get("return-text") == null ? "" : (String) map.get("return-text");
                }
            }
            eventMessage = new LocalizableText(ESAMSG, "ESA.sdr.result",
                    new String[] {request.getId(), String.valueOf(rc), text});
        }
        Trace.trace("ESA    F", "[ESARsfResultProcessor] " + eventMessage);

        // With no attachment there is no waiter to wake, so no files are removed and the result is
        // only traced.
        ESAsdrRequest sdrRequest = (ESAsdrRequest) request.getRequestBody().getUserAttachment();
        if (sdrRequest != null)
        {
            if (sdrRequest.sdrFiles != null)
            {
                for (Iterator i = sdrRequest.sdrFiles.values().iterator(); i.hasNext(); )
                {
                    ESAsdrFileInfo info = (ESAsdrFileInfo) i.next();
                    if (info.remove)
                    {
                        Trace.trace("ESA    F", "[ESARsfResultProcessor] remove " + info.fileName);
                        new File(info.fileName).delete();
                    }
                }
            }
            // The fields are set and notifyAll is called while holding the attachment's monitor,
            // so a caller waiting on that object sees both values once it wakes.
            synchronized (sdrRequest)
            {
                sdrRequest.rc = rc;
                sdrRequest.eventMessage = eventMessage;
                sdrRequest.notifyAll();
            }
        }
    }
}
