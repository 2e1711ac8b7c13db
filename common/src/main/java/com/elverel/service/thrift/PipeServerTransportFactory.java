/*
 * Builds a named-pipe server transport. On Windows it creates one Win32PipeTransport in INPUT mode
 * and one in OUTPUT mode, then wraps the pair in a PipeServerTransport whose accept returns a
 * single DuplexTransport over both. On any other platform newInstance throws
 * UnsupportedOperationException. No pipe is created here: each pipe is created only when listen
 * opens the transports.
 */
package com.elverel.service.thrift;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.sun.jna.Platform;
import com.elverel.service.thrift.win32.Win32PipeTransport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a platform-specific pipe server transport instance.
 */
public class PipeServerTransportFactory {
    private static final Logger LOGGER =
        LoggerFactory.getLogger(PipeServerTransportFactory.class);

    public static TServerTransport newInstance(final String inputPipeName,
            final String outputPipeName) throws UnsupportedOperationException {
        // Both names are checked before the platform test, so an empty name fails with
        // IllegalArgumentException even on a platform that would be rejected anyway.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(inputPipeName));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(outputPipeName));

        // JNA's Platform reports the operating system the JVM is running on.
        if (Platform.isWindows()) {
            return newWin32ServerTransportInstance(inputPipeName, outputPipeName);
        }

        return newLinuxServerTransportInstance();
    }

    private static TServerTransport newWin32ServerTransportInstance(final String inputPipeName, final String outputPipeName) {
        LOGGER.debug("Creating win32 pipe server transport. Input: {}, Output: {}",
                inputPipeName, outputPipeName);
        // The server reads requests from the inbound pipe and writes its output to the outbound
        // one.
        final TTransport input = new Win32PipeTransport(inputPipeName,
                Win32PipeTransport.Mode.INPUT);
        final TTransport output = new Win32PipeTransport(outputPipeName,
                Win32PipeTransport.Mode.OUTPUT);
        return PipeServerTransport.newInstance(input, output);
    }

    private static TServerTransport newLinuxServerTransportInstance() {
        // The pipe names are ignored on this path, because nothing is built before the exception
        // is thrown.
        throw new UnsupportedOperationException("Non-windows platform detected when " +
                "creating a new pipe server transport. Only Win32 pipe server transport " +
                "is implemented.");
    }
}
