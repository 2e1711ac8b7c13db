/*
 * Reads thrift bytes from a file through a FileInputStream that exists only between open and
 * close, and isOpen just reports whether that stream is set. Open failures become
 * TTransportException. close logs a failure instead of throwing and clears the stream either way.
 * write and flush always throw UnsupportedOperationException.
 */
package com.elverel.service.thrift;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A read-only TTransport implementation for receiving thrift protocol data from a file.
 */
final class InputFileTransport extends TTransport {

    private static final Logger LOGGER =
        LoggerFactory.getLogger(InputFileTransport.class);

    private final String m_fileName;
    /**
     * Null until open succeeds and again after close.
     */
    private FileInputStream m_stream;

    InputFileTransport(final String fileName) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(fileName));

        m_fileName = fileName;
        LOGGER.debug("New input file transport: " + m_fileName);
    }

    @Override
    public boolean isOpen() {
        return m_stream != null;
    }

    @Override
    public void open() throws TTransportException {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // wrapped in TTransportException here too.
            m_stream = new FileInputStream(m_fileName);
        } catch (final IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public void close() {
        try {
            m_stream.close();
        } catch (final IOException e) {
            LOGGER.error("Error closing input file: " + m_fileName, e);
        }
        // The stream is cleared after the log line, so isOpen returns false even when closing
        // failed.
        m_stream = null;
    }

    @Override
    public int read(final byte[] bytes, final int offset, final int length)
        throws TTransportException {
        try {
            // The count may be less than length, and it is -1 at end of file, following the
            // FileInputStream contract.
            final int totalBytesRead = m_stream.read(bytes, offset, length);
            return totalBytesRead;
        }
        catch (final IOException e) {
            throw new TTransportException(e);
        }
    }

    /**
     * Not supported.
     */
    @Override
    public void write(final byte[] bytes,
                      final int index,
                      final int count) throws TTransportException {
        throw new UnsupportedOperationException(
            "Tried to write to a read-only input file: " + m_fileName);
    }

    /**
     * Not supported.
     */
    public void flush() {
        throw new UnsupportedOperationException(
            "Tried to flush a read-only input file: " + m_fileName);
    }

}
