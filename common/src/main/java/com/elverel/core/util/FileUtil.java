package com.elverel.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: UTF-8 readers and writers, renaming in place.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static Reader newUTF8FileReader(File file) throws FileNotFoundException {
        return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
    }

    public static Writer newUTF8FileWriter(File file) throws FileNotFoundException {
        return new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
    }

    /**
     * Renames the file within its directory.
     *
     * @return the renamed file
     * @throws IllegalStateException if the file cannot be renamed
     */
    public static File rename(File file, String newName) {
        File renamed = new File(file.getParentFile(), newName);
        if (!file.renameTo(renamed)) {
            throw new IllegalStateException("Could not rename " + file + " to " + renamed);
        }
        return renamed;
    }
}
