/*
 * Appends thrift bytes to a file through a FileOutputStream opened in append mode, and calls flush
 * after every write. A write failure closes the stream and becomes a TTransportException. Failures
 * in open, close and flush surface as unchecked RuntimeException instead. read always throws
 * UnsupportedOperationException, and isOpen reports whether the stream field is set.
 */
package com.elverel.service.thrift;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A write-only TTransport implementation for sending thrift protocol data to a file.
 */
class OutputFileTransport extends TTransport {

    private static final Logger LOGGER =
        LoggerFactory.getLogger(OutputFileTransport.class);

    private final String m_fileName;
    private FileOutputStream m_stream;

    OutputFileTransport(final String fileName) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(fileName));

        m_fileName = fileName;
        LOGGER.debug("New output file transport: " + m_fileName);
    }

    @Override
    public boolean isOpen() {
        return m_stream != null;
    }

    @Override
    public void open() throws TTransportException {
        try {
            // append to existing files
            m_stream = new FileOutputStream(m_fileName, true);
        } catch (final IOException e) {
            // Being unchecked, this exception is not caught by handlers that catch only
            // TTransportException, such as those in DuplexTransport.open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        try {
            m_stream.close();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            // The finally block clears the field even when closing throws, so isOpen becomes false
            // either way.
            m_stream = null;
        }
    }

    /**
     * Not supported.
     */
    @Override
    public int read(final byte[] bytes,
                    final int index,
                    final int count) throws TTransportException {
        throw new UnsupportedOperationException(
            "Tried to read a write-only output file: " + m_fileName);
    }

    @Override
    public void write(final byte[] bytes,
                      final int index,
                      final int count) throws TTransportException {
        try {
            m_stream.write(bytes, index, count);
            // If this flush fails, it closes the stream itself and throws a RuntimeException,
            // which is not caught by the IOException handler below.
            flush();
        } catch (final IOException e) {
            // Closing before rethrowing leaves the transport not open. If close itself throws, its
            // RuntimeException replaces the TTransportException.
            close();
            throw new TTransportException(e);
        }
    }

    public void flush() throws TTransportException {
        try {
            // A flush failure also closes the stream, so any later write needs a new open first.
            m_stream.flush();
        } catch (final IOException e) {
            close();
            throw new RuntimeException(e);
        }
    }
}
