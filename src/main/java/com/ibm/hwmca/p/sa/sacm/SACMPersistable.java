/*
 * Keeps one boolean in the persistence store under a fixed key. The constructor copies any stored
 * value into the shared static SACMSetting; set() copies SACMSetting into this object and writes
 * it back.
 */
package com.ibm.hwmca.p.sa.sacm;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The stored SACM setting: whether the service agent connection manager is started.
 */
public class SACMPersistable implements Persistable
{
    private static final String KEY = "com.ibm.hwmca.p.sa.persist.SACM";

    public static boolean SACMSetting;

    private boolean setting;

    /**
     * Loads the stored setting into SACMSetting.
     */
    public SACMPersistable()
    {
        try
        {
            SACMPersistable stored = (SACMPersistable) PersistenceManager.getPersistenceManager().read(KEY);
            // If nothing is stored, SACMSetting keeps its current value, which is false before any
            // load.
            if (stored != null)
            {
                SACMSetting = stored.setting;
            }
        }
        catch (PersistenceException e)
        {
            Trace.trace("SACM   F", "read " + e);
        }
    }

    /**
     * Stores SACMSetting.
     */
    public void set()
    {
        // The stored object carries only this instance field, so the static value must be copied
        // in before the write.
        setting = SACMSetting;
        try
        {
            PersistenceManager.getPersistenceManager().write(KEY, this);
        }
        catch (PersistenceException e)
        {
            // Write failures are only traced, and the caller is not told.
            Trace.trace("SACM   F", "write " + e);
        }
    }
}
