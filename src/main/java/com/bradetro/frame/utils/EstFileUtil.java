/*
 * Copies a bundled asset into a file and builds file-system paths from parts. copyFileFromAssert
 * creates any missing parent directories, then streams the asset into dest in 8 KB chunks,
 * truncating an existing file because FileOutputStream opens it without append. newPathBuild
 * starts a PathBuilder whose append calls chain and whose toPath returns the joined string.
 */
package com.bradetro.frame.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: path building and copying assets out to files.
 */
public class EstFileUtil {

    /**
     * Copies an asset to dest, creating the parent directories and replacing an existing file.
     */
    public static void copyFileFromAssert(AssetManager assetManager, String assetName, File dest) throws IOException {
        File parent = dest.getParentFile();
        // The exists check comes first because mkdirs returns false for a directory that already
        // exists, so only a real failure to create it throws.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Try-with-resources closes both streams, even when a read or write throws.
        try (InputStream in = assetManager.open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }

    public static PathBuilder newPathBuild(String root) {
        return new PathBuilder(root);
    }

    /**
     * Joins path parts with exactly one separator between them; null or empty parts are skipped.
     */
    public static class PathBuilder {
        private final StringBuilder path = new StringBuilder();

        PathBuilder(String root) {
            if (root != null) {
                path.append(root);
            }
        }

        public PathBuilder append(String part) {
            if (part == null || part.isEmpty()) {
                return this;
            }
            // With '/' as the separator: "a/" plus "/b" drops one leading slash to give "a/b", "a"
            // plus "b" inserts one to give "a/b", and an empty builder plus "b" gives "b". Only
            // one leading separator is dropped, so "a/" plus "//b" gives "a//b".
            boolean endsWithSep = path.length() > 0 && path.charAt(path.length() - 1) == File.separatorChar;
            boolean startsWithSep = part.charAt(0) == File.separatorChar;
            if (endsWithSep && startsWithSep) {
                path.append(part, 1, part.length());
            } else if (!endsWithSep && !startsWithSep && path.length() > 0) {
                path.append(File.separatorChar).append(part);
            } else {
                path.append(part);
            }
            return this;
        }

        public String toPath() {
            return path.toString();
        }
    }
}
