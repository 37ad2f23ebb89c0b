/*
 * Checks SkyengineFile's two delete paths in a temporary folder: delete(true) moves the file into
 * the recycle-bin folder with its bytes unchanged, while delete() removes it and leaves no copy
 * there.
 */
package com.prirarix.rcos.sk.base.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SkyengineFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A delete into the recycle bin keeps the file there; a plain delete removes it.
    @Test
    public void deleteIntoRecycleBinMovesTheFileThere() throws Exception {
        File bin = folder.newFolder("bin");
        // Configured before any delete; bin becomes the recycle-bin folder, and the checks below
        // expect files there under their own names.
        SkyengineFileSystemEnvironment.init(folder.getRoot().getPath(), bin.getPath(), "1");
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        assertTrue(new SkyengineFile(file).delete(true));
        assertFalse(file.exists());
        assertEquals("kept", new String(Files.readAllBytes(new File(bin, "a.txt").toPath()), StandardCharsets.UTF_8));

        File other = folder.newFile("b.txt");
        assertTrue(new SkyengineFile(other).delete());
        assertFalse(other.exists());
        assertFalse(new File(bin, "b.txt").exists());
    }
}
