package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Deletes files older than a maximum age from directories: on demand, and periodically from the
 * directories listed in "purge_directories.dirs" (comma separated) and the temp directory
 * ("java.io.tmpdir"), with the age limit "purge_directories.max_age_h".
 */
@Service
public class PurgeDirectoryService implements IPurgeDirectoryService {

    static final String DIRECTORIES_PARAM = "purge_directories.dirs";
    static final String MAX_AGE_PARAM = "purge_directories.max_age_h";

    private final Log m_logger = LogFactory.getLog(getClass());

    private final IApp m_app;

    @Autowired
    public PurgeDirectoryService(IApp app) {
        m_app = app;
    }

    @Override
    public void purgeConfiguredAndTempDirectories() {
        // The age is in hours; 0 makes every file modified before this call eligible.
        long maxAgeInHours = m_app.getLong(MAX_AGE_PARAM);
        String directories = m_app.getString(DIRECTORIES_PARAM);
        if (directories != null) {
            // Entries are trimmed and blank ones skipped, so "/a, ,/b," purges only /a and /b.
            for (String dir : directories.split(",")) {
                if (!dir.trim().isEmpty()) {
                    purgeDirectory(dir.trim(), maxAgeInHours);
                }
            }
        }
        // The temp directory is purged every time, even when no directories are configured.
        purgeDirectory(System.getProperty("java.io.tmpdir"), maxAgeInHours);
    }

    /**
     * Deletes the files under parentDir, at any depth, last modified more than maxAgeInHours ago,
     * then the subdirectories that this leaves empty and that are as old; parentDir itself stays.
     * A file that cannot be deleted is logged and skipped.
     */
    @Override
    public void purgeDirectory(String parentDir, long maxAgeInHours) {
        final Path root = Paths.get(parentDir);
        // A missing path or a regular file is ignored without logging.
        if (!Files.isDirectory(root)) {
            return;
        }
        // For example, 24 hours makes anything last modified before this moment yesterday
        // eligible.
        final long cutOff = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(maxAgeInHours);
        try {
            Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
                // Each directory's age is taken before its old entries are deleted, which touches it.
                private final Map<Path, Long> m_directoryModifiedAt = new HashMap<Path, Long>();

                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    m_directoryModifiedAt.put(dir, attrs.lastModifiedTime().toMillis());
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    // Only files strictly older than the cutoff go; a file modified exactly at it
                    // stays.
                    if (attrs.lastModifiedTime().toMillis() < cutOff) {
                        delete(file);
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) {
                    m_logger.warn("Cannot read " + file + " while purging " + root + ": " + exc.getMessage());
                    // Continuing means an unreadable entry skips only itself instead of ending the
                    // walk.
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    // The root check comes first, so root is never deleted. preVisitDirectory has
                    // recorded every other dir, so the unboxed time is present. isEmpty runs last,
                    // and an IOException from it ends the whole walk and is logged below.
                    if (!dir.equals(root) && m_directoryModifiedAt.remove(dir) < cutOff && isEmpty(dir)) {
                        delete(dir);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            m_logger.warn("Failed to purge directory " + root, e);
        }
    }

    private boolean isEmpty(Path dir) throws IOException {
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
            return !entries.iterator().hasNext();
        }
    }

    private void delete(Path path) {
        try {
            Files.delete(path);
        } catch (IOException e) {
            m_logger.warn("Cannot delete " + path + ": " + e.getMessage());
        }
    }
}
