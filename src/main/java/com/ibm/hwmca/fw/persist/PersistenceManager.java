/*
 * Gives one shared manager whose read and write, both synchronised on it, map a key to a file
 * under the persist folder and move objects through Java serialisation. Every failure is traced
 * and rethrown as PersistenceException with its cause kept.
 */
package com.ibm.hwmca.fw.persist;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects serialised in the console's persist folder, each in the file named by its key
 * with the dots turned into slashes.
 */
public class PersistenceManager
{
    private static PersistenceManager manager;

    public static synchronized PersistenceManager getPersistenceManager()
    {
        if (manager == null)
        {
            manager = new PersistenceManager();
        }
        return manager;
    }

    /**
     * Returns the object stored under key, or null when nothing is stored.
     */
    public synchronized Object read(String key) throws PersistenceException
    {
        try
        {
            File f = fileOf(key);
            // A missing key, or a key whose path is a folder, reads as null instead of failing.
            if (!f.isFile())
            {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try
            {
                // The stream is closed in the finally block whether or not deserialising succeeds.
                return in.readObject();
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            Trace.trace("PERSISTF", "read " + key + ": " + e);
            throw new PersistenceException("Cannot read " + key, e);
        }
    }

    public synchronized void write(String key, Persistable object) throws PersistenceException
    {
        try
        {
            File f = fileOf(key);
            // Makes the folders that a dotted key implies; for example, key a.b.c is written to
            // persist/a/b/c.
            f.getParentFile().mkdirs();
            // The output stream truncates the file, so any object stored earlier under the same
            // key is replaced.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try
            {
                out.writeObject(object);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Trace.trace("PERSISTF", "write " + key + ": " + e);
            throw new PersistenceException("Cannot write " + key, e);
        }
    }

    private File fileOf(String key) throws Exception
    {
        // getFilePath returns the folder ending in a slash and makes it when missing, so plain
        // concatenation is enough; an unknown folder key throws HException, which the callers
        // wrap.
        return new File(BaseFileControl.getFilePath("persist") + key.replace('.', '/'));
    }
}
