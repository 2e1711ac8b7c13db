/*
 * Turns failures into XML error responses. An uncaught throwable becomes a 500 with an error
 * document, and an unmatched route becomes a 404 with a fixed resource-not-found body.
 */
package com.elverel.controller.dataserver;

import com.elverel.controller.dataserver.util.ErrorXmlGenerator;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.MVCController;
import com.elverel.core.controller.ResponseWriterUtil;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExceptionController extends MVCController {
    @Autowired
    public ExceptionController(IApp app) {
        super(app);
    }
    
    /**
     * Falls back to the throwable's class name when it carries no message. Any failure while
     * writing the response is caught and only logged, so this handler does not throw.
     */
    public void handleThrowable(Throwable throwable, HttpServletResponse response) {
        try {
            m_logger.error("Unhandled exception caught", throwable);
            
            String message = throwable.getMessage();
            if (message == null) {
                message = throwable.getClass().getName();
            }
            
            final String errorXml = ErrorXmlGenerator.getErrorXmlString("Unknown", message);
            ResponseWriterUtil.writeXMLToResponse(errorXml, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response);
        }
        catch (Throwable e) {
            m_logger.error("Error while handling throwable", e);
        }
    }
    
    /**
     * The body is fixed and does not depend on the requested path.
     */
    public void handleUnknownRoute(HttpServletResponse response) throws Exception {
        // XML response for an unknown endpoint
        final String xml = "<?xml version='1.0' encoding='utf-8' ?>" +
                           "<resource-not-found/>";
        ResponseWriterUtil.writeXMLToResponse(xml, HttpServletResponse.SC_NOT_FOUND, response);
    }
}
