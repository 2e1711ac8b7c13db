package com.elverel.controller.vizql.servlet;

import com.elverel.core.util.AuthUtils;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.util.State;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Gives each request of vqlweb its per-thread {@link State}, filled from the request (protocol,
 * host, port, method, forwarded protocol, parameters, session cookie, time, route), before any handler or
 * the locale resolver reads it, and takes it away when the request is done.
 */
public class RequestStateFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // Clearing first ensures that nothing left by an earlier request on this pooled thread is
        // visible.
        State.reset();
        try {
            State.setRequestProtocol(request.getScheme());
            State.setRequestHost(request.getServerName());
            State.setRequestPort(String.valueOf(request.getServerPort()));
            State.setRequestMethod(request.getMethod());
            State.setProtoHeader(request.getHeader("X-Forwarded-Proto"));
            State.setRequestParams(new SimpleParams(request.getParameterMap()));
            State.setWgSessionCookie(AuthUtils.getWGSessionIdFromCookie(request));
            State.setRequestDate(new Date());
            // The route includes the query string when present, e.g. "/a/b?x=1", and is the bare
            // URI otherwise.
            State.setRouteId(request.getQueryString() == null ? request.getRequestURI()
                : request.getRequestURI() + "?" + request.getQueryString());
            // The chain runs inside the try block, so the state is removed even when a handler
            // throws.
            chain.doFilter(request, response);
        } finally {
            // Removing the state stops it from outliving the request on a reused thread.
            State.remove();
        }
    }

    @Override
    public void destroy() {
    }
}
