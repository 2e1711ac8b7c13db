/*
 * Tears down service instances and runs their uninstall and stop actions. destroyInstance deletes
 * an instance's standard subdirectories and then its directory. uninstallService and stopService
 * each run the command named by the matching action in the instance's manifest, from the service
 * directory and within the manifest's timeout. Both a non-zero exit and a launch or wait error
 * surface as RuntimeException, so callers see one unchecked exception type.
 */
package com.elverel.service.deploy;

import com.google.common.base.Preconditions;
import com.elverel.service.CrossPlatformUtils;
import com.elverel.service.ServiceEnvironment;
import com.elverel.service.ServiceManifest;
import com.elverel.service.Services;
import com.elverel.service.TabProcessRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDestructor {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceConstructor.class);

    /**
     * Destroys an instance of a service by deleting its directories and the service directory itself.
     *
     * @param serviceDir Absolute path of the service
     */
    public void destroyInstance(Path serviceDir) {
        LOG.debug("Destroying service environment {}", serviceDir);
        // The environment is rebuilt from the saved manifest, so the subdirectory paths are known
        // only when that manifest file exists; otherwise only the service directory is deleted.
        if(Files.exists(Services.getManifestPath(serviceDir))) {
            ServiceEnvironment serviceEnvironment = ServiceEnvironment.newEnvironmentFromDirectory(serviceDir);
            Preconditions.checkNotNull(serviceEnvironment);
            // Subdirectories are deleted in the reverse of the order in which ServiceConstructor
            // creates them, before the directory that holds them.
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getTempDir());
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getLogDir());
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getDataDir());
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getCrashDumpDir());
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getConfigDir());
            CrossPlatformUtils.deleteDirRecursively(serviceEnvironment.getCacheDir());
        }
        // Reached in both branches, so a directory without a manifest is still removed.
        CrossPlatformUtils.deleteDirRecursively(serviceDir);
        LOG.info("Service environment destroyed {}", serviceDir);
    }

    /**
     * Uninstalls the service.
     *
     * @param environment ServiceEnvironment instance associated with the service to Uninstall.
     */
    public void uninstallService(ServiceEnvironment environment) {
        Preconditions.checkNotNull(environment, "Service directory cannot be null.");
        LOG.info("Uninstalling service {}", environment);
        ServiceManifest manifest = environment.getManifest();
        try {
            // Builds the uninstall command from the environment and the manifest's uninstall
            // action, and waits up to the manifest's uninstall timeout in seconds.
            int exitCode = TabProcessRunner.newInstance()
                    .withDirectory(environment.getServiceDir())
                    .withCommandLine(Services.getActionCommandLine(environment, manifest.getActions().getUninstall()))
                    .execute(manifest.getUninstallTimeoutSeconds(), TimeUnit.SECONDS);
            // A non-zero exit code is treated as failure; zero is the only success value.
            if (exitCode != 0) {
                throw new RuntimeException("Uninstall action for service " + environment + " exited with code " + exitCode);
            }
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            // Checked exceptions from launching or waiting, including a timeout or interruption,
            // are rethrown unchecked with the cause attached.
            throw new RuntimeException(e);
        }
        LOG.info("Successfully Uninstalled service {}", environment);
    }

    /**
     * Stop the service.
     *
     * @param environment ServiceEnvironment instance associated with the service to Stop.
     */
    public void stopService(ServiceEnvironment environment) {
        Preconditions.checkNotNull(environment, "Service directory cannot be null.");
        LOG.info("Stopping service {}", environment);
        ServiceManifest manifest = environment.getManifest();
        try {
            // Same pattern as uninstallService, but with the stop action and the stop timeout.
            int exitCode = TabProcessRunner.newInstance()
                    .withDirectory(environment.getServiceDir())
                    .withCommandLine(Services.getActionCommandLine(environment, manifest.getActions().getStop()))
                    .execute(manifest.getStopTimeoutSeconds(), TimeUnit.SECONDS);
            if (exitCode != 0) {
                throw new RuntimeException("Stop action for service " + environment + " exited with code " + exitCode);
            }
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new RuntimeException(e);
        }
        LOG.info("Successfully Stopped service {}", environment);
    }
}
