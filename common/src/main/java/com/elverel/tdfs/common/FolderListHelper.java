package com.elverel.tdfs.common;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a folder list file, as UTF-8 text lines: "fileType=", "timestamp=", "listType=" and
 * "folderCount=" first, then one "folder=<id>" line per folder and one
 * "operation=<type> <id>" line per folder operation.
 */
public final class FolderListHelper {
    private FolderListHelper() {
    }

    public static void writeFolderList(Path file, FolderList folderList) throws IOException {
        // Opening the file this way creates it or truncates an existing one. A rewrite never
        // leaves lines from an older list behind.
        try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            writeLine(writer, "fileType=" + folderList.getFileType());
            writeLine(writer, "timestamp=" + folderList.getTimestamp());
            writeLine(writer, "listType=" + folderList.getListType());
            writeLine(writer, "folderCount=" + folderList.getFolderCount());
            // getFolderIds must not be null. An empty list writes only the four header lines.
            for (String folderId : folderList.getFolderIds()) {
                writeLine(writer, "folder=" + folderId);
            }
            if (folderList.getFolderOperations() != null) {
                for (FolderOperation operation : folderList.getFolderOperations()) {
                    // The type is printed by its enum name, for example "operation=Delete 42" for
                    // folder id 42.
                    writeLine(writer, "operation=" + operation.getType() + " " + operation.getFolderId());
                }
            }
        }
    }

    private static void writeLine(BufferedWriter writer, String line) throws IOException {
        writer.write(line);
        // newLine writes the platform line separator, so the line ending depends on the system
        // that writes the file.
        writer.newLine();
    }
}
