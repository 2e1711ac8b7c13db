/*
 * Declares JNA bindings to the Advapi32 service control functions that the base interface lacks. A
 * service process passes its entry table to StartServiceCtrlDispatcher. The entry procedure
 * registers a HandlerEx with RegisterServiceCtrlHandlerEx and reports its state with
 * SetServiceStatus, using the returned handle. The remaining methods act on SC_HANDLE values
 * obtained from the service control manager.
 */
package com.elverel.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Winsvc;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

//Extension for com.sun.jna.platform.win32.Advapi32
public interface Advapi32Ext extends Advapi32 {
    /**
     * Loaded once, on first use. The Unicode options bind each method to the wide-character Win32
     * function and pass Java strings as UTF-16.
     */
    public static Advapi32Ext INSTANCE = (Advapi32Ext)Native.loadLibrary ("Advapi32", Advapi32Ext.class, W32APIOptions.UNICODE_OPTIONS);

    /**
     * Per Win32, the array must end with an entry whose fields are null, and the call blocks until
     * every listed service stops.
     */
    boolean StartServiceCtrlDispatcher (
            WinsvcExt.SERVICE_TABLE_ENTRY [] lpServiceStartTable);

    WinsvcExt.SERVICE_STATUS_HANDLE RegisterServiceCtrlHandlerEx (
            String lpServiceName,
            WinsvcExt.HandlerEx lpHandlerProc,
            Pointer lpContext);

    boolean SetServiceStatus (
            WinsvcExt.SERVICE_STATUS_HANDLE hServiceStatus,
            Winsvc.SERVICE_STATUS lpServiceStatus);

    Winsvc.SC_HANDLE CreateService (
            Winsvc.SC_HANDLE hSCManager,
            String lpServiceName,
            String lpDisplayName,
            int dwDesiredAccess,
            int dwServiceType,
            int dwStartType,
            int dwErrorControl,
            String lpBinaryPathName,
            String lpLoadOrderGroup,
            IntByReference lpdwTagId,
            String lpDependencies,
            String lpServiceStartName,
            String lpPassword);

    boolean DeleteService (
            Winsvc.SC_HANDLE hService);

    boolean ChangeServiceConfig(
            Winsvc.SC_HANDLE hService,
            int dwServiceType,
            int dwStartType,
            int dwErrorControl,
            String lpBinaryPathName,
            String lpLoadOrderGroup,
            IntByReference lpdwTagId,
            String lpDependencies,
            String lpServiceStartName,
            String lpPassword,
            String lpDisplayName
    );

    /**
     * lpInfo must match dwInfoLevel: SERVICE_DESCRIPTION goes with SERVICE_CONFIG_DESCRIPTION, and
     * SERVICE_FAILURE_ACTIONS goes with SERVICE_CONFIG_FAILURE_ACTIONS.
     */
    boolean ChangeServiceConfig2(
            Winsvc.SC_HANDLE hService,
            int dwInfoLevel,
            WinsvcExt.ChangeServiceConfig2Info lpInfo
    );

    boolean QueryServiceStatus (
        Winsvc.SC_HANDLE hService,
        Structure.ByReference lpServiceStatus
    );
}
