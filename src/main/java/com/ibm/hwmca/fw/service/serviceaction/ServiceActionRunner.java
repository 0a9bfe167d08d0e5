/*
 * Builds the userData map the FRU's steps work with: the action type, a ConsoleGui on the given
 * streams, the managed system and a fresh state-transition Context. It then loads the FRU class,
 * sets its LOCATION and extra properties, and calls its steps one by one. After each step it reads
 * the Context, and an overall status of DELAY ends the run with status 3. Any exception ends it
 * with status 1, after a trace and the message.
 */
package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.ConsoleGui;
import com.ibm.hwmca.fw.service.panel.PanelSequenceController;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a service action on one FRU, its panels on the console:
 *
 *   ServiceActionRunner FRU-CLASS ACTION-TYPE LOCATION MANAGED-SYSTEM [PROPERTY=VALUE ...]
 *
 * The steps of an exchange: service effect, service lock, identify, deactivate, the
 * set-service-position, remove and install panels, the reset-service-position panels, activate,
 * verify, reset identify, reset lock. The action stops when its overall status says DELAY.
 * Exit status: 0 done, 1 failed, 2 wrong arguments, 3 delayed.
 */
public class ServiceActionRunner
{
    public static void main(String[] args)
    {
        System.exit(start(args, System.in, System.out));
    }

    /**
     * Returns the exit status instead of exiting; main passes it to System.exit.
     */
    public static int start(String[] args, InputStream in, PrintStream out)
    {
        // Only the argument count is checked here; an unknown action type makes valueOf throw, so
        // it ends with status 1, not 2.
        if (args.length < 4)
        {
            out.println("usage: ServiceActionRunner FRU-CLASS REPLACE_FRU|REPAIR_PROBLEM|MES_INSTALL_FRU LOCATION MANAGED-SYSTEM [PROPERTY=VALUE ...]");
            return 2;
        }
        Context context = new Context();
        Map userData = new HashMap();
        try
        {
            userData.put("rvType", ServiceActionType.valueOf(args[1]).toString());
            userData.put("DISPLAY_HANDLE", new ConsoleGui(in, out));
            userData.put("MANAGED_SYSTEM", new ManagedSystem(args[3]));
            userData.put("STS_CONTEXT", context);
            // A managed system's default name is Server-TYPE-MODEL-SERIAL.
            String[] mtms = args[3].split("-");
            // For example, "Server-1234-ABC-5678901" gives type 1234, model ABC and serial
            // 5678901. A name with any other number of hyphens sets none of the three keys.
            if (mtms.length == 4 && mtms[0].equals("Server"))
            {
                userData.put("MANAGED_SYSTEM_TYPE", mtms[1]);
                userData.put("MANAGED_SYSTEM_MODEL", mtms[2]);
                userData.put("MANAGED_SYSTEM_SERIAL", mtms[3]);
            }
            // The class needs a no-argument constructor and must be a DefaultFru; otherwise the
            // exception leads to status 1.
            final DefaultFru fru = (DefaultFru) Class.forName(args[0]).getDeclaredConstructor().newInstance();
            fru.getProperties().put("LOCATION", args[2]);
            for (int i = 4; i < args.length; i++)
            {
                int eq = args[i].indexOf('=');
                // The split is at the first '=', so A=b=c sets A to "b=c". An argument without '='
                // makes substring throw and the run fails with status 1.
                fru.getProperties().put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            fru.setUserData(userData);
            out.println(args[1] + " " + args[0] + " at " + args[2] + " of " + args[3]);

            fru.displayServiceEffect(userData);
            out.println("Service effect: " + (fru.isConcurrent() ? "concurrent" : "non-concurrent"));
            // Checked after each step up to verify, so a step that reports DELAY keeps every later
            // step from running.
            if (delayed(context, out)) return 3;
            fru.setServiceLock(userData);
            if (delayed(context, out)) return 3;
            fru.identify(userData);
            if (delayed(context, out)) return 3;
            fru.elementLevelDeactivate(userData);
            if (delayed(context, out)) return 3;
            DefaultFru.displayPanelSequence(fru, new PanelSequenceController() {
                public CommonDataBean getNextPanel(CommonDataBean bean) { return fru.getNextSetServicePositionBean(bean); }
            }, userData);
            if (delayed(context, out)) return 3;
            DefaultFru.displayPanelSequence(fru, new PanelSequenceController() {
                public CommonDataBean getNextPanel(CommonDataBean bean) { return fru.getNextRemoveBean(bean); }
            }, userData);
            if (delayed(context, out)) return 3;
            DefaultFru.displayPanelSequence(fru, new PanelSequenceController() {
                public CommonDataBean getNextPanel(CommonDataBean bean) { return fru.getNextInstallBean(bean); }
            }, userData);
            if (delayed(context, out)) return 3;
            DefaultFru.displayPanelSequence(fru, new PanelSequenceController() {
                public CommonDataBean getNextPanel(CommonDataBean bean) { return fru.getNextResetServicePositionBean(bean); }
            }, userData);
            if (delayed(context, out)) return 3;
            fru.elementLevelActivate(userData);
            if (delayed(context, out)) return 3;
            fru.elementLevelVerify(userData);
            if (delayed(context, out)) return 3;
            // No delay check follows these two closing steps.
            fru.resetIdentify(userData);
            fru.resetServiceLock(userData);
        }
        catch (Exception e)
        {
            // Steps already done, such as the lock or the deactivation, are not undone here.
            Trace.trace("XRVFRUNF", e);
            out.println();
            out.println("Service action failed: " + e.getMessage());
            return 1;
        }
        out.println();
        out.println("Service action done.");
        return 0;
    }

    private static boolean delayed(Context context, PrintStream out)
    {
        // Only the exact string DELAY stops the action; any other value, null included, lets it go
        // on.
        if (!"DELAY".equals(context.getVariable("OVERALL_STATUS_VARIABLE").getValue())) return false;
        Object message = context.getVariable("DELAY_MESSAGE_VARIABLE").getValue();
        out.println();
        out.println("Service action delayed." + (message == null ? "" : " " + message));
        return true;
    }
}
