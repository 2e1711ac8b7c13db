/*
 * Builds a program's Spring web contexts as its web.xml would, without a servlet container, and
 * feeds its handlers proxied servlet requests and responses. start prepares the test database, the
 * search services when they are enabled, and a private temp folder. It then refreshes the root
 * context before the dispatcher context that has the root as its parent. shared keeps one started
 * program per AppConfig class for the whole JVM. Request and Response answer the calls a handler
 * makes from their own fields through java.lang.reflect.Proxy, and plain gives the default answer
 * for every other call.
 */
package com.elverel.test;

import com.elverel.domain.solr.Core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ReadListener;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * A program started as its web.xml starts it, on the test database ({@link WorkgroupTestDatabase}):
 * the root context of its AppConfig and, over it, the dispatcher's context of its MvcConfig; and
 * the GET requests and the responses that its handlers take.
 */
public final class ProgramTestContext implements Closeable {

    /**
     * Keyed by the AppConfig class alone, so a later shared call with the same AppConfig but
     * another MvcConfig gets the program started first. Only the synchronized shared method
     * touches it.
     */
    private static final Map<Class<?>, ProgramTestContext> s_shared = new HashMap<Class<?>, ProgramTestContext>();

    private final AnnotationConfigWebApplicationContext m_root;
    private final AnnotationConfigWebApplicationContext m_dispatcher;

    private ProgramTestContext(AnnotationConfigWebApplicationContext root,
                               AnnotationConfigWebApplicationContext dispatcher) {
        m_root = root;
        m_dispatcher = dispatcher;
    }

    /**
     * Starts the program's two contexts. The programs purge java.io.tmpdir of old files, so it is
     * a folder of the tests' own (target/test-tmp).
     */
    public static ProgramTestContext start(Class<?> appConfig, Class<?> mvcConfig) throws Exception {
        // create returns the folder that holds wgserver.properties; the search services are
        // settled before either context is refreshed.
        ensureSearchServer(WorkgroupTestDatabase.create());
        File temp = new File("target/test-tmp").getAbsoluteFile();
        FileUtils.forceMkdir(temp);
        // The property is set for the whole JVM before the contexts start, and it stays set for
        // the rest of the run.
        System.setProperty("java.io.tmpdir", temp.getPath());

        // A ServletContext that answers every call through plain: null, zero, false or an empty
        // collection.
        ServletContext servletContext = answering(ServletContext.class);
        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.setServletContext(servletContext);
        root.register(appConfig);
        // The root is refreshed first because the dispatcher's beans may resolve beans from it,
        // its parent, during their own refresh.
        root.refresh();
        AnnotationConfigWebApplicationContext dispatcher = new AnnotationConfigWebApplicationContext();
        // The parent is set before register and refresh, so the controllers' dependencies on
        // AppConfig beans resolve from the root.
        dispatcher.setParent(root);
        dispatcher.setServletContext(servletContext);
        dispatcher.register(mvcConfig);
        dispatcher.refresh();
        return new ProgramTestContext(root, dispatcher);
    }

    /**
     * With search on (searchserver.enabled), the program's ZooKeeper (coordinationservice.hosts) and
     * then its search server (worker0.searchserver.port), each started by its README command unless
     * it answers; a search server started here imports (xmlapi) from the test database. The index
     * collections are emptied: the test database's ids are those of other databases.
     */
    private static void ensureSearchServer(File settings) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(settings, "wgserver.properties"))) {
            properties.load(in);
        }
        // parseBoolean gives false for a missing key, so without searchserver.enabled=true nothing
        // is started and no collection is emptied.
        if (!Boolean.parseBoolean(properties.getProperty("searchserver.enabled"))) {
            return;
        }
        String zooKeeper = properties.getProperty("coordinationservice.hosts");
        OutsideServer.ensure(Integer.parseInt(zooKeeper.substring(zooKeeper.lastIndexOf(':') + 1)), 120,
            "mvn", "-pl", "common", "exec:java@zookeeper");
        // The search server gets up to 240 seconds. The test database's name is passed to the
        // build as searchserver.database.
        OutsideServer.ensure(Integer.parseInt(properties.getProperty("worker0.searchserver.port")), 240,
            "mvn", "-pl", "searchserver", "jetty:deploy-war", "-Dsearchserver.database=" + WorkgroupTestDatabase.NAME);
        // One collection per Core value, at /solr/ followed by the core's string form. The query
        // *:* deletes every document, and the commit makes the deletion take effect before any
        // test runs.
        for (Core core : Core.values()) {
            HttpSolrServer collection = new HttpSolrServer("http://127.0.0.1:"
                + properties.getProperty("worker0.searchserver.port") + "/solr/" + core);
            collection.deleteByQuery("*:*");
            collection.commit();
            collection.shutdown();
        }
    }

    /**
     * The program started once in this test JVM and shared by its test classes; it is closed when
     * the JVM ends.
     */
    public static synchronized ProgramTestContext shared(Class<?> appConfig, Class<?> mvcConfig) throws Exception {
        // Any program already started for this AppConfig is handed back as it is.
        ProgramTestContext program = s_shared.get(appConfig);
        if (program == null) {
            program = start(appConfig, mvcConfig);
            s_shared.put(appConfig, program);
            final ProgramTestContext started = program;
            // The tests that share the program never close it, so this hook closes both contexts
            // when the JVM ends.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    started.close();
                }
            });
        }
        return program;
    }

    /** A bean of the dispatcher's context (its controllers) or of the root context. */
    public <T> T getBean(Class<T> type) {
        // Spring looks in the parent when the dispatcher lacks the bean, so AppConfig's beans are
        // found here too.
        return m_dispatcher.getBean(type);
    }

    /** The root context (AppConfig's): the parent of a test's own context of some of its beans. */
    public ApplicationContext root() {
        return m_root;
    }

    @Override
    public void close() {
        // The child is closed before the parent, so the controllers are destroyed while the root
        // beans they use still exist.
        m_dispatcher.close();
        m_root.close();
    }

    /**
     * A GET request from remoteAddr (http://localhost/, no parameters, no cookies), forwarded for
     * forwardedFor when that is not null (its X-Forwarded-For header).
     */
    public static HttpServletRequest get(String remoteAddr, String forwardedFor) {
        // With forwardedFor null, the header is stored with a null value, so getHeader gives null
        // and getHeaders gives an empty enumeration.
        return new Request("GET", "/").from(remoteAddr).header("X-Forwarded-For", forwardedFor).servletRequest();
    }

    /**
     * A request that a test builds: its method and path on http://localhost/ (or within the context
     * path and on the port that {@link #at} names), the caller's address (127.0.0.1 unless
     * {@link #from} names another), and the parameters, headers, cookies, body and multipart files
     * given to it.
     */
    public static final class Request {

        /**
         * The path within the context; getRequestURI puts the context path in front of it.
         */
        private final String m_method;
        private final String m_uri;
        private String m_contextPath = "";
        /**
         * At 80, getRequestURL leaves the port out of the URL.
         */
        private int m_port = 80;
        private String m_remoteAddr = "127.0.0.1";
        /**
         * Insertion order is kept for the query string and the parameter names; a name can hold
         * only one value.
         */
        private final Map<String, String[]> m_parameters = new LinkedHashMap<String, String[]>();
        private final Map<String, String> m_headers = new LinkedHashMap<String, String>();
        private final List<Cookie> m_cookies = new ArrayList<Cookie>();
        private final Map<String, MultipartFile> m_files = new LinkedHashMap<String, MultipartFile>();
        /**
         * An empty body by default, giving a content length of 0 and a stream that is at its end
         * at once.
         */
        private byte[] m_body = new byte[0];

        public Request(String method, String uri) {
            m_method = method;
            m_uri = uri;
        }

        /** The web application's context path and the server's port (the uri is within the context). */
        public Request at(String contextPath, int port) {
            m_contextPath = contextPath;
            m_port = port;
            return this;
        }

        public Request body(String body) {
            // The content length counts UTF-8 bytes, so the body é gives 2.
            m_body = body.getBytes(StandardCharsets.UTF_8);
            return this;
        }

        public Request from(String remoteAddr) {
            m_remoteAddr = remoteAddr;
            return this;
        }

        public Request param(String name, String value) {
            m_parameters.put(name, new String[] { value });
            return this;
        }

        public Request header(String name, String value) {
            // Names are stored in lower case, and getHeader and getHeaders lower-case the name
            // they are asked for, so lookups ignore case. A second header of the same name
            // replaces the first.
            m_headers.put(name.toLowerCase(Locale.ROOT), value);
            return this;
        }

        public Request cookie(String name, String value) {
            // Cookies are kept in the order they were added, duplicates included.
            m_cookies.add(new Cookie(name, value));
            return this;
        }

        /** The workgroup session cookie of a signed-in user. */
        public Request session(String sessionId) {
            return cookie("workgroup_session_id", sessionId);
        }

        /** A multipart file of the request (see {@link #multipartRequest}). */
        public Request file(final String name, final String contentType, final byte[] content) {
            // The name serves both as the form field name and as the original file name. The
            // content array is kept as given, while getBytes hands out a copy.
            m_files.put(name, (MultipartFile) Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(),
                new Class<?>[] { MultipartFile.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                        String called = method.getName();
                        if (called.equals("getName") || called.equals("getOriginalFilename")) {
                            return name;
                        }
                        if (called.equals("getContentType")) {
                            return contentType;
                        }
                        if (called.equals("getSize")) {
                            // The cast to long matters: the proxy must return a Long for getSize,
                            // and an Integer would fail when unboxed.
                            return (long) content.length;
                        }
                        if (called.equals("isEmpty")) {
                            return content.length == 0;
                        }
                        if (called.equals("getBytes")) {
                            return content.clone();
                        }
                        if (called.equals("getInputStream")) {
                            return new ByteArrayInputStream(content);
                        }
                        if (called.equals("transferTo")) {
                            // Writes the content to the File argument; FileUtils creates any
                            // missing parent folders.
                            FileUtils.writeByteArrayToFile((File) args[0], content);
                            return null;
                        }
                        return plain(proxy, method, args);
                    }
                }));
            return this;
        }

        public HttpServletRequest servletRequest() {
            return (HttpServletRequest) build(HttpServletRequest.class);
        }

        /** The request as a multipart request, with the files given to it. */
        public MultipartHttpServletRequest multipartRequest() {
            return (MultipartHttpServletRequest) build(MultipartHttpServletRequest.class);
        }

        private String queryString() {
            // Null when there are no parameters, as the servlet API answers for a request without
            // a query.
            if (m_parameters.isEmpty()) {
                return null;
            }
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String[]> parameter : m_parameters.entrySet()) {
                // Pairs are joined with & and not URL-encoded: a=1 then b=x y gives a=1&b=x y.
                query.append(query.length() == 0 ? "" : "&").append(parameter.getKey()).append('=')
                    .append(parameter.getValue()[0]);
            }
            return query.toString();
        }

        private Object build(Class<?> type) {
            // Each build call gets its own attribute map and body stream, so two requests built
            // from one Request share neither attributes nor read position.
            final Map<String, Object> attributes = new HashMap<String, Object>();
            final ServletInputStream input = new ServletInputStream() {
                // The body is captured here, when the request is built; a body set on the Request
                // later is not seen.
                private final ByteArrayInputStream m_in = new ByteArrayInputStream(m_body);

                @Override
                public int read() {
                    return m_in.read();
                }

                @Override
                public boolean isFinished() {
                    // True once every byte has been read, which is at once for an empty body.
                    return m_in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                }
            };
            return Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // The fields are read at each call, so apart from the body, changes made
                        // to the Request after building show through.
                        String uri = m_contextPath + m_uri;
                        switch (name) {
                            case "getMethod": return m_method;
                            case "getRemoteAddr": return m_remoteAddr;
                            case "getScheme": return "http";
                            case "getServerName": return "localhost";
                            case "getServerPort": return m_port;
                            case "getContextPath": return m_contextPath;
                            case "getServletPath": return "";
                            case "getRequestURI": return uri;
                            case "getRequestURL":
                                return new StringBuffer("http://localhost" + (m_port == 80 ? "" : ":" + m_port) + uri);
                            case "getQueryString": return queryString();
                            case "getParameterMap": return Collections.unmodifiableMap(m_parameters);
                            case "getParameterNames": return Collections.enumeration(m_parameters.keySet());
                            // Hands out the stored array itself, or null for a missing name.
                            case "getParameterValues": return m_parameters.get(args[0]);
                            case "getParameter":
                                // The first and only value, or null for a missing name.
                                return m_parameters.containsKey(args[0]) ? m_parameters.get(args[0])[0] : null;
                            case "getHeader": return m_headers.get(((String) args[0]).toLowerCase(Locale.ROOT));
                            case "getHeaders":
                                String header = m_headers.get(((String) args[0]).toLowerCase(Locale.ROOT));
                                return Collections.enumeration(header == null ? Collections.<String>emptyList()
                                    : Collections.singletonList(header));
                            case "getHeaderNames": return Collections.enumeration(m_headers.keySet());
                            // -1 is the servlet API's answer for a missing date header.
                            case "getDateHeader": return -1L;
                            case "getCookies":
                                // Null when there are none, as the servlet API answers when a
                                // request has no cookies.
                                return m_cookies.isEmpty() ? null : m_cookies.toArray(new Cookie[m_cookies.size()]);
                            case "getLocale": return Locale.US;
                            case "getLocales": return Collections.enumeration(Collections.singletonList(Locale.US));
                            case "getAttribute": return attributes.get(args[0]);
                            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                            case "removeAttribute": attributes.remove(args[0]); return null;
                            case "getAttributeNames": return Collections.enumeration(attributes.keySet());
                            case "getContentLength": return m_body.length;
                            // getInputStream and getReader share one stream, so bytes read through
                            // one are gone for the other.
                            case "getInputStream": return input;
                            case "getReader":
                                return new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                            case "getCharacterEncoding": return "UTF-8";
                            // The file methods exist only on the multipart proxy; the plain
                            // request's interface has no such methods.
                            case "getFileMap": return Collections.unmodifiableMap(m_files);
                            case "getFile": return m_files.get(args[0]);
                            case "getFileNames": return m_files.keySet().iterator();
                            default: return plain(proxy, method, args);
                        }
                    }
                });
        }
    }

    /** The status and the text that a handler answers. */
    public static final class Response {

        /**
         * Stays 200 unless setStatus is called.
         */
        private int m_status = HttpServletResponse.SC_OK;
        private final ByteArrayOutputStream m_body = new ByteArrayOutputStream();

        public int getStatus() {
            return m_status;
        }

        public String getText() {
            // The recorded bytes are decoded as UTF-8.
            return new String(m_body.toByteArray(), StandardCharsets.UTF_8);
        }

        /** The response for the handler: it records the status and what is written. */
        public HttpServletResponse servletResponse() {
            // Each call makes a new stream, but every such stream writes into the same m_body.
            final ServletOutputStream output = new ServletOutputStream() {
                @Override
                public void write(int b) {
                    m_body.write(b);
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener writeListener) {
                }
            };
            return (HttpServletResponse) Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setStatus")) {
                            // setStatus(int) arrives boxed as an Integer.
                            m_status = (Integer) args[0];
                            return null;
                        }
                        if (method.getName().equals("getOutputStream")) {
                            return output;
                        }
                        return plain(proxy, method, args);
                    }
                });
        }
    }

    private static <T> T answering(Class<T> type) {
        // Every call, Object's methods included, goes to plain.
        return type.cast(Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(), new Class<?>[] { type },
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return plain(proxy, method, args);
                }
            }));
    }

    /** The plain answer of a servlet API call that the code under test does not need. */
    public static Object plain(Object proxy, Method method, Object[] args) {
        // equals and hashCode go by identity. toString gives the simple name of the proxy's first
        // interface, for example ServletContext.
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                : proxy.getClass().getInterfaces()[0].getSimpleName();
        }
        // Other methods are answered by their return type alone; String and any other object types
        // get null.
        Class<?> type = method.getReturnType();
        // The return type is compared by exact class, so a method returning List or Set gets null
        // rather than an empty collection.
        if (type == java.util.Enumeration.class) {
            return Collections.emptyEnumeration();
        }
        if (type == Map.class) {
            return Collections.emptyMap();
        }
        if (type == java.util.Iterator.class) {
            return Collections.emptyIterator();
        }
        // The defaults are boxed to the primitive's own type, as the proxy requires; a void method
        // gets null.
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
