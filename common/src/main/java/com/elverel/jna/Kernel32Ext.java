/*
 * Adds JNA bindings to kernel32 for reading the executable's path and for serving a named pipe,
 * plus the Win32 flag values those calls take. A server creates the pipe with CreateNamedPipe,
 * waits for a client with ConnectNamedPipe and reads with ReadFile. It ends a session with
 * FlushFileBuffers and then DisconnectNamedPipe.
 */
package com.elverel.jna;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

import java.nio.ByteBuffer;

//Extension for com.sun.jna.platform.win32.Kernel32
public interface Kernel32Ext extends Kernel32 {
    public static Kernel32Ext INSTANCE = (Kernel32Ext)Native.loadLibrary("kernel32", Kernel32Ext.class, W32APIOptions.UNICODE_OPTIONS);

    // Extension
    int MAX_UNC_PATH = 32768;

    /**
     * Returns the number of characters written, not counting the terminating null. It returns 0 on
     * failure, and nSize when the path was cut short to fit the buffer.
     */
    int GetModuleFileName(WinDef.HMODULE hModule, char[] success, int nSize);

    int PIPE_ACCESS_INBOUND = 0x00000001;
    int PIPE_ACCESS_OUTBOUND = 0x00000002;
    int PIPE_ACCESS_DUPLEX = 0x00000003;

    int FILE_FLAG_FIRST_PIPE_INSTANCE = 0x00080000;
    /**
     * 0x80000000 does not fit in a positive int, so this constant holds Integer.MIN_VALUE; the bit
     * pattern Win32 expects is unchanged.
     */
    int FILE_FLAG_WRITE_THROUGH = 0x80000000;
    int FILE_FLAG_OVERLAPPED = 0x40000000;

    int WRITE_DAC = 0x00040000;
    int WRITE_OWNER = 0x00080000;
    int ACCESS_SYSTEM_SECURITY = 0x01000000;

    int PIPE_TYPE_BYTE = 0x00000000;
    int PIPE_TYPE_MESSAGE = 0x00000004;
    int PIPE_READMODE_BYTE = 0x00000000;
    int PIPE_READMODE_MESSAGE = 0x00000002;
    int PIPE_WAIT = 0x00000000;
    int PIPE_NOWAIT = 0x00000001;
    int PIPE_REJECT_REMOTE_CLIENTS = 0x00000008;
    int PIPE_ACCEPT_REMOTE_CLIENTS = 0x00000000;

    int PIPE_UNLIMITED_INSTANCES = 255;

    class PIPE_HANDLE extends WinNT.HANDLE {
    }

    /**
     * Per Win32, failure is reported by returning INVALID_HANDLE_VALUE rather than null.
     */
    WinNT.HANDLE CreateNamedPipe(
            String lpName,
            int dwOpenMode,
            int dwPipeMode,
            int nMaxInstances,
            int nOutBufferSize,
            int nInBufferSize,
            int nDefaultTimeOut,
            WinBase.SECURITY_ATTRIBUTES lpSecurityAttributes
    );

    boolean ConnectNamedPipe(
            WinNT.HANDLE hNamedPipe,
            WinBase.OVERLAPPED lpOverlapped
    );

    boolean DisconnectNamedPipe(WinNT.HANDLE hNamedPipe);
    boolean FlushFileBuffers(WinNT.HANDLE hFile);

    boolean ReadFile(WinNT.HANDLE hFile, ByteBuffer lpBuffer, int nNumberOfBytesToRead,
            IntByReference lpNumberOfBytesRead, WinBase.OVERLAPPED lpOverlapped);
}
