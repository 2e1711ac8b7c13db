/*
 * Describes one worker process by type, host and port, plus active and preferred flags. The short
 * constructor makes a process active and not preferred by default. The long one runs it first and
 * then overwrites both flags.
 */
package com.elverel.domain.admin;

public class WorkerProcessInfo implements IWorkerProcessInfo {
    private final String m_host;
    private final int m_port;
    private final Type m_type;

    private boolean m_active;
    private boolean m_preferred;

    public WorkerProcessInfo(Type type, String host, int port) {
        m_type = type;
        m_host = host;
        m_port = port;
        m_active = true;
        m_preferred = false;
    }

    public WorkerProcessInfo(Type type, String host, int port, boolean active, boolean preferred) {
        this(type, host, port);

        m_active = active;
        m_preferred = preferred;
    }

    @Override
    public Type getType() {
        return m_type;
    }

    @Override
    public String getHost() {
        return m_host;
    }

    @Override
    public int getPort() {
        return m_port;
    }

    @Override
    public boolean getIsActive() {
        return m_active;
    }

    public boolean isPreferred() {
        return m_preferred;
    }
}
