package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import com.elverel.controller.vizql.servlet.RequestStateFilter;
import com.elverel.test.ProgramTestContext;
import com.elverel.vqlweb.config.AppConfig;
import com.elverel.vqlweb.config.MvcConfig;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * vqlweb started as its web application, on the test database, without a licence:
 * GET /sessions/check_status, through the request state filter as in web.xml.
 */
public class CheckStatusTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** A worker (this machine) gets the status text, which tells that no licence is in force. */
    @Test
    public void workerGetsStatus() throws Exception {
        ProgramTestContext.Response response = checkStatus(ProgramTestContext.get("127.0.0.1", null));
        assertEquals(200, response.getStatus());
        assertEquals("vizql is unlicensed", response.getText());
    }

    /** A caller that is no worker and has no admin session gets 403 and no text. */
    @Test
    public void othersAreForbidden() throws Exception {
        // Differs from the request above only in the second address, and that alone turns the
        // caller away.
        ProgramTestContext.Response response = checkStatus(ProgramTestContext.get("127.0.0.1", "203.0.113.5"));
        assertEquals(403, response.getStatus());
        assertEquals("", response.getText());
    }

    private static ProgramTestContext.Response checkStatus(HttpServletRequest request) throws Exception {
        // Taken from the started context so the mapper has its injected collaborators.
        final RequestMapper requestMapper = s_program.getBean(RequestMapper.class);
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        // The filter runs first, as in web.xml, so the mapper sees the request state that the
        // filter sets up.
        new RequestStateFilter().doFilter(request, response.servletResponse(), new FilterChain() {
            @Override
            public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
                // FilterChain.doFilter may throw only IOException and ServletException, so other
                // exceptions from checkStatus are wrapped.
                try {
                    requestMapper.checkStatus((HttpServletRequest) request, (HttpServletResponse) response);
                } catch (IOException | ServletException e) {
                    // Rethrown unchanged so the test sees the original exception.
                    throw e;
                } catch (Exception e) {
                    throw new ServletException(e);
                }
            }
        });
        // Read after the filter returns, when status and text are final.
        return response;
    }
}
