/*
 * Represents one log record: a millisecond timestamp, a level string, a message and the site UUID.
 * The four-argument constructor rejects a null level, message or site id with
 * NullPointerException. The no-arg constructor and the setters accept anything, so those fields
 * can still end up null. Entries sort by timestamp alone.
 */
package com.elverel.sitesaml.shared.model;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public final class LogEntry implements Comparable<LogEntry> {
  private long m_timestamp;
  private String m_logLevel;
  private String m_message;
  private UUID m_siteId;

  public LogEntry() {
  }

  public LogEntry(long timestamp, String logLevel, String message, UUID siteId) {
    Objects.requireNonNull(logLevel, "Missing logLevel");
    Objects.requireNonNull(message, "Missing message");
    Objects.requireNonNull(siteId, "Missing siteId");

    m_timestamp = timestamp;
    m_logLevel = logLevel;
    m_message = message;
    m_siteId = siteId;
  }

  public long getTimestamp() {
    return m_timestamp;
  }

  public String getLogLevel() {
    return m_logLevel;
  }

  public String getMessage() {
    return m_message;
  }

  public UUID getSiteId() {
    return m_siteId;
  }

  public void setTimestamp(long timestamp) {
    m_timestamp = timestamp;
  }

  public void setLogLevel(String logLevel) {
    m_logLevel = logLevel;
  }

  public void setMessage(String message) {
    m_message = message;
  }

  public void setSiteId(UUID siteId) {
    m_siteId = siteId;
  }

  @Override
  public int compareTo(LogEntry o) {
    // Orders by timestamp only. Two entries logged in the same millisecond compare as 0 even when
    // equals is false, so a sorted set built on this ordering treats them as the same element.
    return Long.compare(m_timestamp, o.m_timestamp);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    LogEntry that = (LogEntry)o;
    // The long timestamp is boxed for Objects.equals, which gives the same result as comparing
    // with ==.
    return Objects.equals(m_timestamp, that.m_timestamp) &&
        Objects.equals(m_logLevel, that.m_logLevel) &&
        Objects.equals(m_message, that.m_message) &&
        Objects.equals(m_siteId, that.m_siteId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_timestamp, m_logLevel, m_message, m_siteId);
  }

  @Override
  public String toString() {
    // The timestamp is read as milliseconds since the epoch and printed with Date.toString in the
    // default time zone, so the same entry prints differently on hosts set to different zones.
    return new StringBuilder(getClass().getSimpleName())
        .append("[").append("timestamp=").append(new Date(m_timestamp))
        .append(", siteId=").append(m_siteId)
        .append(", logLevel=").append(m_logLevel)
        .append(", message=").append(m_message)
        .append("]")
        .toString();
  }
}
