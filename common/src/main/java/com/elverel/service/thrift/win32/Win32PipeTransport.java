package com.elverel.service.thrift.win32;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.elverel.jna.Kernel32Ext;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A TTransport implementation for use on the Windows platform that uses a named pipe for
 * communication.
 *
 * This transport is unidirectional, so must be instantiated twice to support
 * reading and writing. The two instances can be combined with a DuplexTransport.
 */
public final class Win32PipeTransport extends TTransport {

    /**
     * 65536 bytes, used for both the in and out buffer sizes that CreateNamedPipe asks for.
     */
    private static final int DEFAULT_BUFFER_SIZE = 65536;
    private static final Kernel32Ext KERNEL_32 = Kernel32Ext.INSTANCE;

    public enum Mode {INPUT, OUTPUT};

    private final String m_pipeName;
    private final Mode m_mode;
    private final int m_bufferSize;

    /**
     * Null before open() and after close().
     */
    private WinNT.HANDLE m_handle;

    /**
     * Set on the first read or write and cleared when the client is disconnected, so the next read
     * or write waits for a new client.
     */
    private boolean m_pipeConnected = false;
    /**
     * Set only by a successful open(); isOpen() reports just this flag.
     */
    private boolean m_pipeOpen = false;

    public Win32PipeTransport(String pipeName, Mode mode) {
        this(pipeName, mode, DEFAULT_BUFFER_SIZE);
    }

    public Win32PipeTransport(String pipeName, Mode mode, int bufferSize) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(pipeName));
        m_pipeName = pipeName;
        m_mode = mode;
        // No check is made here; the value is passed on to CreateNamedPipe as given.
        m_bufferSize = bufferSize;
    }

    @Override
    public boolean isOpen() {
        return m_pipeOpen;
    }

    @Override
    public void open() throws TTransportException {
        // open mode: 1 = inbound, 2 = outbound; pipe mode 8 = reject remote clients;
        // 255 = unlimited instances
        m_handle = KERNEL_32.CreateNamedPipe(
                this.m_pipeName,
                m_mode == Mode.INPUT ? 1 : 2,
                8,
                255,
                m_bufferSize,
                m_bufferSize,
                0,
                null);

        // A failed CreateNamedPipe is checked here by a null or invalid handle, and raises an
        // unchecked Win32Exception.
        if (m_handle == null || WinBase.INVALID_HANDLE_VALUE.equals(m_handle)) {
            throw new Win32Exception(Native.getLastError());
        }

        m_pipeOpen = true;
    }

    @Override
    public void close() {
        try {
            disconnectClient();
        } finally {
            // The handle is closed even when disconnecting fails.
            if (!KERNEL_32.CloseHandle(m_handle)) {
                throw new Win32Exception(Native.getLastError());
            }
            m_handle = null;
            m_pipeOpen = false;
        }
    }

    @Override
    public int read(byte[] bytes, int index, int count) throws TTransportException {
        if (m_mode != Mode.INPUT) {
            throw new UnsupportedOperationException("Attempt to read on non-input transport.");
        }

        if (!m_pipeConnected) {
            // Blocks here until a client connects to the pipe.
            connectClient();
        }

        // The buffer is a view of the caller's array, so data lands in bytes starting at index.
        final ByteBuffer buffer = ByteBuffer.wrap(bytes, index, count);
        final IntByReference bytesRead = new IntByReference(0);
        if (!KERNEL_32.ReadFile(m_handle, buffer, count, bytesRead, null)) {
            try {
                disconnectClient();
            } catch (Throwable e) {
                // The error code is read again after the disconnect calls, so it may come from
                // them and not from ReadFile.
                throw new Win32Exception(Native.getLastError());
            }
            throw new Win32Exception(Native.getLastError());
        }

        // This may be less than count; a message-mode or short read is not retried.
        return bytesRead.getValue();
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws TTransportException {
        if (m_mode != Mode.OUTPUT) {
            throw new UnsupportedOperationException("Attempt to write on non-output transport.");
        }

        if (!m_pipeConnected) {
            // Blocks here until a client connects to the pipe.
            connectClient();
        }

        // Holds the byte count from the last WriteFile call only; the running total is in
        // bytesRemainingToWrite.
        final IntByReference bytesWritten = new IntByReference();
        int bytesRemainingToWrite = length;

        // Loops until every byte is written, because WriteFile may write fewer bytes than asked.
        // With length 10 and 4 bytes written, the next call sends the last 6.
        do {
            // send only the part of the requested range that has not been written yet
            final byte[] chunk = Arrays.copyOfRange(bytes, offset + length - bytesRemainingToWrite, offset + length);
            if (!KERNEL_32.WriteFile(m_handle, chunk, bytesRemainingToWrite, bytesWritten, null)) {
                try {
                    disconnectClient();
                } catch (Throwable e) {
                    throw new Win32Exception(Native.getLastError());
                }
                throw new Win32Exception(Native.getLastError());
            }

            bytesRemainingToWrite -= bytesWritten.getValue();

        } while (bytesRemainingToWrite > 0);

        // Waits until the client has read all the written bytes before returning.
        flushFileBuffers();
    }

    /**
     * Without a timeout, this blocks until a client opens the other end of the pipe.
     */
    private void connectClient() {
        if (!KERNEL_32.ConnectNamedPipe(m_handle, null)) {
            int lastError = Native.getLastError();

            // 535 (ERROR_PIPE_CONNECTED) is returned if the client was able to connect
            // between creating the pipe handle and calling ConnectNamedPipe
            if (lastError != 535) {
                throw new Win32Exception(lastError);
            }
        }

        m_pipeConnected = true;
    }

    private void disconnectClient() {
        try {
            // Flushes first so pending data reaches the client before it is disconnected.
            if (m_mode == Mode.OUTPUT) {
                flushFileBuffers();
            }
        } finally {
            // The disconnect still runs when the flush throws.
            if (!KERNEL_32.DisconnectNamedPipe(m_handle)) {
                throw new Win32Exception(Native.getLastError());
            }
            m_pipeConnected = false;
        }
    }

    private void flushFileBuffers() {
        if (!KERNEL_32.FlushFileBuffers(m_handle)) {
            throw new Win32Exception(Native.getLastError());
        }
    }
}
