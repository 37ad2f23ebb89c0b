package com.prirarix.est.client;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the libspice stand-in logs while this is open. The stand-in writes one stderr line per
 * native call it receives; natives that only log (CanPermissionStartRecord, setTerminalVolume,
 * SetRecordPause, SpiceKeyEvent...) are seen here. Stderr (fd 2) goes to a file until close, which
 * restores it and echoes what was caught.
 */
public final class SpiceStandInLog implements AutoCloseable {

    private interface LibC extends Library {
        LibC C = Native.load("c", LibC.class);

        int dup(int fd);

        int dup2(int oldFd, int newFd);

        int open(String path, int flags, int mode);

        int close(int fd);
    }

    private static final int O_WRONLY = 1, O_APPEND = 02000;

    private final File file;
    private final int savedFd;

    public SpiceStandInLog() throws IOException {
        file = File.createTempFile("libspice", ".log");
        System.err.flush();
        savedFd = LibC.C.dup(2);
        int fd = LibC.C.open(file.getPath(), O_WRONLY | O_APPEND, 0);
        LibC.C.dup2(fd, 2);
        LibC.C.close(fd);
    }

    /** The lines logged so far. */
    public String text() {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public boolean has(String call) {
        return text().contains("[libspice stand-in] " + call);
    }

    @Override
    public void close() {
        System.err.flush();
        LibC.C.dup2(savedFd, 2);
        LibC.C.close(savedFd);
        System.err.print(text());
        file.delete();
    }
}
