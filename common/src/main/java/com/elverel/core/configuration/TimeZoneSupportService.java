package com.elverel.core.configuration;

import java.util.TimeZone;

import org.springframework.stereotype.Component;

/**
 * Holds the time zone in which schedule times are shown and entered: the server's own time zone,
 * until it is switched to UTC.
 */
@Component
public class TimeZoneSupportService {

    /**
     * Volatile, so a switch made on one thread is seen by later reads on every thread. No method
     * here sets it back once it is UTC.
     */
    private volatile TimeZone m_guiTimeZone = TimeZone.getDefault();

    public TimeZone getGUITimeZone() {
        return m_guiTimeZone;
    }

    public void setGUITimeZoneToUTC() {
        m_guiTimeZone = TimeZone.getTimeZone("UTC");
    }
}
