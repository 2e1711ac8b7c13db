/*
 * Runs the process as a Windows service: run hands a ServiceMain callback to the service control
 * dispatcher, which calls it on its own thread, and falls back to the console runner when there is
 * no Service Control Manager connection. ServiceMain reports start-pending, starts the
 * implementation and reports running. It then blocks until the ServiceControl handler signals stop
 * or shutdown through the shared m_stopWaitObject monitor and the m_stopRequested flag. Finally it
 * stops the implementation and reports stopped, with exit codes that record any failure, and run
 * waits for the ServiceMain thread before returning.
 */
package com.elverel.service;

import com.google.common.base.Preconditions;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.Winsvc;
import com.elverel.jna.Advapi32Ext;
import com.elverel.jna.WinsvcExt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WindowsServiceRunner implements IServiceRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsServiceRunner.class);

    /**
     * Monitor shared by the control handler thread, which sets m_stopRequested and notifies, and
     * the ServiceMain thread, which waits on it.
     */
    private final Object m_stopWaitObject = new Object();
    /** Set under m_stopWaitObject when a stop or shutdown control arrives. */
    private boolean m_stopRequested;
    private final ServiceEnvironment m_serviceEnvironment;
    private final IServiceImplementation m_serviceImplementation;
    /**
     * Created in run before the dispatcher starts, and used again in its finally block to wait for
     * the ServiceMain thread.
     */
    private ServiceMain m_serviceMain;

    public WindowsServiceRunner(ServiceEnvironment serviceEnvironment, IServiceImplementation serviceImplementation) {
        Preconditions.checkNotNull(serviceEnvironment, "serviceEnvironment cannot be null");
        Preconditions.checkNotNull(serviceImplementation, "serviceImplementation cannot be null");

        m_serviceEnvironment = serviceEnvironment;
        m_serviceImplementation = serviceImplementation;
    }

    @Override
    public void run() {
        m_serviceMain = new ServiceMain();
        WinsvcExt.SERVICE_TABLE_ENTRY entry = new WinsvcExt.SERVICE_TABLE_ENTRY();
        entry.lpServiceName = m_serviceEnvironment.getName();
        entry.lpServiceProc = m_serviceMain;

        try {
            // toArray(2) adds a second, zero-filled entry that serves as the null terminator the
            // dispatcher requires at the end of its table.
            WinsvcExt.SERVICE_TABLE_ENTRY[] serviceTableEntries = (WinsvcExt.SERVICE_TABLE_ENTRY[]) entry.toArray(2);
            // When connected to the SCM, this call blocks until the service has stopped and runs
            // the callback on a separate thread.
            if (!Advapi32Ext.INSTANCE.StartServiceCtrlDispatcher(serviceTableEntries)) {
                int lastError = Native.getLastError();
                switch (lastError) {
                    case WinError.ERROR_FAILED_SERVICE_CONTROLLER_CONNECT:
                        // User is running the service from within console.
                        ConsoleServiceRunner consoleRunner = new ConsoleServiceRunner(m_serviceEnvironment, m_serviceImplementation);
                        // On the console path ServiceMain.callback never runs, so the thread
                        // handle stays null and the wait in finally returns at once.
                        consoleRunner.run();
                        break;

                    default:
                        // some other unexpected error.
                        throw new Win32Exception(lastError);
                }
            }
        } finally {
            m_serviceMain.waitUntilServiceMainThreadStopped();
        }
    }

    private class ServiceMain implements WinsvcExt.SERVICE_MAIN_FUNCTION {

        /**
         * Sent as the service-specific exit code together with ERROR_SERVICE_SPECIFIC_ERROR, so
         * the SCM can tell a start failure from a stop failure.
         */
        private static final int EXIT_CODE_START_FAILED = 2;
        private static final int EXIT_CODE_STOP_FAILED = 3;

        private WinsvcExt.SERVICE_STATUS_HANDLE m_serviceStatusHandle;
        private WinNT.HANDLE m_mainThreadHandle;
        /**
         * Stays zero unless start or stop fails; every reportStatus call sends the current values.
         */
        private int m_win32ExitCode;
        private int m_serviceExitCode;
        private ServiceControl m_serviceControl;

        @Override
        public void callback(int dwArgc, Pointer lpszArgv) {
            WinNT.HANDLEByReference threadHandle = new WinNT.HANDLEByReference();
            // GetCurrentThread returns a pseudo-handle that only has meaning inside this thread,
            // so a real handle is duplicated for run to wait on from another thread; if
            // duplication fails the handle stays null and run does not wait.
            if (Kernel32.INSTANCE.DuplicateHandle(Kernel32.INSTANCE.GetCurrentProcess(), Kernel32.INSTANCE.GetCurrentThread(),
                    Kernel32.INSTANCE.GetCurrentProcess(), threadHandle, 0, false, 2 /* DUPLICATE_SAME_ACCESS */)) {
                m_mainThreadHandle = threadHandle.getValue();
            }

            // Tell the SCM that we are starting the service
            m_serviceControl = new ServiceControl();
            // The handler has to be registered before the first status report, because
            // SetServiceStatus needs the status handle returned here.
            m_serviceStatusHandle = Advapi32Ext.INSTANCE.RegisterServiceCtrlHandlerEx(
                    m_serviceEnvironment.getName(),
                    m_serviceControl,
                    null);

            if (m_serviceStatusHandle == null) {
                throw new Win32Exception(Native.getLastError());
            }

            // The wait hint is in milliseconds; a 30 s start timeout gives 30000.
            reportStatus(
                    2 /* SERVICE_START_PENDING */,
                    m_serviceEnvironment.getManifest().getStartTimeoutSeconds() * 1000);

            try {
                m_serviceImplementation.start();
            } catch (Exception e) {
                LOGGER.error("Failed to start the service", e);
                m_win32ExitCode = WinError.ERROR_SERVICE_SPECIFIC_ERROR;
                m_serviceExitCode = EXIT_CODE_START_FAILED;
                reportStatus(1 /* SERVICE_STOPPED */, 0);
                return;
            }

            reportStatus(4 /* SERVICE_RUNNING */, 0);

            // An interrupt while waiting is treated like a stop request and falls through to the
            // stop sequence.
            try {
                synchronized (m_stopWaitObject) {
                    // The loop guards against spurious wakeups, and a stop that arrives before
                    // wait is entered is still seen, because the flag is read under the same
                    // monitor.
                    while (!m_stopRequested) {
                        m_stopWaitObject.wait();
                    }
                }
            } catch (InterruptedException e1) {
                // if something happened to the wait then we are stopping
            }

            // We are stopping
            reportStatus(
                    3 /* SERVICE_STOP_PENDING */,
                    m_serviceEnvironment.getManifest().getStopTimeoutSeconds() * 1000);

            try {
                m_serviceImplementation.stop();
            } catch (Exception e) {
                LOGGER.error("Failed to stop the service", e);
                m_win32ExitCode = WinError.ERROR_SERVICE_SPECIFIC_ERROR;
                m_serviceExitCode = EXIT_CODE_STOP_FAILED;
            }

            // Reached whether stop succeeded or failed; after a failure the exit codes set above
            // go out with the final status.
            reportStatus(1 /* SERVICE_STOPPED */, 0);
        }

        public void waitUntilServiceMainThreadStopped() {
            if (m_mainThreadHandle == null) {
                return;
            }

            // The wait is bounded by the stop timeout so that an unresponsive implementation
            // does not hang the Windows Service host.
            int waitResult = Kernel32.INSTANCE.WaitForSingleObject(m_mainThreadHandle, m_serviceEnvironment.getManifest().getStopTimeoutSeconds() * 1000);
            // A timeout or failed wait is only logged; the handle is closed either way and run
            // returns.
            if (waitResult != WinBase.WAIT_OBJECT_0) {
                LOGGER.error("Failed to wait for Service Main thread to exit.", new Win32Exception(Native.getLastError()));
            }
            Kernel32.INSTANCE.CloseHandle(m_mainThreadHandle);
        }

        private void reportStatus(int status, int waitHint) {
            Winsvc.SERVICE_STATUS serviceStatus = new Winsvc.SERVICE_STATUS();
            serviceStatus.dwServiceType = 16 /* SERVICE_WIN32_OWN_PROCESS */;
            // Only stop and shutdown are accepted, which matches the controls ServiceControl acts
            // on.
            serviceStatus.dwControlsAccepted = 1 /* SERVICE_ACCEPT_STOP */
                    | 4 /* SERVICE_ACCEPT_SHUTDOWN */;
            serviceStatus.dwWin32ExitCode = m_win32ExitCode;
            serviceStatus.dwServiceSpecificExitCode = m_serviceExitCode;
            serviceStatus.dwWaitHint = waitHint;
            serviceStatus.dwCurrentState = status;
            if (!Advapi32Ext.INSTANCE.SetServiceStatus(m_serviceStatusHandle, serviceStatus)) {
                throw new Win32Exception(Native.getLastError());
            }
        }
    }

    private class ServiceControl implements WinsvcExt.HandlerEx {

        @Override
        public int callback(int dwControl, int dwEventType, Pointer lpEventData, Pointer lpContext) {
            // Interrogate needs nothing beyond returning success; any control not listed returns
            // ERROR_CALL_NOT_IMPLEMENTED.
            switch (dwControl) {
                case 4 /* SERVICE_CONTROL_INTERROGATE */:
                    return WinError.NO_ERROR;

                case 1 /* SERVICE_CONTROL_STOP */:
                case 5 /* SERVICE_CONTROL_SHUTDOWN */:
                    // Setting the flag and calling notifyAll under the monitor wakes the waiting
                    // ServiceMain thread.
                    synchronized (m_stopWaitObject) {
                        m_stopRequested = true;
                        m_stopWaitObject.notifyAll();
                    }
                    return WinError.NO_ERROR;

                default:
                    return WinError.ERROR_CALL_NOT_IMPLEMENTED;
            }
        }
    }
}
