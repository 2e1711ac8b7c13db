/*
 * Installs, removes, starts and stops a Windows service through the Service Control Manager, using
 * the name, command line and manifest settings held by the ServiceEnvironment. Each public
 * operation opens a manager handle and then a handle to the named service inside nested
 * try-with-resources blocks, so both handles are closed in reverse order even when a Win32 call
 * fails. A failed native call becomes a Win32Exception built from the thread's last error, except
 * for a few expected error codes that are tolerated. start and stop poll the service status every
 * 100 ms until the target state is reached or the manifest timeout runs out.
 */
package com.elverel.service;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.W32Errors;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.Winsvc;
import com.elverel.jna.Advapi32Ext;
import com.elverel.jna.WinsvcExt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WindowsServiceManager implements IServiceManager {

    /**
     * Turns manifest timeouts given in seconds into nanoseconds for comparison with
     * System.nanoTime differences; because this constant is long the product is long, so 30 s
     * becomes 30,000,000,000 ns without int overflow.
     */
    private static final long NANOSECONDS_PER_SECOND = 1000_000_000;

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsServiceManager.class);

    /**
     * Supplies the service name used for every OpenService call and all manifest settings; it is
     * set once in the constructor.
     */
    private final ServiceEnvironment m_serviceEnvironment;

    public WindowsServiceManager(ServiceEnvironment environment) {
        m_serviceEnvironment = environment;
    }

    /**
     * Creates the service or, if it already exists, opens it, and then always rewrites the type,
     * start mode, command line, display name, description and failure actions. Running it again
     * therefore brings an existing registration in line with the current manifest. Any other
     * creation error, or any failed update, aborts with Win32Exception; an update that fails after
     * creation leaves the service registered.
     */
    @Override
    public void install() {
        LOGGER.debug("Installing service. ({})", m_serviceEnvironment.getName());
        String action = m_serviceEnvironment.getManifest().getActions().getRun();
        // The run action's command line is the binary path given to both CreateService and
        // ChangeServiceConfig, so the SCM launches exactly this command.
        String commandLine = Services.getActionCommandLine(m_serviceEnvironment, action);
        try (AutoClosableServiceHandle serviceManager = openServiceManager(983103 /* SC_MANAGER_ALL_ACCESS */)) {
            // Try to create the service.
            // If service already exists then try to open and update the existing service instead.
            Winsvc.SC_HANDLE serviceHandle = Advapi32Ext.INSTANCE.CreateService(
                    serviceManager.getHandle(),
                    m_serviceEnvironment.getName(),
                    m_serviceEnvironment.getManifest().getDisplayName(),
                    983551 /* SERVICE_ALL_ACCESS */,
                    16 /* SERVICE_WIN32_OWN_PROCESS */,
                    m_serviceEnvironment.getManifest().isAutoStart()
                            ? 2 /* SERVICE_AUTO_START */
                            : 3 /* SERVICE_DEMAND_START */,
                    1 /* SERVICE_ERROR_NORMAL */,
                    commandLine,
                    null,
                    null,
                    null,
                    null,
                    null);

            // A null handle means creation failed; the last error has to be read right away,
            // before another native call can overwrite it.
            if (serviceHandle == null) {
                int errorCode = Native.getLastError();
                switch (errorCode) {
                    case WinError.ERROR_SERVICE_EXISTS:
                        // Service already exists, let's try to update it.
                        LOGGER.debug("Service already exists, opening it instead ({})", m_serviceEnvironment.getName());
                        // The raw handle is taken here so that the created handle and the opened
                        // handle both go through the same try-with-resources below and are closed
                        // once.
                        serviceHandle = openServiceHandle(serviceManager, 983551 /* SERVICE_ALL_ACCESS */);
                        break;

                    default:
                        throw new Win32Exception(errorCode);
                }
            }

            // The wrapper also rejects a null handle; the service handle closes before the manager
            // handle.
            try (AutoClosableServiceHandle service = new AutoClosableServiceHandle(serviceHandle)) {
                //
                // Update service configuration
                //
                LOGGER.debug("Updating service configuration ({})", m_serviceEnvironment.getName());
                // Re-applies the settings given to CreateService, which matters on the
                // already-exists path, where the old registration may still hold an outdated
                // command line, start mode or display name.
                if (!Advapi32Ext.INSTANCE.ChangeServiceConfig(
                        service.getHandle(),
                        16 /* SERVICE_WIN32_OWN_PROCESS */,
                        m_serviceEnvironment.getManifest().isAutoStart()
                                ? 2 /* SERVICE_AUTO_START */
                                : 3 /* SERVICE_DEMAND_START */,
                        1 /* SERVICE_ERROR_NORMAL */,
                        commandLine,
                        null,
                        null,
                        null,
                        null,
                        null,
                        m_serviceEnvironment.getManifest().getDisplayName())) {
                    throw new Win32Exception(Native.getLastError());
                }

                //
                // Update service description
                //
                LOGGER.debug("Updating service description ({})", m_serviceEnvironment.getName());
                WinsvcExt.SERVICE_DESCRIPTION serviceDescription = new WinsvcExt.SERVICE_DESCRIPTION();
                serviceDescription.lpDescription = m_serviceEnvironment.getManifest().getDescription();
                // The description is not a CreateService parameter, so it is written in a separate
                // ChangeServiceConfig2 call.
                if (!Advapi32Ext.INSTANCE.ChangeServiceConfig2(
                        service.getHandle(),
                        1 /* SERVICE_CONFIG_DESCRIPTION */,
                        serviceDescription)) {
                    throw new Win32Exception(Native.getLastError());
                }

                //
                // Update service failure actions
                //

                LOGGER.debug("Updating service failure actions. ({})", m_serviceEnvironment.getName());
                // When automatic restart is off, zero actions with a non-null array are passed, so
                // any existing failure actions are deleted.
                WinsvcExt.SERVICE_FAILURE_ACTIONS failureActions = new WinsvcExt.SERVICE_FAILURE_ACTIONS();
                failureActions.cActions = 0;
                // One SC_ACTION is allocated so the array pointer is non-null even when the count
                // stays at 0.
                failureActions.lpsaActions = new WinsvcExt.SC_ACTION.ByReference();
                if (m_serviceEnvironment.getManifest().isAutoRestartOnExit()) {
                    failureActions.cActions = 1;
                    // toArray with a count of 1 returns an array whose first element is the struct
                    // already referenced by lpsaActions, so setting its fields sets up the single
                    // restart action.
                    WinsvcExt.SC_ACTION[] actions = (WinsvcExt.SC_ACTION[]) failureActions.lpsaActions.toArray(failureActions.cActions);
                    actions[0].Type = 1 /* SC_ACTION_RESTART */;
                    // Delay is in milliseconds; a manifest delay of 5 seconds becomes 5000.
                    actions[0].Delay = m_serviceEnvironment.getManifest().getAutoRestartDelaySeconds() * 1000;
                }
                if (!Advapi32Ext.INSTANCE.ChangeServiceConfig2(
                        service.getHandle(),
                        2 /* SERVICE_CONFIG_FAILURE_ACTIONS */,
                        failureActions)) {
                    throw new Win32Exception(Native.getLastError());
                }
            }
        }
    }

    /**
     * Deletes the service registration. Any Win32Exception from opening the manager or the
     * service, or from DeleteService, reaches the catch below; only the code checked there is
     * swallowed, so uninstall can be repeated, and every other code is rethrown.
     */
    @Override
    public void uninstall() {
        try (AutoClosableServiceHandle serviceManager = openServiceManager(983103 /* SC_MANAGER_ALL_ACCESS */)) {
            try (AutoClosableServiceHandle service = openService(serviceManager, 983551 /* SERVICE_ALL_ACCESS */)) {
                if (!Advapi32Ext.INSTANCE.DeleteService(service.getHandle())) {
                    int lastError = Native.getLastError();
                    throw new Win32Exception(lastError);
                }
            }
        } catch (Win32Exception ex) {
            // getHR holds the error as an HRESULT, so the Win32 code is converted the same way
            // before comparing rather than comparing raw codes.
            if (ex.getHR().equals(W32Errors.HRESULT_FROM_WIN32(1060))) {
                // the service already doesn't exist, user can still run this command.
                return;
            }

            throw ex;
        }
    }

    @Override
    public void start() {
        // Execute rights on the manager are enough because the service handle is opened with only
        // start and query-status access.
        try (AutoClosableServiceHandle serviceManager = openServiceManager(536870912 /* GENERIC_EXECUTE */)) {
            try (AutoClosableServiceHandle service = openService(serviceManager, 20 /* SERVICE_START | SERVICE_QUERY_STATUS */)) {

                // Starts the service with no extra arguments; an already running service is not an
                // error, and the status loop below then sees it as running.
                if (!Advapi32Ext.INSTANCE.StartService(service.getHandle(), 0, null)) {
                    int lastError = Native.getLastError();
                    switch (lastError) {
                        case WinError.ERROR_SERVICE_ALREADY_RUNNING:
                            // Ignore the error. Service is already running.
                            break;

                        default:
                            throw new Win32Exception(lastError);
                    }
                }

                WinsvcExt.SERVICE_STATUS_BY_REFERENCE serviceStatus = new WinsvcExt.SERVICE_STATUS_BY_REFERENCE();
                long startNanoTime = System.nanoTime();
                // Queries at least once before any timeout check and returns as soon as the state
                // is running. A stopped state with exit code NO_ERROR also returns normally, while
                // a non-zero exit code throws with that code. With a 30 s timeout and 100 ms
                // sleeps, about 300 queries run before the timeout exception.
                do {
                    // get fresh service status data
                    if (!Advapi32Ext.INSTANCE.QueryServiceStatus(service.getHandle(), serviceStatus)) {
                        throw new Win32Exception(Native.getLastError());
                    }

                    if (serviceStatus.dwCurrentState == 4 /* SERVICE_RUNNING */) {
                        // service is running, we are done
                        return;
                    }

                    // check whether service stopped running
                    if (serviceStatus.dwCurrentState == 1 /* SERVICE_STOPPED */
                            && serviceStatus.dwWin32ExitCode != WinError.NO_ERROR) {
                        // service stopped unexpectedly, stopping the wait
                        throw new RuntimeException("Service stopped unexpectedly with exit code: "
                                + Integer.toString(serviceStatus.dwWin32ExitCode));
                    } else if (serviceStatus.dwCurrentState == 1 /* SERVICE_STOPPED */) {
                        // service is stopped, the wait is complete successfully
                        return;
                    }

                    // check whether waiting time is exceeded
                    final long currentNanoTime = System.nanoTime();
                    // Elapsed time is taken from nanoTime differences, which do not change when
                    // the wall clock is adjusted.
                    if (currentNanoTime - startNanoTime >= m_serviceEnvironment.getManifest().getStartTimeoutSeconds() * NANOSECONDS_PER_SECOND) {
                        throw new RuntimeException("Service did not reach running state in allocated time.");
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt abandons the wait with a RuntimeException; both handles are
                        // still closed by the enclosing try blocks.
                        throw new RuntimeException("Sleep is interrupted", e);
                    }
                } while (serviceStatus.dwCurrentState != 4 /* SERVICE_RUNNING */);
            }
        }
    }

    /**
     * Sends the stop control and waits until the service reports stopped or the stop timeout runs
     * out.
     */
    @Override
    public void stop() {
        try (AutoClosableServiceHandle serviceManager = openServiceManager(536870912 /* GENERIC_EXECUTE */)) {
            try (AutoClosableServiceHandle service = openService(serviceManager, 36 /* SERVICE_STOP | SERVICE_QUERY_STATUS */)) {
                WinsvcExt.SERVICE_STATUS_BY_REFERENCE serviceStatus = new WinsvcExt.SERVICE_STATUS_BY_REFERENCE();
                // On success ControlService fills serviceStatus with the latest state, so the loop
                // ends at once if that state is already stopped.
                if (!Advapi32Ext.INSTANCE.ControlService(service.getHandle(), 1 /* SERVICE_CONTROL_STOP */, serviceStatus)) {
                    int errorCode = Native.getLastError();
                    switch (errorCode) {
                        // A freshly built status holds state 0, not stopped, so the loop sleeps
                        // once and then queries the real state; a service that is already stopped
                        // ends the wait there.
                        case WinError.ERROR_SERVICE_NOT_ACTIVE:
                            // Not active - ignore and confirm the stopped state below.
                            break;

                        default:
                            throw new Win32Exception(errorCode);
                    }
                }

                long startNanoTime = System.nanoTime();
                while (serviceStatus.dwCurrentState != 1 /* SERVICE_STOPPED */) {
                    // check whether waiting time is exceeded
                    final long currentNanoTime = System.nanoTime();
                    // Unlike start, the timeout is checked before sleeping and querying, so a zero
                    // timeout fails on the first pass unless the stop has already finished.
                    if (currentNanoTime - startNanoTime >= m_serviceEnvironment.getManifest().getStopTimeoutSeconds() * NANOSECONDS_PER_SECOND) {
                        throw new RuntimeException("Service did not reached stopped state in allocated time.");
                    }

                    // sleep a little
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Sleep is interrupted", e);
                    }

                    // get fresh service status data
                    if (!Advapi32Ext.INSTANCE.QueryServiceStatus(service.getHandle(), serviceStatus)) {
                        throw new Win32Exception(Native.getLastError());
                    }
                }
            }
        }
    }

    /**
     * Null machine and database names open the local computer's active service database with the
     * requested rights; a failure throws rather than returning null, so callers always get a
     * usable wrapper.
     */
    private static AutoClosableServiceHandle openServiceManager(int access) {
        Winsvc.SC_HANDLE handle = Advapi32Ext.INSTANCE.OpenSCManager(null, null, access);
        if (handle == null) {
            throw new Win32Exception(Native.getLastError());
        }

        return new AutoClosableServiceHandle(handle);
    }

    /**
     * Wrapping variant, used where the service handle's lifetime is tied to a try-with-resources
     * block.
     */
    private AutoClosableServiceHandle openService(AutoClosableServiceHandle serviceManager, int access) {
        if (serviceManager == null) {
            throw new IllegalArgumentException("serviceManager is null.");
        }

        Winsvc.SC_HANDLE handle = openServiceHandle(serviceManager, access);
        return new AutoClosableServiceHandle(handle);
    }

    /**
     * Opens the service named by the environment; the caller owns the returned raw handle and must
     * close it.
     */
    private Winsvc.SC_HANDLE openServiceHandle(AutoClosableServiceHandle serviceManager, int access) {
        if (serviceManager == null) {
            throw new IllegalArgumentException("serviceManager is null.");
        }

        Winsvc.SC_HANDLE handle = Advapi32Ext.INSTANCE.OpenService(serviceManager.getHandle(), m_serviceEnvironment.getName(), access);
        if (handle == null) {
            throw new Win32Exception(Native.getLastError());
        }

        return handle;
    }

    // Helper class for auto closing a service handle.
    private static class AutoClosableServiceHandle implements AutoCloseable {
        /**
         * Set to null by close, so a second close does nothing and getHandle afterwards throws
         * IllegalStateException.
         */
        private Winsvc.SC_HANDLE m_handle;

        public AutoClosableServiceHandle(Winsvc.SC_HANDLE handle) {
            if (handle == null) {
                throw new IllegalArgumentException("handle cannot be null.");
            }
            m_handle = handle;
        }

        public Winsvc.SC_HANDLE getHandle() {
            if (m_handle == null) {
                throw new IllegalStateException("handle is already closed.");
            }

            return m_handle;
        }

        @Override
        public void close() {
            if (m_handle != null) {
                Advapi32Ext.INSTANCE.CloseServiceHandle(m_handle);
                m_handle = null;
            }
        }
    }
}
