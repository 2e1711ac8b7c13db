package com.elverel.service.deploy;

import com.google.common.base.Preconditions;
import com.elverel.service.ServiceEnvironment;
import com.elverel.service.ServiceIdentity;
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

/**
 * Creates service environments and installs services for use at run-time.
 */
public final class ServiceConstructor {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceConstructor.class);
    private final IFileSystemDirectoryLinker m_linker;

    /**
     * Constructs a ServiceConstructor instance.
     * @param linker An IFileSystemDirectoryLinker instance that will be used to link packages to a service environment.
     */
    public ServiceConstructor(IFileSystemDirectoryLinker linker) {
        m_linker = linker;
    }

    /**
     * Creates a new instance of the specified service in services root directory.
     *
     * @param servicesRoot Absolute path to where the services will be created
     * @param manifest ServiceManifest instance for the service being created.
     * @param instanceId Service instance identifier.
     * @param version Version of the service.
     * @return Service Environment that was created.
     */
    public ServiceEnvironment createInstance(Path servicesRoot,
                                            ServiceManifest manifest,
                                            int instanceId,
                                            String version) {
        Preconditions.checkNotNull(manifest);
        // Runs before any path is built, so an invalid instanceId creates nothing on disk.
        ServiceIdentity.validateInstanceId(instanceId);
        String serviceDirName = ServiceIdentity.getDirectoryName(manifest.getBaseName(), instanceId, version);
        Path serviceDir = servicesRoot.resolve(serviceDirName);

        LOG.debug("Creating service environment {}", serviceDir);
        try {
            Files.createDirectories(serviceDir);
            // The manifest is saved before the environment is built, because
            // newEnvironmentFromDirectory reads the service directory that holds it.
            manifest.saveJson(Services.getManifestPath(serviceDir));

            ServiceEnvironment serviceEnvironment = ServiceEnvironment.newEnvironmentFromDirectory(serviceDir);
            // Repeated calls are tolerated, since createDirectories does not fail on directories
            // that already exist.
            Files.createDirectories(serviceEnvironment.getCacheDir());
            Files.createDirectories(serviceEnvironment.getConfigDir());
            Files.createDirectories(serviceEnvironment.getCrashDumpDir());
            Files.createDirectories(serviceEnvironment.getDataDir());
            Files.createDirectories(serviceEnvironment.getLogDir());
            Files.createDirectories(serviceEnvironment.getTempDir());
            LOG.info("Successfully created service environment {}", serviceEnvironment);
            return serviceEnvironment;
        } catch (IOException ex) {
            // A failure part way through leaves the service directory and saved manifest behind;
            // destroyInstance can remove them because the manifest exists.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates junctions from packages to the install directory.
     *
     * @param packagesRoot Path of the directory containing installed packages.
     * @param packages List of packages to be linked
     * @param serviceDir Directory of the service environment to link the packages to
     */
    public void linkPackageDirectories(Path packagesRoot,
                                       Iterable<com.elverel.service.Package> packages,
                                       Path serviceDir) {
        LOG.debug("Linking packages to service environment {} from {}", serviceDir, packagesRoot);
        // An empty iterable links nothing and still logs success.
        for(com.elverel.service.Package aPackage : packages) {
            String packageDirectoryName = Services.getPackageDirectoryName(aPackage.getName(), aPackage.getVersion());
            // Source is packagesRoot joined with the name from getPackageDirectoryName;
            // destination uses only the package name, so two versions of one package map to the
            // same link.
            Path source = packagesRoot.resolve(packageDirectoryName);
            Path destination = serviceDir.resolve(aPackage.getName());
            // With the Windows linker, an existing directory at destination is left as is, so a
            // link to another version is not replaced.
            m_linker.createLink(source, destination);
        }
        LOG.info("Successfully linked packages to service environment {}", serviceDir);
    }

    /**
     * Installs the service.
     *
     * @param environment ServiceEnvironment instance associated with the service to install.
     */
    public void installService(ServiceEnvironment environment) {
        Preconditions.checkNotNull(environment, "Service directory cannot be null.");
        LOG.info("Installing service {}", environment);
        ServiceManifest manifest = environment.getManifest();
        try {
            // The install action runs in the service directory and must finish within the
            // manifest's install timeout, or a TimeoutException is rethrown unchecked.
            int exitCode = TabProcessRunner.newInstance()
                    .withDirectory(environment.getServiceDir())
                    .withCommandLine(Services.getActionCommandLine(environment, manifest.getActions().getInstall()))
                    .execute(manifest.getInstallTimeoutSeconds(), TimeUnit.SECONDS);
            if (exitCode != 0) {
                throw new RuntimeException("Install action for service " + environment + " exited with code " + exitCode);
            }
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new RuntimeException(e);
        }
        LOG.info("Successfully installed service {}", environment);
    }

    /**
     * Starts the service.
     *
     * @param environment ServiceEnvironment instance associated with the service to start.
     */
    public void startService(ServiceEnvironment environment) {
        Preconditions.checkNotNull(environment, "Service directory cannot be null.");
        LOG.info("Staring service {}", environment);
        ServiceManifest manifest = environment.getManifest();
        try {
            // Start uses the same process runner as install but with the start action and start
            // timeout from the manifest.
            int exitCode = TabProcessRunner.newInstance()
                    .withDirectory(environment.getServiceDir())
                    .withCommandLine(Services.getActionCommandLine(environment, manifest.getActions().getStart()))
                    .execute(manifest.getStartTimeoutSeconds(), TimeUnit.SECONDS);
            if (exitCode != 0) {
                throw new RuntimeException("Start action for service " + environment + " exited with code " + exitCode);
            }
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new RuntimeException(e);
        }
        LOG.info("Successfully started service {}", environment);
    }
}
