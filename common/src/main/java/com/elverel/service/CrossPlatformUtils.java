/*
 * Static helpers that return the running executable's path (Windows only, through
 * GetModuleFileName), delete a file tree recursively and test whether one path lies under another.
 */
package com.elverel.service;

import com.google.common.base.Preconditions;
import com.sun.jna.Platform;
import com.elverel.jna.Kernel32Ext;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CrossPlatformUtils {
    /**
     * Holder class that defers creating the logger until LOG is first read.
     */
    private static class LoggerHolder {
        static final Logger LOG = LoggerFactory.getLogger(CrossPlatformUtils.class);
    }

    private CrossPlatformUtils() {
        throw new UnsupportedOperationException("Static utility class should not be instantiated.");
    }

    public static String getCurrentProcessPath() {
        if (Platform.isWindows()) {
            return getCurrentProcessPathWindows();
        }

        throw new UnsupportedOperationException("Current OS platform is not supported: " + Platform.getOSType());
    }

    private static String getCurrentProcessPathWindows() {
        char[] result = new char[Kernel32Ext.MAX_UNC_PATH];
        // A null module handle asks for the path of the process's own executable file.
        int size = Kernel32Ext.INSTANCE.GetModuleFileName(null, result, result.length);

        // A result of 0 means the call failed, and a result equal to the buffer length means the
        // path was truncated.
        if (size == 0 || size == result.length) {
            throw new RuntimeException("Failed to retrieve current process name.");
        }

        return new String(result, 0, size);
    }

    /**
     * Tries a plain delete first. Only on DirectoryNotEmptyException does it delete each child
     * recursively and then retry. A path that does not exist is a no-op, and any IOException is
     * rethrown unchecked.
     */
    public static void deleteDirRecursively(Path path) {
        try {
            try {
                Files.deleteIfExists(path);
            } catch (DirectoryNotEmptyException ex) {
                File[] files = path.toFile().listFiles();
                if (files == null) {
                    throw new RuntimeException("Runtime error occurred");
                }

                for (File file : files) {
                    deleteDirRecursively(file.toPath());
                }

                Files.deleteIfExists(path);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares names only, without touching the file system, by walking up the child's ancestors
     * until one equals parent or the root is passed. For example, child /a/b/c with parent /a
     * tests /a/b/c, then /a/b, then /a, and returns true. A path counts as its own child.
     */
    public static boolean isChildPath(Path child, Path parent) {
        Preconditions.checkNotNull(child, "Child path cannot be null.");
        Preconditions.checkNotNull(parent, "Parent path cannot be null.");

        child = child.toAbsolutePath();
        parent = parent.toAbsolutePath();

        if (child.equals(parent)) {
            return true;
        }

        if (child.getParent() == null) {
            return false;
        }

        return isChildPath(child.getParent(), parent);
    }
}
