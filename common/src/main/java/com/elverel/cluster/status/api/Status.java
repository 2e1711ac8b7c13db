package com.elverel.cluster.status.api;

/**
 * A representation of status of clustered servers.
 *
 * This is generic status shim to facilitate a decoupling between interfaces and the
 * {@link com.elverel.cluster.status.StatusClient}.
 *
 */
public class Status
{
    /**
     * The human readable aggregate status.
     */
    private final String m_summary;

    /**
     * A string representation of the current status.
     */
    private final String m_details;

    /**
     * Both values are stored as given, and null is not rejected.
     */
    public Status(final String summary,
                  final String details)
    {
        m_summary = summary;
        m_details = details;
    }

    public String getSummary() { return m_summary; }
    public String getDetails() { return m_details; }

}
