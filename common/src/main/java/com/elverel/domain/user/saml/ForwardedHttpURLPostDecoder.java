package com.elverel.domain.user.saml;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.binding.decoding.HTTPPostDecoder;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.ws.transport.InTransport;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.xml.parse.ParserPool;

/**
 * ForwardedHttpURLPostDecoder.
 * Its only function is to return the request URL, path info included, for receiverEndPointURI.
 * This is needed for ForwardProxy configurations where the SPI refers to the fwd URL.
 */
public class ForwardedHttpURLPostDecoder extends HTTPPostDecoder {

    /** class logger. */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Constructor.
     *
     * @param pool parser pool used to deserialize messages.
     */
    public ForwardedHttpURLPostDecoder(ParserPool pool) {
        super(pool);
    }

    /** {@inheritDoc} */
    @Override
    protected String getActualReceiverEndpointURI(SAMLMessageContext messageContext) throws MessageDecodingException {
        InTransport inTransport = messageContext.getInboundMessageTransport();

        // Only servlet transports can provide the request URL, so any other transport fails the
        // decode.
        if (!(inTransport instanceof HttpServletRequestAdapter)) {
            m_logger.error("Message context InTransport instance was an unsupported type: "
                    + inTransport.getClass().getName());
            throw new MessageDecodingException("Message context InTransport instance was an unsupported type");
        }
        HttpServletRequest httpRequest = ((HttpServletRequestAdapter) inTransport).getWrappedRequest();

        // The receiver endpoint is the request URL, with no other change; it already holds the
        // path info, if any.
        StringBuffer urlBuilder = httpRequest.getRequestURL();

        m_logger.debug("receiever end point URL: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
