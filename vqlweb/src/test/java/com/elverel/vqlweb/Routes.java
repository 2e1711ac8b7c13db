package com.elverel.vqlweb;

import com.elverel.controller.vizql.servlet.RequestStateFilter;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.ProgramTestContext.Request;
import com.elverel.test.WorkgroupTestDatabase;
import com.elverel.vqlweb.config.AppConfig;
import com.elverel.vqlweb.config.MvcConfig;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ExtendedModelMap;
import org.springframework.ui.Model;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * The routes of vqlweb's RequestMapper called as the web application calls them: through the
 * request state filter of web.xml, and an exception of the route handed to the dispatcher's
 * exception resolver, which picks the RequestMapper's @ExceptionHandler. Also the rows of the
 * test database that a signed-in user needs (site, user, workgroup session).
 */
final class Routes {

    /** A route of the RequestMapper, called with the request and the response. */
    interface Route {
        /**
         * A String returned names the view. Anything else, null included, leaves Answer.view()
         * null.
         */
        Object call(RequestMapper mapper, HttpServletRequest request, HttpServletResponse response, Model model)
            throws Throwable;
    }

    private Routes() {
    }

    static ProgramTestContext program() throws Exception {
        // Every test class gets the same shared context. Beans and the IApp properties outlive a
        // test, so changed settings must be set back.
        return ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** Calls the route; the answer has the status, headers and text written, and the view named. */
    static Answer call(final Request request, final Route route) throws Exception {
        final RequestMapper mapper = program().getBean(RequestMapper.class);
        final HandlerExceptionResolver resolver = program().getBean(HandlerExceptionResolver.class);
        final LocaleResolver localeResolver = program().getBean(LocaleResolver.class);
        final Answer answer = new Answer();
        final HttpServletResponse response = answer.servletResponse();
        // a multipart request (with no files) too, as some routes take
        new RequestStateFilter().doFilter(request.multipartRequest(), response, new FilterChain() {
            @Override
            public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse)
                    throws IOException, ServletException {
                HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
                // the dispatcher resolves the request's locale (the request language of State)
                localeResolver.resolveLocale(httpRequest);
                try {
                    // The route fills the Answer's own model, so its attributes are readable
                    // through Answer.model.
                    Object value = route.call(mapper, httpRequest, response, answer.m_model);
                    answer.m_view = value instanceof String ? (String) value : null;
                } catch (Throwable e) {
                    // resolveException takes only Exception, so Errors and other Throwables are
                    // wrapped first.
                    Exception ex = e instanceof Exception ? (Exception) e : new ServletException(e);
                    ModelAndView modelAndView;
                    try {
                        // The resolver picks the @ExceptionHandler by the handler's bean, so any
                        // RequestMapper method works here. unknownRoute must keep the
                        // (HttpServletRequest, HttpServletResponse) signature, or every failing
                        // route ends in the IllegalStateException below.
                        modelAndView = resolver.resolveException(httpRequest, response, new HandlerMethod(mapper,
                            RequestMapper.class.getMethod("unknownRoute", HttpServletRequest.class,
                                HttpServletResponse.class)), ex);
                    } catch (NoSuchMethodException nsme) {
                        throw new IllegalStateException(nsme);
                    }
                    if (modelAndView == null) {
                        // no handler took it: the container's 500, as in the web application
                        throw new ServletException(e);
                    }
                    answer.m_view = modelAndView.getViewName();
                    // The handler's model is added on top of whatever the route put in before it
                    // threw.
                    answer.m_model.addAllAttributes(modelAndView.getModel());
                }
            }
        });
        return answer;
    }

    /** A request to vqlweb (context /vizql), from this machine unless {@link Request#from} says otherwise. */
    static Request request(String method, String path) {
        return new Request(method, path).at("/vizql", 9100);
    }

    /** What the route answered: status, headers, text, and the view it named with its model. */
    static final class Answer {
        /**
         * A route that never sets a status answers 200.
         */
        private int m_status = HttpServletResponse.SC_OK;
        /**
         * Names are lowercased, so lookups ignore case. Only one value is kept per name: addHeader
         * replaces rather than adds.
         */
        private final Map<String, String> m_headers = new HashMap<String, String>();
        private final List<Cookie> m_cookies = new ArrayList<Cookie>();
        private final ProgramTestContext.Response m_response = new ProgramTestContext.Response();
        private final ExtendedModelMap m_model = new ExtendedModelMap();
        private String m_view;

        int status() {
            return m_status;
        }

        String text() {
            return m_response.getText();
        }

        String header(String name) {
            return m_headers.get(name.toLowerCase(Locale.ROOT));
        }

        List<Cookie> cookies() {
            return m_cookies;
        }

        String view() {
            return m_view;
        }

        Object model(String name) {
            return m_model.get(name);
        }

        private HttpServletResponse servletResponse() throws IOException {
            final ServletOutputStream output = m_response.servletResponse().getOutputStream();
            // Autoflush covers only println, printf and format. Text written with print reaches
            // text() only after a flush, flushBuffer or close.
            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8), true);
            return (HttpServletResponse) Proxy.newProxyInstance(Routes.class.getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        switch (name) {
                            case "setStatus":
                            case "sendError":
                                // Any message given to sendError is dropped, and no error body is
                                // written.
                                m_status = (Integer) args[0];
                                return null;
                            case "getStatus": return m_status;
                            case "sendRedirect":
                                m_status = HttpServletResponse.SC_FOUND;
                                // The key is lowercased like the other headers, so
                                // header("Location") finds it.
                                m_headers.put("location", (String) args[0]);
                                return null;
                            case "setHeader":
                            case "addHeader":
                            case "setDateHeader":
                            case "setIntHeader":
                                // setDateHeader keeps the milliseconds as a number in text, not an
                                // HTTP date.
                                m_headers.put(((String) args[0]).toLowerCase(Locale.ROOT), String.valueOf(args[1]));
                                return null;
                            case "setContentType":
                                m_headers.put("content-type", (String) args[0]);
                                return null;
                            case "getContentType": return m_headers.get("content-type");
                            case "getHeader": return m_headers.get(((String) args[0]).toLowerCase(Locale.ROOT));
                            case "containsHeader": return m_headers.containsKey(((String) args[0]).toLowerCase(Locale.ROOT));
                            case "addCookie": m_cookies.add((Cookie) args[0]); return null;
                            case "getOutputStream": return output;
                            case "getWriter": return writer;
                            case "flushBuffer":
                                writer.flush();
                                return null;
                            // This always matches the writer's UTF-8.
                            case "getCharacterEncoding": return "UTF-8";
                            default: return ProgramTestContext.plain(proxy, method, args);
                        }
                    }
                });
        }
    }

    // ---- rows of the test database ----

    /**
     * A user of the default site (url namespace "", shipped by the schema) in the local domain,
     * with the admin level and licensing role given, signed in: answers the user's workgroup
     * session id.
     */
    static synchronized String signedInUser(String name, int adminLevel, String licensingRole) throws Exception {
        // synchronized, so concurrent callers do not interleave their inserts. Each test passes
        // its own user name.
        program(); // the program's start makes the test database afresh
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // id() answers 0 when no row matches, so a missing site, role or domain gives id 0
            // here rather than an error.
            int siteId = id(connection, "SELECT id FROM sites WHERE url_namespace = ?", "");
            int roleId = id(connection, "SELECT id FROM licensing_roles WHERE name = ?", licensingRole);
            int domainId = id(connection, "SELECT id FROM domains WHERE name = ?", "local");
            // The admin level goes on both rows. The tests use 10 for a system administrator and 0
            // for an ordinary user.
            int systemUserId = insert(connection, "INSERT INTO system_users (name, friendly_name, admin_level, domain_id,"
                + " asset_key_id, state) VALUES (?, ?, ?, ?, 0, 'active')", name, name, adminLevel, domainId);
            int userId = insert(connection, "INSERT INTO users (system_user_id, licensing_role_id, admin_level, site_id,"
                + " publisher_tristate, system_admin_auto, storage_limit, extracts_required, row_limit)"
                + " VALUES (?, ?, ?, ?, 0, false, 0, false, 0)", systemUserId, roleId, adminLevel, siteId);
            // Dashes are stripped, leaving 32 hex digits. This is the session_id the tests pass to
            // session(...) and to getSessionInfoFromCookie.
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            insert(connection, "INSERT INTO sessions (session_id, user_id, created_at, updated_at)"
                + " VALUES (?, ?, now(), now())", sessionId, userId);
            return sessionId;
        }
    }

    /** The number (first column) that the query answers, or 0 when it answers no row. */
    static int id(Connection connection, String sql, Object... values) throws Exception {
        Number id = (Number) WorkgroupTestDatabase.value(connection, sql, values);
        // The tests also use this for count(*), where the first column is the count.
        return id == null ? 0 : id.intValue();
    }

    /** Inserts a row and answers its id. */
    static int insert(Connection connection, String sql, Object... values) throws Exception {
        // The SQL must be a single INSERT into a table with an id column and no RETURNING of its
        // own.
        return WorkgroupTestDatabase.insert(connection, sql + " RETURNING id", values);
    }
}
