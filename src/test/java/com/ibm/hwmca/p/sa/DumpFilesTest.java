/*
 * Builds synthetic dump files and calls ServiceAgentUtils' dump, packaging and naming helpers on
 * them, checking the bytes and names that come back. Files the tests create are listed in made and
 * deleted after each test. The console type file is read before and written back after each test,
 * because the naming test switches it to the storage facility type. dump writes every value
 * big-endian and gives each entry its own size field.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A dump over the call home limit shrinks to its highest-priority sections; zip and gzip
 * packages; the names and files an EED is sent under (normal and storage facility console);
 * the byte helpers.
 */
public class DumpFilesTest
{
    private static final File TYPE = new File(ServiceAgentUtils.hmcTypeFile);
    private static final String ESA = "/opt/hsc/data/esa/";
    /**
     * Files to delete after the test; directories such as /tmp/dumpfiles stay.
     */
    private final ArrayList made = new ArrayList();
    private byte[] type;

    @Before
    public void keep() throws Exception
    {
        type = Files.readAllBytes(TYPE.toPath());
    }

    @After
    public void clean() throws Exception
    {
        Files.write(TYPE.toPath(), type);
        for (int i = 0; i < made.size(); i++)
        {
            ((File) made.get(i)).delete();
        }
    }

    private File file(String path, byte[] data) throws Exception
    {
        File f = new File(path);
        // Creates any missing parent directory, so paths under /tmp/dumpfiles work even when that
        // directory is absent.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        made.add(f);
        return f;
    }

    /**
     * Writes value big-endian into length bytes: the last byte gets the low 8 bits, then each
     * earlier byte the next 8. For example, 64 in 2 bytes gives 0x00, 0x40; bits beyond length
     * bytes are dropped.
     */
    private static void put(byte[] b, int at, long value, int length)
    {
        for (int i = length - 1; i >= 0; i--, value >>>= 8)
        {
            b[at + i] = (byte) value;
        }
    }

    // A 64-byte file header, an entry of entrySize bytes per section (priority, size, last flag),
    // then the sections' data; section i is filled with the byte 'A' + i.
    static byte[] dump(int entrySize, int[] priorities, int[] sizes)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = new byte[64];
        // The header's own size, 64, at offset 0x08.
        put(head, 0x08, 64, 2);
        out.write(head, 0, 64);
        for (int i = 0; i < sizes.length; i++)
        {
            byte[] entry = new byte[entrySize];
            // Each entry states its own size, which lets entries be longer than 32 bytes.
            put(entry, 0x08, entrySize, 2);
            put(entry, 0x0A, priorities[i], 2);
            // Only the last entry gets the last flag 1.
            put(entry, 0x10, i == sizes.length - 1 ? 1 : 0, 4);
            put(entry, 0x18, sizes[i], 8);
            out.write(entry, 0, entrySize);
        }
        for (int i = 0; i < sizes.length; i++)
        {
            byte[] data = new byte[sizes[i]];
            Arrays.fill(data, (byte) ('A' + i));
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    @Test
    public void dumpOverTheLimitKeepsTheHighestPrioritySections() throws Exception
    {
        // Sections are A with priority 1 and 100 bytes, B with 3 and 300, and C with 2 and 100.
        // The whole dump is 64 + 96 + 500 = 660 bytes against a limit of 500.
        byte[] in = dump(32, new int[] {1, 3, 2}, new int[] {100, 300, 100});
        File small = ServiceAgentUtils.processDump(file("/tmp/dumpfiles/DUMP.1", in), 500);
        made.add(small);
        // The shrunk copy is written to the esa directory under the input's file name.
        assertEquals(ESA + "DUMP.1", small.getPath());
        byte[] out = Files.readAllBytes(small.toPath());
        // Dropping B gives 64 + 3 * 32 + 200 = 360 bytes, with all three entries kept.
        assertEquals(64 + 3 * 32 + 200, out.length);
        // the dropped section keeps its entry, with size 0 and the not-transmitted flag
        byte[] entry = Arrays.copyOfRange(out, 96, 128);
        // B's entry is bytes 96 to 128, after the header and A's entry. Its size at 0x18 is read
        // big-endian, as put wrote it, and bit 0x02 of byte 0x13, the low byte of the flag word,
        // is the flag.
        assertEquals(0, ServiceAgentUtils.extractU64(entry, 0x18, false));
        assertEquals(2, entry[0x13] & 0x02);
        // the kept sections carry their own data, not the dropped section's
        byte[] data = new byte[200];
        Arrays.fill(data, 0, 100, (byte) 'A');
        Arrays.fill(data, 100, 200, (byte) 'C');
        // Data starts at 160, after the header and entries: A's 100 bytes, then C's.
        assertArrayEquals(data, Arrays.copyOfRange(out, 160, 360));

        File under = file("/tmp/dumpfiles/DUMP.2", in);
        // At a limit equal to its own size, the dump comes back under its own path.
        assertEquals(under, ServiceAgentUtils.processDump(under, in.length));

        // entries larger than their 32-byte header
        in = dump(160, new int[] {1, 2}, new int[] {100, 300});
        // 64 + 2 * 160 + 100 = 484 fits the limit of 500, but adding section 2's 300 bytes would
        // not, so only section 1's data is kept.
        small = ServiceAgentUtils.processDump(file("/tmp/dumpfiles/DUMP.3", in), 500);
        made.add(small);
        assertEquals(64 + 2 * 160 + 100, small.length());
    }

    @Test
    public void zipAndGzipPackTheFilesAndRemoveThemWhenAsked() throws Exception
    {
        File a = file("/tmp/dumpfiles/a.txt", "first".getBytes());
        File b = file("/tmp/dumpfiles/b.txt", "second".getBytes());
        File zip = new File("/tmp/dumpfiles/x.zip");
        made.add(zip);
        // The middle path does not exist; the call still returns 0, and the zip holds only a and
        // b.
        ArrayList files = new ArrayList(Arrays.asList(new String[] {a.getPath(), "/tmp/dumpfiles/none", b.getPath()}));
        assertEquals(0, ServiceAgentUtils.buildZipFile(zip.getPath(), files, true));
        ZipInputStream z = new ZipInputStream(new FileInputStream(zip));
        // Entries are named by file name alone, without the directory.
        assertEquals("a.txt", z.getNextEntry().getName());
        assertEquals("b.txt", z.getNextEntry().getName());
        // Reads the current entry, b.txt.
        assertEquals("second", new String(readAll(z)));
        z.close();
        // true removes the packed files after zipping.
        assertFalse(a.exists() || b.exists());

        File c = file("/tmp/dumpfiles/c.txt", "third".getBytes());
        File gz = new File("/tmp/dumpfiles/c.gz");
        made.add(gz);
        ServiceAgentUtils.buildGZipFile(gz.getPath(), c.getPath(), false);
        assertEquals("third", new String(readAll(new GZIPInputStream(new FileInputStream(gz)))));
        // false keeps the source file.
        assertTrue(c.exists());
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[100];
        // Stops at end of stream, when read returns -1.
        for (int n; (n = in.read(b)) > 0; )
        {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void eedNamesOnNormalAndStorageFacilityConsoles() throws Exception
    {
        // On a normal console the name is type, model and serial, then problem 3, NOPMH for the
        // empty pmh, the file type, and the path /dump/FSP-01 as "dump.FSP.01".
        assertEquals("9117.570.10A1B2C.problem.3.pmh.NOPMH.DUMP.dump.FSP.01",
                ServiceAgentUtils.ESAConvertFileName("DUMP", "9117", "570", "10A1B2C", "3", "",
                        "/dump/FSP-01", null, null));
        File plain = file("/tmp/dumpfiles/eed.bin", new byte[10]);
        // A normal console sends the file as it is.
        assertEquals(plain, ServiceAgentUtils.ESAConvertFile(plain.getPath(), "DUMP"));

        // Marks the console as the storage facility type, which changes how the following names
        // and files are built.
        Files.write(TYPE.toPath(), "HMCTYPE=essHMC\n".getBytes());
        // a CEC of a storage facility sends its dumps under the facility's MTMS (either CEC)
        String name = ServiceAgentUtils.ESAConvertFileName("DUMP", "9117", "570", "75ABC1B", "3",
                "", "/dump/FSP-01", null, null);
        assertTrue(name, name.matches("2107922\\*75ABC10\\.Example_Company\\.3\\.NOPMH\\.\\d{12}\\.cl9\\.dump\\.zip"));
        // With no problem number, NOPROB takes its place, and P1 follows as the pmh.
        name = ServiceAgentUtils.ESAConvertFileName("DUMP", "9117", "570", "75ABC1A", null, "P1",
                "/dump/FSP-01", null, null);
        assertTrue(name, name.startsWith("2107922*75ABC10.Example_Company.NOPROB.P1."));
        name = ServiceAgentUtils.ESAConvertFileName("DUMP", "9117", "570", "10A1B2C", null, null,
                "/dump/FSP-01", null, null);
        // A machine that is not one of the facility's CECs keeps its own type, model and serial,
        // run together; null problem and pmh become NOPROB and NOPMH.
        assertTrue(name, name.startsWith("911757010A1B2C.Example_Company.NOPROB.NOPMH."));

        File zip = ServiceAgentUtils.ESAConvertFile(plain.getPath(), "DUMP");
        made.add(zip);
        // On this console the file is packed into a zip in the esa directory, named 14 digits, an
        // underscore and the type.
        assertTrue(zip.getPath(), zip.getPath().matches(ESA + "\\d{14}_DUMP\\.zip"));
        ZipInputStream z = new ZipInputStream(new FileInputStream(zip));
        assertEquals("eed.bin", z.getNextEntry().getName());
        z.close();
    }

    @Test
    public void byteHelpers()
    {
        byte[] b = {0x01, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0x0A};
        // true reads the eight bytes least significant first, false most significant first: bytes
        // 01 to 80 give 0x8000000000000001 and 0x0100000000000080.
        assertEquals(0x8000000000000001L, ServiceAgentUtils.extractU64(b, 0, true));
        assertEquals(0x0100000000000080L, ServiceAgentUtils.extractU64(b, 0, false));
        // Two bytes from offset 7, as upper-case hex.
        assertEquals("800A", ServiceAgentUtils.hexByteArrayToString(b, 7, 2));
        assertEquals("", ServiceAgentUtils.hexByteArrayToString(b, 8, 0));
        // Out-of-range arguments give a message string instead of an exception: offset 9 equals
        // the length of b, and 7 + 3 runs one byte past its end.
        assertEquals("begin offset out of range: 9", ServiceAgentUtils.hexByteArrayToString(b, 9, 0));
        assertEquals("numBytes out of range: 3", ServiceAgentUtils.hexByteArrayToString(b, 7, 3));
        // A null array gives the text "null".
        assertEquals("null", ServiceAgentUtils.hexByteArrayToString(null, 0, 0));
    }
}
