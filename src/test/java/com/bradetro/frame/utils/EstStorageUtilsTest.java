/*
 * Checks that getFilesAuthority777, given null and a file inside a folder named "a b", leaves the
 * file executable; JUnit's temporary folder removes the files afterwards.
 */
package com.bradetro.frame.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EstStorageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A path with a space reaches chmod whole.
    @Test
    public void filesAuthority777ChangesAFileUnderAPathWithASpace() throws Exception {
        File file = new File(folder.newFolder("a b"), "c.txt");
        assertTrue(file.createNewFile());
        EstStorageUtils.getFilesAuthority777(null, file);
        assertTrue(file.canExecute());
    }
}
