package com.elverel.core.progress;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports progress over a TCP connection to the program that waits on the job, one line per
 * message: "steps &lt;count&gt;" and then "step" for each step done. When a message cannot be
 * sent, the reporter logs it and reports nothing more.
 */
public class ProgressReporter implements IProgressReporter {

    private final Log m_logger = LogFactory.getLog(getClass());

    private final Socket m_socket;
    private final Writer m_writer;
    private boolean m_broken;

    /**
     * @throws IOException if there is no connection to host:port
     */
    public ProgressReporter(String host, int port) throws IOException {
        m_socket = new Socket(host, port);
        // UTF-8 is fixed, so the receiving program does not depend on this platform's default
        // charset.
        m_writer = new OutputStreamWriter(m_socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    @Override
    public void setStepCount(int stepCount) {
        send("steps " + stepCount);
    }

    @Override
    public void incrementStep() {
        send("step");
    }

    @Override
    public void close() throws IOException {
        // Closing the socket ends the writer's stream too; a message after this fails, logs one
        // warning and stops all reporting.
        m_socket.close();
    }

    /**
     * Synchronized, so messages from several threads never interleave on the line and m_broken is
     * seen by all of them.
     */
    private synchronized void send(String message) {
        if (m_broken) {
            return;
        }
        try {
            m_writer.write(message + "\n");
            // Flushed at once, so the watcher sees each step when it happens, not when a buffer
            // fills.
            m_writer.flush();
        } catch (IOException e) {
            // After one failure nothing more is sent, so a gone watcher costs one warning, not one
            // per step.
            m_broken = true;
            m_logger.warn("Cannot report progress any more", e);
        }
    }
}
