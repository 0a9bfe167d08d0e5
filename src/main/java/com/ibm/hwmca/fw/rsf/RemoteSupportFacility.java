package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.LinkedList;

/**
 * The console's remote support facility: its call home settings (from the outbound settings),
 * and one sender thread that sends the submitted requests in turn.
 */
public class RemoteSupportFacility implements Runnable
{
    private LinkedList queue = new LinkedList();
    private Thread sender;

    /**
     * Whether this console may call home: the outbound settings allow it to dial out.
     */
    public boolean isCallHomeEnabled()
    {
        return OutboundConfigManager.getOutboundConfigManager().getOutboundConfig().isAllowDial();
    }

    /**
     * Whether the outbound settings make this console a call home server.
     */
    public boolean isCallHomeServerAvailable()
    {
        return OutboundConfigManager.getOutboundConfigManager().getOutboundConfig().isCallHomeServer();
    }

    public RsfRequest newRequestInstance(SdrRequestBody body, String resultProcessorClass,
                                         LocalizableText message)
    {
        return new RsfRequest(this, body, resultProcessorClass, message);
    }

    synchronized void queue(RsfRequest request)
    {
        queue.addLast(request);
        if (sender == null)
        {
            sender = new Thread(this, "RSF sender");
            sender.setDaemon(true);
            sender.start();
        }
        notifyAll();
    }

    public void run()
    {
        while (true)
        {
            RsfRequest request;
            synchronized (this)
            {
                while (queue.isEmpty())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        Trace.trace("RSF    F", "sender interrupted");
                    }
                }
                request = (RsfRequest) queue.removeFirst();
            }
            request.send();
        }
    }
}
