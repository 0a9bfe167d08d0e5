/*
 * Loads the problem store once, when the shared manager is first asked for, into an in-memory
 * list, and answers filter and key lookups from that list under the manager's lock. read turns
 * each line into a record object chosen by its kind and fills the object's fields by reflection
 * through set. It then attaches each record that is not a problem to the latest problem, through
 * add or the primaryDataEvent field. A bad value leaves only that field unset, and an I/O error
 * ends the load with the problems read so far.
 */
package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The console's problems, read from its problem store when the manager is made. The store holds
 * one record a line, KIND key=value ... (a value holding blanks is quoted; '#' starts a comment
 * line): a problem record makes a problem, and the fru, sael, pel, data and comment records after
 * it give that problem a part, an event (the first is its primary event, the others its secondary
 * ones), a problem data file and a service comment. Each key names the field its value fills; a
 * system is written type-model*serial, a list or set as values joined by ','.
 */
public class ProblemManager
{
    public static final String STORE = "/opt/hsc/data/problems";
    /**
     * Group 1 is the key, group 2 a quoted value without its quotes, group 3 an unquoted value up
     * to the next blank; in problem problemNumber=7 text="a b" the pairs are (problemNumber, 7)
     * and (text, a b), and the kind word has no '=' so it is never matched.
     */
    private static final Pattern VALUE = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|(\\S*))");

    private static ProblemManager manager;
    /**
     * Kept in store order, which is the order filter returns.
     */
    protected List problems = new ArrayList();

    public static synchronized ProblemManager getProblemManager()
    {
        if (manager == null)
        {
            manager = new ProblemManager();
            // The store is read inside the synchronised getter, so another caller of
            // getProblemManager blocks until the load has finished.
            manager.read(STORE);
        }
        return manager;
    }

    /**
     * The problems the filter accepts, in the order they are kept.
     */
    public synchronized List filter(ProblemFilter filter)
    {
        List result = new ArrayList();
        // Each problem is offered to the filter once, and the result is a new list, so callers may
        // change it without touching the kept problems.
        for (int i = 0; i < problems.size(); i++)
        {
            Problem p = (Problem) problems.get(i);
            if (filter.accept(p))
            {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * The problem with this unique key, or null.
     */
    public synchronized Problem getProblem(String uniqueKey)
    {
        for (int i = 0; i < problems.size(); i++)
        {
            Problem p = (Problem) problems.get(i);
            // A null uniqueKey throws NullPointerException, and when keys repeat the first problem
            // in store order wins.
            if (uniqueKey.equals(p.getUniqueKey()))
            {
                return p;
            }
        }
        return null;
    }

    private void read(String store)
    {
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(store));
            Problem problem = null;
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                // The kind is the first blank-separated word; after the trim and the empty check
                // it is never empty.
                String kind = line.split("\\s")[0];
                Object record = kind.equals("problem") ? new PIProblem()
                        : kind.equals("fru") ? new PIFru()
                        : kind.equals("sael") ? new SaelDataEvent()
                        : kind.equals("pel") ? new PelDataEvent()
                        : kind.equals("data") ? new ProblemDataDescriptor()
                        : kind.equals("comment") ? (Object) new CeComment() : null;
                // Unknown kinds are dropped, and so are part, event, data and comment records
                // before the first problem, since there is no problem to attach them to.
                if (record == null || (problem == null && !(record instanceof Problem)))
                {
                    Trace.trace("PA     F", "[ProblemManager] record skipped: " + line);
                    continue;
                }
                // Each key=value pair fills the field of that name; an unknown key or a bad value
                // is only traced in set, and the record is still kept.
                Matcher m = VALUE.matcher(line);
                while (m.find())
                {
                    set(record, m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
                }
                if (record instanceof Problem)
                {
                    // A problem record becomes the current problem, and the records that follow
                    // attach to it until the next problem line.
                    problem = (Problem) record;
                    problems.add(problem);
                }
                else if (record instanceof PIFru)
                {
                    add(problem, "parts", record);
                }
                else if (record instanceof ProblemDataDescriptor)
                {
                    add(problem, "problemDataSet", record);
                }
                else if (record instanceof CeComment)
                {
                    add(problem, "ceComments", record);
                }
                else if (field(problem, "primaryDataEvent").get(problem) == null)
                {
                    // Only sael and pel events reach here: the first one after a problem becomes
                    // its primary event, and each later one goes to the secondary list.
                    field(problem, "primaryDataEvent").set(problem, record);
                }
                else
                {
                    add(problem, "secondaryDataEventList", record);
                }
            }
            in.close();
        }
        catch (IOException e)
        {
            // An I/O error ends the read, and the problems already added stay.
            Trace.trace("PA     F", "[ProblemManager] cannot read " + store + ": " + e);
        }
        catch (IllegalAccessException e)
        {
            Trace.trace("PA     F", "[ProblemManager] " + e);
        }
        // The count is traced even when the read ended early.
        Trace.trace("PA     F", "[ProblemManager] " + problems.size() + " problems read from " + store);
    }

    private static Field field(Object o, String name)
    {
        // Walks from the object's class up through its superclasses so that inherited fields are
        // found, and the nearest declaration wins; setAccessible lets non-public fields be set.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        // Unchecked: set catches it, but when it comes from add or the primaryDataEvent lookup it
        // leaves read, and with it getProblemManager.
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass().getName());
    }

    private static void add(Object o, String name, Object value) throws IllegalAccessException
    {
        Field f = field(o, name);
        // The collection is made on first use, so a problem with no records of that kind keeps a
        // null field.
        if (f.get(o) == null)
        {
            f.set(o, new ArrayList());
        }
        ((Collection) f.get(o)).add(value);
    }

    private static void set(Object o, String name, String value)
    {
        try
        {
            Field f = field(o, name);
            Class type = f.getType();
            // Split up front but used only for set and list fields; a value without a comma gives
            // one element.
            String[] values = value.split(",");
            if (type == int.class)
            {
                // Text that is not a number throws NumberFormatException, which the catch below
                // traces.
                f.setInt(o, Integer.parseInt(value));
            }
            else if (type == long.class)
            {
                f.setLong(o, Long.parseLong(value));
            }
            else if (type == boolean.class)
            {
                // Only "true", in any letter case, gives true; any other text gives false.
                f.setBoolean(o, Boolean.valueOf(value).booleanValue());
            }
            else if (type == PASystem.class)
            {
                f.set(o, system(value));
            }
            else if (type == LocalizableText.class)
            {
                f.set(o, new LocalizableText(value));
            }
            else if (type == Set.class)
            {
                // A LinkedHashSet keeps the written order and drops repeated systems, since
                // PASystem equality goes by type-model*serial.
                Set systems = new LinkedHashSet();
                for (int i = 0; i < values.length; i++)
                {
                    systems.add(system(values[i]));
                }
                f.set(o, systems);
            }
            else if (List.class.isAssignableFrom(type))
            {
                // Any List-typed field gets the raw strings; for example, a,b gives [a, b].
                List list = new ArrayList();
                for (int i = 0; i < values.length; i++)
                {
                    list.add(values[i]);
                }
                f.set(o, list);
            }
            else
            {
                // Any other field takes the string as it is; a field of another type throws, and
                // the catch below traces it.
                f.set(o, value);
            }
        }
        catch (Exception e)
        {
            Trace.trace("PA     F", "[ProblemManager] " + name + "=" + value + ": " + e);
        }
    }

    // type-model*serial
    private static PASystem system(String mtms)
    {
        // For example, 1234-ABC*5678 gives type 1234, model ABC and serial 5678; a missing '-' or
        // '*', or a '*' before the '-', makes substring throw, which set catches and traces.
        int dash = mtms.indexOf('-');
        int star = mtms.indexOf('*');
        return new PASystem(mtms.substring(0, dash), mtms.substring(dash + 1, star), mtms.substring(star + 1));
    }
}
