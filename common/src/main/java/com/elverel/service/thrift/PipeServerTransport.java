package com.elverel.service.thrift;

import com.google.common.base.Preconditions;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* This class is not thread-safe: every caller shares the same underlying
   transport and therefore the same input and output streams. */

/**
 * A TServerTransport implementation that hands out the same DuplexTransport
 * instance on every accept.
 */
final class PipeServerTransport extends TServerTransport {
    private final static Logger LOGGER =
        LoggerFactory.getLogger(PipeServerTransport.class);

    /**
     * Made once and reused for every accept, so one pair of streams serves every client in turn.
     */
    private final TTransport m_transport;

    private PipeServerTransport(final TTransport inputTransport,
                                final TTransport outputTransport) {
        Preconditions.checkNotNull(inputTransport);
        Preconditions.checkNotNull(outputTransport);

        // Null arguments are already rejected above, so DuplexTransport's own checks cannot fail
        // here.
        m_transport = DuplexTransport.newInstance(inputTransport, outputTransport);
    }

    static TServerTransport newInstance(final TTransport input,
                                        final TTransport output) throws UnsupportedOperationException {
        return new PipeServerTransport(input, output);
    }

    @Override
    public void listen() throws TTransportException {
        LOGGER.debug("Opening the pipe server transport.");
        // On Win32 pipes this only creates the pipes; a client connects later, on the first read.
        m_transport.open();
    }

    @Override
    public void close() {
        LOGGER.debug("Closing the pipe server transport.");
        m_transport.close();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        // Returns the same object on every call, with no wait and no new connection; closing it
        // also closes the server's transport.
        return m_transport;
    }

}
