package com.elverel.core.configuration;

import java.nio.file.Path;

/**
 * Told by {@link FileWatcherAppImpl} after a watched property file changed and was read again.
 */
public interface IConfigReloadListener {

    /**
     * Called on the watcher thread with the absolute, normalized path, only after every file was
     * read successfully.
     */
    void configFileReloaded(Path configFile);
}
