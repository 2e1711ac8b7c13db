package com.elverel.test;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * A program started as its web.xml starts it, on the test database ({@link WorkgroupTestDatabase}):
 * the root context of its AppConfig and, over it, the dispatcher's context of its MvcConfig; and
 * the GET requests and the responses that its handlers take.
 */
public final class ProgramTestContext implements Closeable {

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
        WorkgroupTestDatabase.create();
        File temp = new File("target/test-tmp").getAbsoluteFile();
        FileUtils.forceMkdir(temp);
        System.setProperty("java.io.tmpdir", temp.getPath());

        ServletContext servletContext = answering(ServletContext.class);
        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.setServletContext(servletContext);
        root.register(appConfig);
        root.refresh();
        AnnotationConfigWebApplicationContext dispatcher = new AnnotationConfigWebApplicationContext();
        dispatcher.setParent(root);
        dispatcher.setServletContext(servletContext);
        dispatcher.register(mvcConfig);
        dispatcher.refresh();
        return new ProgramTestContext(root, dispatcher);
    }

    /**
     * The program started once in this test JVM and shared by its test classes; it is closed when
     * the JVM ends.
     */
    public static synchronized ProgramTestContext shared(Class<?> appConfig, Class<?> mvcConfig) throws Exception {
        ProgramTestContext program = s_shared.get(appConfig);
        if (program == null) {
            program = start(appConfig, mvcConfig);
            s_shared.put(appConfig, program);
            final ProgramTestContext started = program;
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
        return m_dispatcher.getBean(type);
    }

    @Override
    public void close() {
        m_dispatcher.close();
        m_root.close();
    }

    /**
     * A GET request from remoteAddr (http://localhost/, no parameters, no cookies), forwarded for
     * forwardedFor when that is not null (its X-Forwarded-For header).
     */
    public static HttpServletRequest get(final String remoteAddr, final String forwardedFor) {
        return (HttpServletRequest) Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(),
            new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.equals("getRemoteAddr")) {
                        return remoteAddr;
                    }
                    if (name.equals("getHeader")) {
                        return "x-forwarded-for".equalsIgnoreCase((String) args[0]) ? forwardedFor : null;
                    }
                    if (name.equals("getMethod")) {
                        return "GET";
                    }
                    if (name.equals("getScheme")) {
                        return "http";
                    }
                    if (name.equals("getServerName")) {
                        return "localhost";
                    }
                    if (name.equals("getServerPort")) {
                        return 80;
                    }
                    if (name.equals("getParameterMap")) {
                        return Collections.emptyMap();
                    }
                    return plain(proxy, method, args);
                }
            });
    }

    /** The status and the text that a handler answers. */
    public static final class Response {

        private int m_status = HttpServletResponse.SC_OK;
        private final ByteArrayOutputStream m_body = new ByteArrayOutputStream();

        public int getStatus() {
            return m_status;
        }

        public String getText() {
            return new String(m_body.toByteArray(), StandardCharsets.UTF_8);
        }

        /** The response for the handler: it records the status and what is written. */
        public HttpServletResponse servletResponse() {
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
        return type.cast(Proxy.newProxyInstance(ProgramTestContext.class.getClassLoader(), new Class<?>[] { type },
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return plain(proxy, method, args);
                }
            }));
    }

    /** The plain answer of a servlet API call that the code under test does not need. */
    private static Object plain(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                : proxy.getClass().getInterfaces()[0].getSimpleName();
        }
        Class<?> type = method.getReturnType();
        if (type == java.util.Enumeration.class) {
            return Collections.emptyEnumeration();
        }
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
