/*
 * Exposes install, uninstall, start, stop and run as annotated commands over one service
 * environment. The first four build a platform service manager on each call and delegate to it,
 * while run passes the environment and implementation to a Windows runner. On any platform but
 * Windows, every command throws UnsupportedOperationException.
 */
package com.elverel.service;

import com.google.common.base.Preconditions;
import com.sun.jna.Platform;
import com.elverel.commandline.Command;

/**
 * Container for service manager commands.
 *
 */
public class SystemServiceManagerCommands
{
    /**
     * Neither field is checked for null here; a null environment is caught only when
     * getServiceManager runs.
     */
    private final ServiceEnvironment m_serviceEnvironment;
    private final IServiceImplementation m_serviceImplementation;

    public SystemServiceManagerCommands(final ServiceEnvironment serviceEnvironment,
        final IServiceImplementation serviceImplementation)
    {
        m_serviceEnvironment = serviceEnvironment;
        m_serviceImplementation = serviceImplementation;
    }

    @Command(description = "Installs the service environment.")
    public void install(final String... args)
    {
        // A new manager is built for every command, so no manager state carries from one call,
        // such as install, to the next, such as start.
        getServiceManager(m_serviceEnvironment).install();
    }

    @Command(description = "Uninstalls the service environment.")
    public void uninstall(final String... args)
    {
        getServiceManager(m_serviceEnvironment).uninstall();
    }

    @Command(description = "Starts the service environment.")
    public void start(final String... args)
    {
        getServiceManager(m_serviceEnvironment).start();
    }

    @Command(description = "Stops the service environment.")
    public void stop(final String... args)
    {
        getServiceManager(m_serviceEnvironment).stop();
    }

    @Command(description = "runs the environment")
    public void run(final String... args)
    {
        // run does not go through getServiceManager, so its null check on the environment is not
        // applied here.
        if (Platform.isWindows())
        {
            new WindowsServiceRunner(m_serviceEnvironment, m_serviceImplementation).run();
        }
        else
        {
            throw new UnsupportedOperationException("Service platform is not supported.");
        }
    }

    /** Construct ServiceManager for current platform with given service environment. */
    private static IServiceManager getServiceManager(final ServiceEnvironment serviceEnvironment)
    {
        Preconditions.checkNotNull(serviceEnvironment,
            "serviceEnvironment cannot be null");
        if (Platform.isWindows())
        {
            return new WindowsServiceManager(serviceEnvironment);
        }

        throw new UnsupportedOperationException("Service platform is not supported.");
    }
}
