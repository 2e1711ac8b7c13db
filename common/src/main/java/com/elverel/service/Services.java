package com.elverel.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.sun.jna.Platform;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.exec.CommandLine;

/**
 * Commonly used variables and methods for interfacing with service environments.
 */
public final class Services
{
    /**Min number of chars of for the service Directory name prefix **/
    public static final int MIN_SERVICE_BASE_NAME_LENGTH = 3;
    /**Max number of chars of for the service Directory name prefix **/
    public static final int MAX_SERVICE_BASE_NAME_LENGTH = 20;
    /**Max number for the ids of service directories **/
    public static final int MAX_INSTANCE_ID = 99;
    /** max length of a version number */
    public static final int MAX_SERVICE_VERSION_LENGTH = 50;

    private Services()
    {
        // Thrown so that even reflective construction of this static holder fails.
        throw new IllegalStateException("Cannot initialize an environment of the static class.");
    }

    /** Get path to a service manifest from a service root directory
     *
     **/
    public static Path getManifestPath(Path serviceDir)
    {
        return serviceDir.resolve("manifest.json");
    }

    /** Get path to base environment manifest from service environments root directory
     *
     **/
    public static Path getEnvironmentManifestPath(Path servicesDir)
    {
        return servicesDir.resolve("environment.json");
    }

    /**
     * Validates the given package name, throws IllegalArgumentException if invalid.
     */
    public static void validatePackageName(String cleanPackageName)
    {
        ServiceIdentity.validateBaseName(cleanPackageName);
    }

    /**
     * Validates the given package version, throws IllegalArgumentException if invalid.
     */
    public static void validatePackageVersion(String cleanPackageVersion)
    {
        ServiceIdentity.validateVersion(cleanPackageVersion);
    }

    /**
     * Get the name for the package subdirectory
     */
    public static String getPackageDirectoryName(String cleanPackageName, String cleanPackageVersion)
    {
        // Validate the package name and version
        Services.validatePackageName(cleanPackageName);
        // The version check is given the version string, so it is validated on its own.
        Services.validatePackageVersion(cleanPackageVersion);

        // For example, name "svc" and version "1.2" give "svc.1.2".
        return cleanPackageName + "." + cleanPackageVersion;
    }

    /**
     * Get a properly formatted action command line string.
     * @param serviceEnvironment - ServiceEnvironment to use for substitution map.
     * @param action - Action string to format.
     * @return Formatted action string.
     */
    public static String getActionCommandLine(ServiceEnvironment serviceEnvironment, String action)
    {
        // This check is on the environment, even though its message names the action.
        Preconditions.checkNotNull(serviceEnvironment, "Action cannot be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(action), "Action cannot be null or empty.");
        final Map<String, String> substitutionMap = new HashMap<>();
        substitutionMap.put("root", serviceEnvironment.getServiceDir().toString());
        substitutionMap.put("basename", serviceEnvironment.getBaseName());
        // Tokens such as ${exe.ext} and ${cmd.ext} expand to platform suffixes, for example ".exe"
        // and ".cmd" on Windows and "" and ".sh" elsewhere.
        substitutionMap.put("exe.ext", Platform.isWindows() ? ".exe" : "");
        substitutionMap.put("cmd.ext", getCmdFileExtension());

        // Substitution happens while parsing, so variables in both the executable and the
        // arguments are expanded.
        final CommandLine cmdLine = CommandLine.parse(action, substitutionMap);
        final StringBuilder cmdLineBuilder = new StringBuilder();

        // Only the executable is wrapped in double quotes, so a path containing spaces stays one
        // token. Arguments are added as CommandLine returns them.
        cmdLineBuilder.append('"');
        cmdLineBuilder.append(cmdLine.getExecutable());
        cmdLineBuilder.append('"');
        for (final String arg : cmdLine.getArguments())
        {
            cmdLineBuilder.append(' ');
            cmdLineBuilder.append(arg);
        }
        return cmdLineBuilder.toString();
    }

    /**
     * Gets the extension including decimal point for command file starters.
     * Cmd on windows, and sh script on linux and mac.
     * @return Special extension for running external scripts.
     */
    public static String getCmdFileExtension()
    {
        // Windows is the only platform that gets ".cmd", and every other platform gets ".sh".
        return Platform.isWindows() ? ".cmd" : ".sh";
    }
}
