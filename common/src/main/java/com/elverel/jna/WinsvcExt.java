/*
 * Supplies the Windows service types that the JNA Winsvc interface lacks. These are the callback
 * signatures for the service entry point and the control handler, the structures for the
 * dispatcher table and for ChangeServiceConfig2, and constant values. Each Structure subclass
 * lists its fields in native order through getFieldOrder, which JNA uses to lay out memory.
 */
package com.elverel.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.Winsvc;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Extension for com.sun.jna.platform.win32.Winsvc
 */
public interface WinsvcExt extends Winsvc {
    Map OPTIONS = W32APIOptions.UNICODE_OPTIONS;

    int SERVICE_CONTROL_SHUTDOWN = 0x5;

    class SERVICE_STATUS_HANDLE extends WinNT.HANDLE {
    }

    /**
     * Receives dwArgc and a pointer to an array of that many string pointers, which hold the
     * service arguments.
     */
    interface SERVICE_MAIN_FUNCTION extends StdCallLibrary.StdCallCallback {
        void callback (int dwArgc, Pointer argv);
    }

    public static class SERVICE_TABLE_ENTRY extends Structure {
        public String lpServiceName;
        public SERVICE_MAIN_FUNCTION lpServiceProc;

        public SERVICE_TABLE_ENTRY() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList("lpServiceName", "lpServiceProc");
        }
    }

    interface HandlerEx extends StdCallLibrary.StdCallCallback {
        /**
         * Called with a control code, such as SERVICE_CONTROL_SHUTDOWN, and with the context
         * passed to RegisterServiceCtrlHandlerEx. The returned int is a Win32 error code.
         */
        int callback (int dwControl, int dwEventType, Pointer lpEventData, Pointer lpContext);
    }

    int SERVICE_CONFIG_DESCRIPTION = 1;
    int SERVICE_CONFIG_FAILURE_ACTIONS = 2;

    int SERVICE_AUTO_START = 0x00000002;
    int SERVICE_DEMAND_START = 0x00000003;

    int SERVICE_ERROR_NORMAL = 0x00000001;

    /**
     * Common base that lets ChangeServiceConfig2 accept either SERVICE_DESCRIPTION or
     * SERVICE_FAILURE_ACTIONS.
     */
    public static abstract class ChangeServiceConfig2Info extends Structure {
    }

    public static class SERVICE_DESCRIPTION extends ChangeServiceConfig2Info {
        public String lpDescription;

        public SERVICE_DESCRIPTION() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList("lpDescription");
        }
    }

    public static class SERVICE_STATUS_BY_REFERENCE extends Winsvc.SERVICE_STATUS implements Structure.ByReference {
    }

    public static class SC_ACTION extends Structure {

        public int Type;
        public int Delay;

        public SC_ACTION() {

        }

        @Override
        protected List<?> getFieldOrder() {
            return Arrays.asList("Type", "Delay");
        }

        public static class ByReference extends SC_ACTION implements Structure.ByReference {

            public ByReference() {
            }

        }

    }

    public static class SERVICE_FAILURE_ACTIONS extends ChangeServiceConfig2Info {
        public int dwResetPeriod;
        public String lpRebootMsg;
        public String lpCommand;
        public int cActions;
        /**
         * Points at the first of cActions SC_ACTION entries, which must lie contiguously in native
         * memory. For example, cActions 2 needs a two-element block, such as one from toArray.
         */
        public SC_ACTION.ByReference lpsaActions;

        public SERVICE_FAILURE_ACTIONS() {
        }

        @Override
        protected List<?> getFieldOrder() {
            return Arrays.asList("dwResetPeriod", "lpRebootMsg", "lpCommand", "cActions", "lpsaActions");
        }
    }

    /**
     * Action type for SC_ACTION.Type that restarts the service after Delay milliseconds.
     */
    int SC_ACTION_RESTART = 1;
}
