package com.elverel.core.metrics;

import com.elverel.nativeapi.dll.MetricsContext;
import com.elverel.nativeapi.dll.MetricsOutput;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The metrics of one view session: its engine metrics context, and the output that collects what
 * is recorded under that context into a temporary tab file from the start. A session without
 * metrics has no context.
 */
public class SessionMetricsInfo {

    private final MetricsContext m_context;
    private final List<String> m_errors = new ArrayList<>();
    private MetricsOutput m_output;
    private File m_outputFile;

    /**
     * A null context records nothing and creates no file. Setup failures are kept for getErrors
     * instead of thrown, so the session still starts. A failure after createTempFile leaves the
     * file set but no output registered.
     */
    public SessionMetricsInfo(MetricsContext context) {
        m_context = context;
        if (context != null) {
            try {
                m_outputFile = File.createTempFile("session_metrics", ".tab");
                m_output = new MetricsOutput(m_outputFile.getAbsolutePath());
                // The root context id is set before Register, so the output is tied to this
                // session before it starts collecting.
                m_output.SetRootContextId(context.GetContextId());
                m_output.WriteHeader();
                m_output.Register();
            } catch (IOException | RuntimeException e) {
                m_errors.add("Cannot record the session's metrics: " + e.getMessage());
            }
        }
    }

    /**
     * @return the session's metrics context, null when the session records no metrics
     */
    public MetricsContext getMetricsContext() {
        return m_context;
    }

    /**
     * @return what went wrong while setting up the recording; empty when nothing did
     */
    public List<String> getErrors() {
        return Collections.unmodifiableList(m_errors);
    }

    /**
     * Copies what has been recorded so far into the file.
     */
    public void getMetricsOutput(File file) throws IOException {
        // There is no file when the context is null or the temporary file could not be created.
        if (m_outputFile == null) {
            throw new IOException("The session records no metrics");
        }
        Files.copy(m_outputFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Ends the recording when the session ends: the output stops collecting, the context is
     * closed and the temporary file removed.
     */
    public synchronized void delete() {
        if (m_output != null) {
            m_output.Unregister();
            m_output = null;
        }
        if (m_context != null) {
            m_context.Close();
        }
        if (m_outputFile != null) {
            m_outputFile.delete();
            m_outputFile = null;
        }
    }
}
