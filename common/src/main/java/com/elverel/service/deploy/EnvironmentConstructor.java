package com.elverel.service.deploy;

import com.google.common.base.Preconditions;
import com.elverel.service.EnvironmentManifest;
import com.elverel.service.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates services environments.
 * <p/>
 * Service environment is a root directory that houses all of the service directories.
 */
public final class EnvironmentConstructor {
    private static final Logger LOG = LoggerFactory.getLogger(EnvironmentConstructor.class);

    public EnvironmentConstructor() {}

    /**
     * Creates the provided service environment.
     *
     * @param environmentRoot Absolute path to where the environment will be created
     * @param environmentManifest EnvironmentManifest instance for the environment being created
     */
    public void create(Path environmentRoot,
                       EnvironmentManifest environmentManifest) {
        Preconditions.checkNotNull(environmentRoot, "environmentRoot cannot be null.");
        Preconditions.checkNotNull(environmentManifest, "environmentManifest cannot be null.");

        LOG.debug("Creating service environment {}", environmentRoot);
        try {
            // Files.createDirectories succeeds when the directory already exists, so calling
            // create again on an existing environment does not fail here.
            Files.createDirectories(environmentRoot);
            // Create the directories specified in the environment manifest
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getCache()));
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getConfiguration()));
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getCrashDump()));
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getData()));
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getLog()));
            Files.createDirectories(Paths.get(environmentManifest.getRoots().getTemp()));
        } catch (IOException ex) {
            // Any IOException, even one after some directories already exist, is rethrown
            // unchecked and leaves those directories in place; the manifest is not saved.
            throw new RuntimeException(ex);
        }

        // The manifest is written only after every directory exists, so its presence marks an
        // environment whose creation finished.
        environmentManifest.saveJson(Services.getEnvironmentManifestPath(environmentRoot));
        LOG.info("Successfully created service environment {}", environmentRoot);
    }
}
