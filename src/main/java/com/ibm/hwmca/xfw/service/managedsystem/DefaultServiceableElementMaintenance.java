package com.ibm.hwmca.xfw.service.managedsystem;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The element operations, sent to the managed system's service processor with the console
 * command "svcproc SYSTEM OPERATION LOCATION [-direct]". The service processor acts on an
 * element's power only under the console's service lock on it, unless direct access is
 * on: then it acts on the location as given (such as one half of a locked enclosure).
 */
public class DefaultServiceableElementMaintenance implements ServiceableElementMaintenance
{
    private ManagedSystem managedSystem;
    private boolean directAccess = false;

    public DefaultServiceableElementMaintenance(ManagedSystem managedSystem)
    {
        this.managedSystem = managedSystem;
    }

    public void setDirectAccess(boolean directAccess)
    {
        this.directAccess = directAccess;
    }

    public String getServiceEffect(String location) throws ServiceableElementMaintenanceException
    {
        return command("effect", location);
    }

    public void setServiceLock(String location) throws ServiceableElementMaintenanceException
    {
        command("lock", location);
    }

    public void resetServiceLock(String location) throws ServiceableElementMaintenanceException
    {
        command("unlock", location);
    }

    public void elementLevelDeactivate(String location) throws ServiceableElementMaintenanceException
    {
        command("deactivate", location);
    }

    public void elementLevelActivate(String location) throws ServiceableElementMaintenanceException
    {
        command("activate", location);
    }

    public void identify(String location) throws ServiceableElementMaintenanceException
    {
        command("identify", location);
    }

    public void resetIdentify(String location) throws ServiceableElementMaintenanceException
    {
        command("resetidentify", location);
    }

    public void elementLevelVerify(String location) throws ServiceableElementMaintenanceException
    {
        command("verify", location);
    }

    /**
     * Runs the operation (on the location, or with the arguments, given) and returns its output; a
     * refusal of the service processor is thrown with its message.
     */
    protected String command(String operation, String... args) throws ServiceableElementMaintenanceException
    {
        List cmd = new ArrayList();
        cmd.add("svcproc");
        cmd.add(managedSystem.getName());
        cmd.add(operation);
        cmd.addAll(Arrays.asList(args));
        if (directAccess)
        {
            cmd.add("-direct");
        }
        Trace.trace("XRVFRUNT", "-> DefaultServiceableElementMaintenance " + cmd);
        try
        {
            Process p = RootProcess.startProgram((String[]) cmd.toArray(new String[0]));
            String output = read(p.getInputStream());
            String error = read(p.getErrorStream());
            int rc = p.waitFor();
            Trace.trace("XRVFRUNF", "<- DefaultServiceableElementMaintenance rc=" + rc + " " + output + error);
            if (rc != 0)
            {
                throw new ServiceableElementMaintenanceException(operation + " " + Arrays.asList(args) + ": " + error);
            }
            return output;
        }
        catch (IOException e)
        {
            throw new ServiceableElementMaintenanceException(e);
        }
        catch (InterruptedException e)
        {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0;)
        {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString().trim();
    }
}
