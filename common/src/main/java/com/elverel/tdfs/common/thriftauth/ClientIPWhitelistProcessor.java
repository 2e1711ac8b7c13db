/*
 * Guards a Thrift request processor by the caller's IP address. Each call to process reads the
 * remote address of the socket behind the input protocol. It passes the request to the wrapped
 * processor only when that address is in the collection given at construction; otherwise it logs a
 * warning and throws a TApplicationException.
 */
package com.elverel.tdfs.common.thriftauth;

import java.net.InetAddress;
import java.util.Collection;

import org.apache.commons.lang.NullArgumentException;
import org.apache.log4j.Logger;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * Wraps a TProcessor and rejects requests from clients whose IP address is not whitelisted.
 */
public class ClientIPWhitelistProcessor implements TProcessor {
    private TProcessor m_processor;

    /**
     * The caller's collection itself is kept, not a copy, so later changes to it change which
     * clients are admitted.
     */
    private Collection<InetAddress> m_clientAddresses;

    private static Logger s_logger = Logger.getLogger(ClientIPWhitelistProcessor.class);

    public ClientIPWhitelistProcessor(
            TProcessor baseProcessor,
            Collection<InetAddress> clientAddresses)
    {
        if (baseProcessor == null) {
            throw new NullArgumentException("baseProcessor");
        }

        m_processor = baseProcessor;

        if (clientAddresses == null) {
            throw new NullArgumentException("clientAddresses");
        }

        s_logger.info("Whitelisting " + clientAddresses.size() + " IP addresses");

        m_clientAddresses = clientAddresses;
    }

    @Override
    public boolean process(TProtocol in, TProtocol out)
            throws TException
    {
        TTransport t = in.getTransport();
        // Only socket transports expose a peer address; any other transport yields null, and that
        // null is then looked up in the whitelist like any other address.
        InetAddress clientAddr = t instanceof TSocket ?
                ((TSocket) t).getSocket().getInetAddress() : null;

        if (!m_clientAddresses.contains(clientAddr)) {
            TApplicationException e = new TApplicationException(
                    10,
                    "Unauthorized client IP " + clientAddr);

            s_logger.warn("", e);

            throw e;
        }

        return m_processor.process(in, out);
    }
}
