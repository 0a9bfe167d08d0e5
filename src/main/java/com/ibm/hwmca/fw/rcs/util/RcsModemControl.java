package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shares the modem among the console's programs: dials and hangs up through the modem command
 * (rcsControl dial / hangup), and tells its listeners when the user stops the modem.
 */
public class RcsModemControl
{
    private static RcsModemControl instance;

    // A dial made through this control holds the modem until it is stopped
    private boolean dialed = false;
    private List listeners = new ArrayList();

    public static synchronized RcsModemControl getInstance()
    {
        if (instance == null)
        {
            instance = new RcsModemControl();
        }
        return instance;
    }

    public synchronized boolean isModemAvailable()
    {
        return !dialed;
    }

    /**
     * Dials the dial string (dial mode, prefix and number).
     * @return the exit code of the modem dial command (0 answered).
     * @throws RcsException when another program holds the modem.
     */
    public synchronized int startDial(String dialString) throws RcsException
    {
        if (dialed)
        {
            throw new RcsException("The modem is held by another program.");
        }
        int rc = run(new String[] {"rcsControl", "dial", dialString});
        dialed = rc == 0;
        Trace.trace("RCS    F", "RcsModemControl.startDial(" + dialString + ") rc=" + rc);
        return rc;
    }

    /**
     * Hangs up the modem; nobody is told.
     */
    public synchronized void stopDial()
    {
        run(new String[] {"rcsControl", "hangup"});
        dialed = false;
    }

    /**
     * The user stops the modem: every listener is told, then the modem hangs up.
     */
    public void stopModem()
    {
        List told;
        synchronized (this)
        {
            told = new ArrayList(listeners);
        }
        for (Iterator it = told.iterator(); it.hasNext();)
        {
            ((RcsModemStopListener) it.next()).stopTheModem();
        }
        stopDial();
    }

    public synchronized void addRcsStopModemListener(RcsModemStopListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removeRcsStopModemListener(RcsModemStopListener listener)
    {
        listeners.remove(listener);
    }

    private static int run(String[] command)
    {
        try
        {
            return RootProcess.startProgram(command).waitFor();
        }
        catch (Exception e)
        {
            Trace.trace("RCS    F", e);
            return -1;
        }
    }
}
