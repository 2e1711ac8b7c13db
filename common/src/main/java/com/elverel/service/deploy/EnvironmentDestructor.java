/*
 * Tears down a services environment. When a manifest is saved for the given root, it loads it and
 * deletes each root directory that manifest lists, then deletes the root itself.
 */
package com.elverel.service.deploy;

import com.elverel.service.CrossPlatformUtils;
import com.elverel.service.EnvironmentManifest;
import com.elverel.service.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class EnvironmentDestructor {
    public void destroy(Path environmentRoot) {
        Path environmentManifestPath = Services.getEnvironmentManifestPath(environmentRoot);
        // Without a saved manifest the listed directories can't be known, so only the root is
        // deleted.
        if(Files.exists(environmentManifestPath)) {
            EnvironmentManifest environmentManifest = EnvironmentManifest.loadJson(environmentManifestPath);
            // Delete the directories specified in the environment manifest
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getTemp()));
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getLog()));
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getData()));
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getCrashDump()));
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getConfiguration()));
            CrossPlatformUtils.deleteDirRecursively(Paths.get(environmentManifest.getRoots().getCache()));
        }
        // Runs whether or not a manifest was found; the manifest-listed roots are separate paths
        // and are handled above.
        CrossPlatformUtils.deleteDirRecursively(environmentRoot);
    }
}
