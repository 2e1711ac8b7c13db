package com.elverel.model.vizql.util;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This object maps Session ids to Client numbers. The sessions of each mapping are kept
 * in least-recently-used order, so the most recently used session is always last.
 */
public class Client {
  public static class SessionIdAndClientId {
    public final String sessionId;
    public final Integer clientId;

    public SessionIdAndClientId(String sessionId, Integer clientId) {
      this.sessionId = sessionId;
      this.clientId = clientId;
    }
  }

  /**
   * Outer key is the mapping; the inner LinkedHashMap keeps insertion order, so re-inserting a key
   * moves it to the end and the last entry is the most recently used.
   */
  private final Map<String, LinkedHashMap<String, Integer>> m_clientMappingToSessions;
  private final Object m_lock;
  /**
   * Shared across all mappings, so client numbers are unique per Client instance, not per mapping.
   */
  private int m_currentGuid = 0;
  private final boolean m_enableLastUpdated;

  public Client() {
    this(true);
  }

  public Client(boolean enableLastUpdated) {
    m_enableLastUpdated = enableLastUpdated;
    m_clientMappingToSessions = Maps.newHashMap();
    m_lock = new Object();
  }

  /**
   * Forget that a session is associated with a client
   */
  public void forgetSession(String mapping, String sessionId) {
    // Null or empty arguments are ignored instead of failing.
    if (Strings.isNullOrEmpty(mapping) || Strings.isNullOrEmpty(sessionId)) return;

    synchronized (m_lock) {
      LinkedHashMap<String, Integer> sessions = m_clientMappingToSessions.get(mapping);
      if (sessions == null) return;

      sessions.remove(sessionId);

      // Empty mappings are removed so isEmpty reports true once every session is forgotten.
      if (sessions.isEmpty()) {
        m_clientMappingToSessions.remove(mapping);
      }
    }
  }

  /**
   * Update a sessions LRU position.
   */
  public void updateSession(String mapping, String sessionId) {
    synchronized (m_lock) {
      LinkedHashMap<String, Integer> sessions = m_clientMappingToSessions.get(mapping);
      if (sessions == null) return;

      // Remove then put moves the entry to the end of the order. If the session was not present,
      // nothing is inserted.
      Integer val = sessions.remove(sessionId);
      if (val != null) sessions.put(sessionId, val);
    }
  }

  /**
   * Add a session under the given mapping and assign it a new client number.
   * @return the new client number
   */
  public int addSession(String mapping, String sessionId) {
    synchronized (m_lock) {
      // Incremented before use, so the first number handed out is 1.
      m_currentGuid++;
      if (!m_clientMappingToSessions.containsKey(mapping)) {
        m_clientMappingToSessions.put(mapping, new LinkedHashMap<String, Integer>());
      }

      LinkedHashMap<String, Integer> sessions = m_clientMappingToSessions.get(mapping);
      // Adding an existing sessionId replaces its number but keeps its old position in the order.
      sessions.put(sessionId, m_currentGuid);

      return m_currentGuid;
    }
  }

  /**
   * Get a sessionId for a client. If the client number matches a session of the mapping, that
   * session is marked as recently used and returned. Otherwise, if enabled, the most recently
   * used session of the mapping is returned; else null.
   */
  public SessionIdAndClientId getSession(String mapping, Integer clientNum) {
    synchronized (m_lock) {
      LinkedHashMap<String, Integer> sessions = m_clientMappingToSessions.get(mapping);
      if (sessions == null || sessions.isEmpty())
        return null;

      String sessionId = null;

      // A client number of -1 is never looked up
      if (!clientNum.equals(-1)) {
        // If several sessions share the number, the last match in order wins. The loop runs after
        // the -1 check, so clientNum must not be null.
        for (Map.Entry<String, Integer> entry : sessions.entrySet()) {
          if (entry.getValue().equals(clientNum))
            sessionId = entry.getKey();
        }
      }

      if (sessionId != null) {
        // The lock is reentrant for the same thread, so this nested synchronized call does not
        // deadlock.
        updateSession(mapping, sessionId);
        return new SessionIdAndClientId(sessionId,  clientNum);
      }

      // Otherwise fall back to the most recently used session
      if (m_enableLastUpdated) {
        // The fallback returns that session's own client number, not the one requested.
        Map.Entry<String, Integer> entry = Iterables.getLast(sessions.entrySet());
        return new SessionIdAndClientId(entry.getKey(), entry.getValue());
      }

      return null;
    }
  }

  public boolean isEmpty() {
    synchronized (m_lock) {
      return m_clientMappingToSessions.isEmpty();
    }
  }
}
