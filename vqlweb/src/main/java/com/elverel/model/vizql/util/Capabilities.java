/*
 * Lists the capabilities that can be checked on a session, each pairing a database id with a
 * native capability value. A Spring component copies the command service into every constant after
 * startup. The static checks then call that service through the constant passed in, so
 * hasCapability and requireCapability work only once that component has run. A static map built
 * when the enum loads translates sets of database ids into native values.
 */
package com.elverel.model.vizql.util;

import com.google.common.collect.Sets;
import com.elverel.model.vizql.MissingCapabilitiesException;
import com.elverel.model.vizql.service.command.IInternalCommandService;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

public enum Capabilities {
  FILTER(3, com.elverel.nativeapi.dll.Capabilities.Capability.FILTER),
  EXCLUDE(5, com.elverel.nativeapi.dll.Capabilities.Capability.EXCLUDE),
  KEEP_ONLY(6, com.elverel.nativeapi.dll.Capabilities.Capability.KEEP_ONLY),
  EXPORT_IMAGE(7, com.elverel.nativeapi.dll.Capabilities.Capability.EXPORT_IMAGE),
  EXPORT_DATA(8, com.elverel.nativeapi.dll.Capabilities.Capability.EXPORT_DATA),
  EXPORT_XML(17, com.elverel.nativeapi.dll.Capabilities.Capability.EXPORT_XML),
  VIEW_UNDERLYING(4, com.elverel.nativeapi.dll.Capabilities.Capability.VIEW_UNDERLYING),
  AUTHOR(2, com.elverel.nativeapi.dll.Capabilities.Capability.AUTHOR),
  SELECT(26, com.elverel.nativeapi.dll.Capabilities.Capability.SELECT),
  HIGHLIGHT(28, com.elverel.nativeapi.dll.Capabilities.Capability.HIGHLIGHT),
  TOOLTIP(27, com.elverel.nativeapi.dll.Capabilities.Capability.TOOLTIP),
  URL_LINK(29, com.elverel.nativeapi.dll.Capabilities.Capability.URL_LINK),
  STATEFUL_URL(31, com.elverel.nativeapi.dll.Capabilities.Capability.STATEFUL_URL),
  SHARE_VIEW(21, com.elverel.nativeapi.dll.Capabilities.Capability.SHARE_VIEW),
  WEB_AUTHORING(33, com.elverel.nativeapi.dll.Capabilities.Capability.WEB_AUTHORING);
  
  /**
   * Database id used as the key of DB_ID_MAP; the native value below is what getEnumCapabilities
   * returns for it.
   */
  private int m_dbId;
  private int m_value;

  /**
   * Injects our IInternalCommandService into every constant so that it can be used
   * inside static methods.
   */
  @Component
  public static class CapabilitiesServiceInjector {
    @Autowired
    private IInternalCommandService m_internalCommandService;
    /**
     * Runs after Spring has injected the service. Until then each constant's
     * m_internalCommandService is null, and hasCapability throws a NullPointerException.
     */
    @PostConstruct
    public void postConstruct() {
      for (Capabilities c : EnumSet.allOf(Capabilities.class)) {
        c.m_internalCommandService = m_internalCommandService;        
      }
    }
  }
  
  /**
   * Package-private and written only by the injector, which gives every constant the same service
   * instance.
   */
  IInternalCommandService m_internalCommandService;
  /**
   * Keyed by database id. The ids listed above are all distinct, so no entry overwrites another.
   */
  private static final Map<Integer, Integer> DB_ID_MAP = new HashMap<Integer, Integer>();
  
  static {
    // The static block runs after every constant has been constructed, so values() already holds
    // all of them.
    for (Capabilities c : Capabilities.values()) {
      DB_ID_MAP.put(c.getDbId(), c.getValue());
    }
  }
  public static boolean hasCapability(VQLSessionPtr session, String sessionId, Capabilities capabilityName) {
    return capabilityName.m_internalCommandService.hasCapability(session, sessionId, capabilityName);
  }

  public static void requireCapability(VQLSessionPtr session, String sessionId, Capabilities capabilityName)
    throws MissingCapabilitiesException {
    // Fails with a message naming the constant, e.g. "Capability 'EXPORT_DATA' required to execute
    // method."
    if (!hasCapability(session, sessionId, capabilityName)) {
      throw new MissingCapabilitiesException("Capability '" + capabilityName + "' required to execute method.");
    }
  }

  /**
   * Database ids with no matching constant are dropped, so {3, 99} yields a set holding only
   * FILTER's native value, and an empty input yields an empty set.
   */
  public static Set<Integer> getEnumCapabilities(Set<Integer> dbCapIds) {
    Set<Integer> ret = Sets.newHashSet();
    for (int dbCapId : dbCapIds) {
      Integer vizqlCapId = DB_ID_MAP.get(dbCapId);
      if (vizqlCapId != null) {
        ret.add(vizqlCapId); 
      }
    }
    return ret;
  }
  
  public int getDbId() {
    return m_dbId;
  }

  public int getValue() {
    return m_value;
  }

  Capabilities(int dbId, int value) {
    m_dbId = dbId;
    m_value = value;
  }
}
