/*
 * Checks the query side of ServiceAgentUtils against fixed console data: four managed systems;
 * licence, partition and COD lookups keyed by machine type, model and serial; the console firmware
 * level; and the console type and OEM flag, which come from two files. The last test rewrites or
 * deletes both files, so the @After method puts them back for whatever runs next.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The managed systems, their licences, partitions and COD billing, and this console's code
 * level and type, from the platform commands and the console's files.
 */
public class SystemQueryTest
{
    /**
     * The console type file at the path ServiceAgentUtils itself reads, so the writes below change
     * what getHmcType returns.
     */
    private static final File TYPE = new File(ServiceAgentUtils.hmcTypeFile);
    /**
     * Whether this file exists decides isOEM: while it is present the result is false, and after
     * it is deleted the result is true.
     */
    private static final File IBM = new File("/opt/hsc/data/ibmserviced.dat");

    /**
     * Runs after every test. It restores the ipHMC type line and recreates the service file;
     * createNewFile leaves an existing file as it is.
     */
    @After
    public void restore() throws Exception
    {
        Files.write(TYPE.toPath(), "HMCTYPE=ipHMC\n".getBytes());
        IBM.createNewFile();
    }

    @Test
    public void queriesGiveSystemsLicencesPartitionsCodAndConsole()
    {
        Map[] systems = ServiceAgentUtils.getSystemInfo();
        assertEquals(4, systems.length);
        assertEquals("Server-B", systems[1].get("name"));
        assertEquals("9131-52A", systems[1].get("type_model"));
        assertEquals("Standby", systems[1].get("state"));
        // Type, model and serial pick one system; an unknown triple gives null, as the next test
        // shows.
        Map[] lic = ServiceAgentUtils.getSystemLicInfo("9117", "570", "10A1B2C");
        assertEquals("219", lic[0].get("activated_level"));
        Map[] lpars = ServiceAgentUtils.getPartitionInfo("9117", "570", "10A1B2C");
        assertEquals(4, lpars.length);
        assertEquals("Linux", lpars[1].get("osType"));
        // active is held as a string flag, "0" for the third partition.
        assertEquals("0", lpars[2].get("active"));
        assertEquals("127.0.1.4", lpars[3].get("ipAddress"));
        assertTrue(ServiceAgentUtils.getCodInfo("9117", "570", "10A1B2C", "mem")
                   .contains("resource=mem,resource_id=7954,installed=32,activated=16"));
        assertEquals("Version: 5 Release: 2.0 Service Pack: 1 Build level: 20240101.1",
                     ServiceAgentUtils.getHmcFwLevel());
        assertEquals("ipHMC", ServiceAgentUtils.getHmcType());
        assertFalse(ServiceAgentUtils.isOEM());
    }

    @Test
    public void unknownSystemOrNoCodGivesNull()
    {
        assertNull(ServiceAgentUtils.getSystemLicInfo("9999", "000", "0000000"));
        assertNull(ServiceAgentUtils.getPartitionInfo("9999", "000", "0000000"));
        // A known system with no COD data for the proc resource also gives null, not an empty
        // string.
        assertNull(ServiceAgentUtils.getCodInfo("9131", "52A", "10D4E5F", "proc"));
    }

    @Test
    public void consoleTypeFromTheTypeAndServiceFiles() throws Exception
    {
        Files.write(TYPE.toPath(), "HMCTYPE=essHMC\n".getBytes());
        assertEquals("essHMC", ServiceAgentUtils.getHmcType());
        // A file with no HMCTYPE key falls back to ipHMC, while an empty or missing file gives the
        // empty string.
        Files.write(TYPE.toPath(), "OTHER=1\n".getBytes());
        assertEquals("ipHMC", ServiceAgentUtils.getHmcType());
        Files.write(TYPE.toPath(), new byte[0]);
        assertEquals("", ServiceAgentUtils.getHmcType());
        TYPE.delete();
        assertEquals("", ServiceAgentUtils.getHmcType());
        IBM.delete();
        assertTrue(ServiceAgentUtils.isOEM());
    }
}
