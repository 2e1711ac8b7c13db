package com.elverel.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip file entry by entry. Entry names are relative paths, written with "/".
 */
public class ZipBuilder implements AutoCloseable {

    private final Path m_path;
    private final ZipOutputStream m_zip;

    /**
     * @param overwrite whether an existing file at path is replaced; if not, it is an error
     */
    public ZipBuilder(Path path, boolean overwrite) throws IOException {
        m_path = path;
        // Without CREATE_NEW the default options create or truncate the file; with it, an existing
        // file throws FileAlreadyExistsException.
        OutputStream out = overwrite
            ? Files.newOutputStream(path)
            : Files.newOutputStream(path, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        m_zip = new ZipOutputStream(out);
    }

    public Path getPath() {
        return m_path;
    }

    /**
     * Adds the stream's content as an entry; the stream is read to its end, not closed.
     */
    public void addFile(InputStream content, Path entryName) throws IOException {
        // A name already used in this zip throws ZipException.
        m_zip.putNextEntry(new ZipEntry(entryName(entryName)));
        byte[] buffer = new byte[8192];
        int count;
        while ((count = content.read(buffer)) != -1) {
            m_zip.write(buffer, 0, count);
        }
        m_zip.closeEntry();
    }

    /**
     * Adds the file's content as an entry.
     */
    public void addFile(Path file, Path entryName) throws IOException {
        // The file stream is closed even when adding the entry fails.
        try (InputStream in = Files.newInputStream(file)) {
            addFile(in, entryName);
        }
    }

    @Override
    public void close() throws IOException {
        // Closing writes the archive's central directory; until close runs, the file is not a
        // readable zip.
        m_zip.close();
    }

    private static String entryName(Path entryName) {
        StringBuilder sb = new StringBuilder();
        // Joins the name elements with "/" whatever the platform separator is; a root, if any, is
        // dropped.
        for (Path part : entryName) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part.toString());
        }
        return sb.toString();
    }
}
