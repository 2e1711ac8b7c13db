/*
 * Spring MVC controller that maps the data server's HTTP endpoints onto SessionController, grouped
 * by how each request is forwarded: session creation, result download, single-part operations on a
 * routing id, multipart operations, status check and a catch-all. Its constructor waits on
 * AppLifecycle's start latch, so this bean is not finished until startup has completed. Any
 * Throwable escaping a handler goes to ExceptionController, which writes the error response.
 */
package com.elverel.dataserver;

import com.elverel.controller.dataserver.ExceptionController;
import com.elverel.controller.dataserver.SessionController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * This class delegates requests to a controller.
 */
@Controller
public class RequestMapper
{
    private Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * Held only so the constructor can wait on startup; no handler uses it.
     */
    private AppLifecycle m_appLifeCycle;
    private SessionController m_sessionController;
    private ExceptionController m_exceptionController;

    /**
     * Can throw InterruptedException if the creating thread is interrupted while waiting, which
     * fails creation of this bean.
     */
    @Autowired
    public RequestMapper(AppLifecycle appLifecycle, SessionController sessionController,
                         ExceptionController exceptionController) throws InterruptedException
    {
        m_appLifeCycle = appLifecycle;
        m_sessionController = sessionController;
        m_exceptionController = exceptionController;
        // this call will block until the app start event has completed in the app lifecycle.  If the event
        // fails for any reason, the app will be terminated.
        m_appLifeCycle.waitUntilAppStart();
        m_logger.info("dataserver RequestMapper started successfully.");
    }

    /**
     * POST only and takes no routing id, since it creates the session that later requests address.
     */
    @RequestMapping(value = "/create.xml", method = RequestMethod.POST)
    public void createSession(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        m_sessionController.createSession(request, response);
    }

    /**
     * The routing id is the first path segment, e.g. POST /abc/results.dat passes "abc".
     */
    @RequestMapping(value = "/{routingId}/results.dat", method = RequestMethod.POST)
    public void getResults(@PathVariable("routingId") String routingId,
                           HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        m_sessionController.getResults(request, response, routingId);
    }

    /**
     * No method restriction, so any HTTP method on these nine paths reaches the same handler; the
     * request passes on unchanged, so the callee still sees which path was used.
     */
    @RequestMapping({"/{routingId}/metadata.xml",
                     "/{routingId}/delete.xml",
                     "/{routingId}/progress.xml",
                     "/{routingId}/cancel.xml",
                     "/{routingId}/release.xml",
                     "/{routingId}/lastmodified.xml",
                     "/{routingId}/dropTable.xml",
                     "/{routingId}/makeDataInserter.xml",
                     "/{routingId}/commitInsertData.xml"})
    public void dispatch(@PathVariable("routingId") String routingId,
                         HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        m_sessionController.dispatch(request, response, routingId);
    }

    /**
     * POST only; the parameter type makes Spring hand over the resolved multipart request, so
     * these routes expect multipart bodies.
     */
    @RequestMapping(value = {"/{routingId}/prepare.xml",
                             "/{routingId}/prepareExtendedQuery.xml",
                             "/{routingId}/createTable.xml",
                             "/{routingId}/insertData.xml"},
                    method = RequestMethod.POST)
    public void dispatchMultipart(@PathVariable("routingId") String routingId,
                                  MultipartHttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        m_sessionController.dispatchMultipart(request, response, routingId);
    }

    /**
     * GET only and without a routing id.
     */
    @RequestMapping(value = "/check_status", method = RequestMethod.GET)
    public void checkStatus(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        m_sessionController.checkStatus(request, response);
    }

    // Catch-all for requests that match no other mapping.
    @RequestMapping
    public void unknownRoute(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Spring prefers the more specific mappings above, so only paths none of them match reach
        // here.
        m_sessionController.handleUnknownRoute(request, response);
    }

    // Writes out an error response for any exception not handled elsewhere
    @ExceptionHandler(Throwable.class)
    public void handleThrowable(Throwable e, HttpServletResponse response) throws Exception
    {
        // Declared for Throwable, so failures from every handler above, including the catch-all,
        // end up here.
        m_exceptionController.handleThrowable(e, response);
    }
}
