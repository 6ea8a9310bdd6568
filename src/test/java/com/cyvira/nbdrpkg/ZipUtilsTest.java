/*
 * Exercises ZipUtils in three ways: mapping an entry path under an alternate folder, a zip, list
 * and unzip round trip through byte arrays with one suffix excluded, and uncompress on truncated
 * data. Files live in a JUnit temporary folder that is removed after each test.
 */
package com.cyvira.nbdrpkg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The disaster-recovery package archive: what goes into it, and where its entries land when it is
 * unpacked to another folder.
 */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void relocationKeepsEntriesInsideTheAlternateFolder() {
        String altDir = temp.getRoot().getAbsolutePath();

        // An absolute entry is joined under altDir without its leading slash, so /etc/app/web.conf
        // lands at altDir/etc/app/web.conf, and with no altDir the path comes back unchanged.
        Assert.assertEquals(new File(altDir, "etc/app/web.conf").getPath(), ZipUtils.getRelocatedFile("/etc/app/web.conf", altDir));
        Assert.assertEquals("/etc/app/web.conf", ZipUtils.getRelocatedFile("/etc/app/web.conf", null));
        // an entry naming parent folders still lands inside the alternate folder; one with no root is refused
        Assert.assertEquals(new File(altDir, "etc/passwd").getPath(), ZipUtils.getRelocatedFile("/../../etc/passwd", altDir));
        Assert.assertNull(ZipUtils.getRelocatedFile("etc/passwd", altDir));
    }

    @Test
    public void excludedFilesStayOutAndTheRestUnpacksUnderTheAlternateFolder() throws Exception {
        File source = temp.newFolder("package");
        Files.write(new File(source, "nbdb.conf").toPath(), "db=1".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "trace.excluded").toPath(), "noise".getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // The element starting with ! names the suffix to leave out, and the rest are paths to
        // pack; the call reports success as a boolean.
        Assert.assertTrue(new ZipUtils().zip(new String[]{"!.excluded", source.getAbsolutePath()}, archive));

        List<String> entries = new ZipUtils().getZipFileList(new ByteArrayInputStream(archive.toByteArray()));
        Assert.assertTrue(entries.toString(), entries.contains(new File(source, "nbdb.conf").getAbsolutePath()));
        // Entries keep absolute paths, and a folder appears with a trailing slash.
        Assert.assertTrue(entries.toString(), entries.contains(source.getAbsolutePath() + "/"));
        for (String entry : entries) {
            Assert.assertFalse(entry, entry.endsWith(".excluded"));
        }

        File restoreDir = temp.newFolder("restore");
        Assert.assertTrue(new ZipUtils().unzip(new ByteArrayInputStream(archive.toByteArray()), restoreDir.getAbsolutePath(),
                true, new HashMap<String, String>(), user -> null));
        // The file is expected at restoreDir followed by the source file's full absolute path,
        // matching how getRelocatedFile places entries.
        File restored = new File(restoreDir, new File(source, "nbdb.conf").getAbsolutePath());
        Assert.assertEquals("db=1", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
    }

    @Test(timeout = 10000, expected = DataFormatException.class)
    public void truncatedCompressedDataIsRefused() throws Exception {
        byte[] packed = new ZipUtils().compress("db=1\ndb=2\ndb=3\n".getBytes(StandardCharsets.UTF_8));

        // Half of the compressed bytes must raise DataFormatException, and the timeout makes the
        // test fail rather than hang if uncompress keeps looping on short input.
        new ZipUtils().uncompress(Arrays.copyOf(packed, packed.length / 2));
    }
}
