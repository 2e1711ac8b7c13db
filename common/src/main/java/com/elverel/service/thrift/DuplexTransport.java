/*
 * Joins two one-way transports into one two-way TTransport: every read goes to the input transport
 * and every write goes to the output one. It can be built from two file names, which become an
 * InputFileTransport and an OutputFileTransport, or from any two transports. open opens the input
 * before the output, and if either fails it closes what it touched and rethrows the original
 * exception. close always tries to close the output, even when closing the input throws.
 */
package com.elverel.service.thrift;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A TTransport implementation that reads thrift protocol input
 * from one transport and writes thrift protocol output to another.
 */
public final class DuplexTransport extends TTransport {

    private final TTransport m_input;
    private final TTransport m_output;

    private DuplexTransport(TTransport input, TTransport output) {
        Preconditions.checkNotNull(input);
        Preconditions.checkNotNull(output);

        m_input = input;
        m_output = output;
    }

    /**
     * Neither file is opened here, so open must be called before any read or write.
     */
    public static TTransport newInstance(String inputFilename, String outputFilename) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(inputFilename));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(outputFilename));

        final TTransport input = new InputFileTransport(inputFilename);
        final TTransport output = new OutputFileTransport(outputFilename);
        return newInstance(input, output);
    }

    public static TTransport newInstance(TTransport input, TTransport output) {
        Preconditions.checkNotNull(input);
        Preconditions.checkNotNull(output);
        return new DuplexTransport(input, output);
    }

    @Override
    public boolean isOpen() {
        // Both halves must be open: an open input with a closed output gives false.
        return m_input.isOpen() && m_output.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        try {
            m_input.open();
        }
        catch (TTransportException e) {
            // Errors while cleaning up are dropped in favour of the original failure
            try {
                m_input.close();
            }
            catch (Throwable closeError) {
                // A failure while cleaning up is swallowed so that the caller sees why opening
                // failed, not why closing failed.
                throw e;
            }
            throw e;
        }

        try {
            // The output is opened only after the input opened successfully.
            m_output.open();
        }
        catch (TTransportException e) {
            try {
                // If closing the input throws, the output close is skipped and the open failure e
                // is still thrown.
                m_input.close();
                m_output.close();
            }
            catch (Throwable closeError) {
                throw e;
            }
            throw e;
        }
    }

    @Override
    public void close() {
        try {
            m_input.close();
        } finally {
            // The finally block closes the output even when the input close throws; the input's
            // exception then propagates.
            m_output.close();
        }
    }

    @Override
    public int read(byte[] bytes, int index, int count) throws TTransportException {
        return m_input.read(bytes, index, count);
    }

    @Override
    public void write(byte[] bytes, int index, int count) throws TTransportException {
        m_output.write(bytes, index, count);
    }
}
