package com.elverel.core.configuration;

import com.elverel.core.AppImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ResourceUtils;

/**
 * An {@link IApp} over its own property files that reads them again whenever one of them changes
 * on disk, and then tells its {@link IConfigReloadListener}.
 *
 * Each file is named as the program names its property files: the name (for example
 * "connections.properties") is looked up as a system property giving the file's location, the same
 * one that the AppConfig's @PropertySource placeholder resolves; without that system property the
 * name is taken as a path itself.
 */
public class FileWatcherAppImpl extends AppImpl {

    /**
     * getClass() names the log after the runtime class, so a subclass logs under its own name.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Order matters: load() reads the files in this order into one Properties, so a key in a later
     * file overrides the same key in an earlier one.
     */
    private final List<String> m_fileNames;
    private final List<Path> m_files = new ArrayList<>();
    private IConfigReloadListener m_reloadListener;
    private WatchService m_watchService;

    public FileWatcherAppImpl(List<String> fileNames) {
        m_fileNames = fileNames;
    }

    public void setReloadListener(IConfigReloadListener reloadListener) {
        m_reloadListener = reloadListener;
    }

    /**
     * Reads the files and starts watching their directories.
     *
     * @throws IOException if a file cannot be read or watched
     */
    public void init() throws IOException {
        for (String fileName : m_fileNames) {
            // For example "connections.properties" with
            // -Dconnections.properties=/etc/app/connections.properties reads that path; without
            // the system property the name itself is the location.
            String location = System.getProperty(fileName, fileName);
            // Stored absolute and normalized so that watch() can compare these entries to the path
            // it builds from the directory and the event's file name. The location must resolve to
            // a file on disk, or getFile throws.
            m_files.add(ResourceUtils.getFile(location).toPath().toAbsolutePath().normalize());
        }
        // Reading before any watching starts means a missing or unreadable file fails init()
        // before the thread exists.
        load();

        m_watchService = FileSystems.getDefault().newWatchService();
        // A WatchService watches directories, not files; the set registers a directory once even
        // when several files share it.
        Set<Path> directories = new LinkedHashSet<>();
        for (Path file : m_files) {
            directories.add(file.getParent());
        }
        for (Path directory : directories) {
            // ENTRY_CREATE is watched as well as ENTRY_MODIFY, so a file replaced by a newly
            // created one is also read again.
            directory.register(m_watchService, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_MODIFY);
        }

        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "config-file-watcher");
        // A daemon thread does not keep the JVM running at shutdown.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Stops watching.
     */
    public void close() throws IOException {
        // Before init() there is nothing to close. Closing makes take() throw
        // ClosedWatchServiceException, which ends the watcher thread.
        if (m_watchService != null) {
            m_watchService.close();
        }
    }

    /**
     * Reads every file, not only the changed one. If any file fails, setProperties is not reached
     * and the settings already set stay.
     */
    private void load() throws IOException {
        Properties properties = new Properties();
        for (Path file : m_files) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            }
        }
        setProperties(properties);
    }

    private void watch() {
        try {
            while (true) {
                // Blocks until some watched directory has events.
                WatchKey key = m_watchService.take();
                Path directory = (Path) key.watchable();
                for (WatchEvent<?> event : key.pollEvents()) {
                    // OVERFLOW means events were lost, and its context holds no file name to
                    // resolve.
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                        continue;
                    }
                    // The context is the name relative to the directory. Resolving it against the
                    // registered parent gives the same absolute form as the entries in m_files.
                    Path changed = directory.resolve((Path) event.context());
                    // Changes to other files in the same directory are ignored.
                    if (m_files.contains(changed)) {
                        reload(changed);
                    }
                }
                // Without reset the key is not queued again and no further events from this
                // directory arrive.
                key.reset();
            }
        } catch (ClosedWatchServiceException | InterruptedException e) {
            // Reached when close() shuts the service or the thread is interrupted; either one ends
            // the watcher.
            m_logger.info("Stopped watching " + m_files);
        }
    }

    /**
     * Runs on the watcher thread. One save can raise several events, and each of them reads all
     * the files again.
     */
    private void reload(Path changed) {
        try {
            load();
        } catch (IOException e) {
            // A file caught in the middle of being written keeps the settings read before; the
            // write's own event reads it again.
            m_logger.warn("Could not read " + changed + " again", e);
            return;
        }
        m_logger.info("Read " + changed + " again");
        if (m_reloadListener != null) {
            m_reloadListener.configFileReloaded(changed);
        }
    }
}
