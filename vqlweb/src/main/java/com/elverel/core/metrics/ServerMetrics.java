package com.elverel.core.metrics;

import com.elverel.nativeapi.dll.MetricsContext;
import com.elverel.nativeapi.dll.MetricsOutput;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Metrics of the view server. Per request (a thread): whether the request asks for metrics and
 * its site allows them, and the metrics of the view session it works on. Per process: an output
 * that, while started, records all of the process's metrics into a file.
 */
public final class ServerMetrics {

    private static final Log s_logger = LogFactory.getLog(ServerMetrics.class);

    /**
     * Each thread gets its own RequestMetrics on first use. After remove(), the next get() starts
     * with both flags false and no session metrics.
     */
    private static final ThreadLocal<RequestMetrics> s_request = new ThreadLocal<RequestMetrics>() {
        @Override
        protected RequestMetrics initialValue() {
            return new RequestMetrics();
        }
    };

    private static MetricsOutput s_processOutput;

    private static final class RequestMetrics {
        boolean m_metricsRequest;
        boolean m_metricsEnabledSite;
        SessionMetricsInfo m_sessionMetrics;
    }

    private ServerMetrics() {
    }

    /**
     * Forgets what this thread knew about its previous request.
     */
    public static void resetContextForRequest() {
        // Threads are reused across requests, so without this an earlier request's flags and
        // session metrics would carry over.
        s_request.remove();
    }

    public static void setIsMetricsRequest(boolean metricsRequest) {
        s_request.get().m_metricsRequest = metricsRequest;
    }

    public static void setIsMetricsEnabledSite(boolean metricsEnabledSite) {
        s_request.get().m_metricsEnabledSite = metricsEnabledSite;
    }

    /**
     * @return whether the current request records metrics: it asks for them and its site allows
     *         them
     */
    public static boolean isEnabled() {
        RequestMetrics request = s_request.get();
        return request.m_metricsRequest && request.m_metricsEnabledSite;
    }

    /**
     * Gives the current request new session metrics, with an engine metrics context attached to
     * this thread when the request records metrics.
     */
    public static void createSessionMetricsContext() {
        MetricsContext context = null;
        if (isEnabled()) {
            context = new MetricsContext(MetricsContext.Create(false), BigInteger.ZERO);
            context.AttachToThread();
        }
        s_request.get().m_sessionMetrics = new SessionMetricsInfo(context);
    }

    /**
     * @return the current request's session metrics; without any yet, ones that record nothing
     */
    public static SessionMetricsInfo getSessionMetricsInfo() {
        RequestMetrics request = s_request.get();
        if (request.m_sessionMetrics == null) {
            // Kept on the request so repeated calls return the same object until
            // deleteSessionMetricsContext clears it.
            request.m_sessionMetrics = new SessionMetricsInfo(null);
        }
        return request.m_sessionMetrics;
    }

    /**
     * Ends the current request's hold on its session metrics: the context leaves this thread. The
     * metrics themselves live on with the session.
     */
    public static void deleteSessionMetricsContext() {
        RequestMetrics request = s_request.get();
        if (request.m_sessionMetrics != null && request.m_sessionMetrics.getMetricsContext() != null) {
            request.m_sessionMetrics.getMetricsContext().DetachFromThread();
        }
        // Cleared even without a context, so the next getSessionMetricsInfo makes a fresh one that
        // records nothing.
        request.m_sessionMetrics = null;
    }

    /**
     * Starts recording all of the process's metrics, into server_metrics_worker&lt;worker_id&gt;_*.tab
     * in the temporary folder; nothing happens while a recording runs.
     */
    public static synchronized void startProcessContext(Properties properties) throws IOException {
        // Only one process recording exists at a time; a second start is ignored, along with its
        // properties.
        if (s_processOutput != null) {
            return;
        }
        // Without worker_id the prefix is "server_metrics_worker_". createTempFile adds a unique
        // part, so every start writes a new file.
        File file = File.createTempFile("server_metrics_worker" + properties.getProperty("worker_id", "") + "_", ".tab");
        MetricsOutput output = new MetricsOutput(file.getAbsolutePath());
        output.WriteHeader();
        output.Register();
        // Set only after Register succeeds, so an exception earlier leaves no recording and a
        // later start tries again.
        s_processOutput = output;
        s_logger.info("Recording the process's metrics into " + file);
    }

    /**
     * Stops recording the process's metrics.
     */
    public static synchronized void shutdownProcessContext() {
        if (s_processOutput != null) {
            s_processOutput.Unregister();
            s_processOutput = null;
            s_logger.info("Stopped recording the process's metrics");
        }
    }
}
