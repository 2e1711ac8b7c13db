package com.elverel.model.workgroup.service;

/**
 * Identifies the locations within the application that we request Notifications for.
 */
public enum NotificationArea {
    /**
     * Each area's name forms part of its configuration keys, so renaming one changes which
     * settings it reads.
     */
    PreLogin("prelogin"),
    PostLogin("postlogin"),
    Content("content"),
    GettingStarted("gettingstarted");

    private final String m_name;

    private NotificationArea(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
