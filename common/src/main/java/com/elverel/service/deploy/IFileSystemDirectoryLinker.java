package com.elverel.service.deploy;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Links a directory to another place in the file system (a junction on Windows).
 */
public interface IFileSystemDirectoryLinker {
    /**
     * Argument order is the existing target first, then the link path to create.
     */
    void createLink(Path target, Path linkName);

    void deleteLink(Path linkName);

    boolean isLink(Path linkName) throws IOException;

    String getLinkTarget(Path linkName) throws IOException;
}
