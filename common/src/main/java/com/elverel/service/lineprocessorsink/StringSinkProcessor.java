package com.elverel.service.lineprocessorsink;

import com.elverel.service.TabProcessRunner;

/**
 * Collects a process's output lines into a StringBuilder, each followed by a line separator.
 */
public class StringSinkProcessor implements TabProcessRunner.ILineProcessor {
    /**
     * The caller's builder is appended to directly; it is not copied.
     */
    private final StringBuilder m_sink;

    public StringSinkProcessor(StringBuilder sink) {
        m_sink = sink;
    }

    @Override
    public void processLine(String line) {
        m_sink.append(line).append(System.lineSeparator());
    }

    /**
     * Nothing to release, because the builder stays owned by the caller.
     */
    @Override
    public void close() {
    }
}
