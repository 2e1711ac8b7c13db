package com.elverel.model.vizql.util;

import java.util.Map;

/**
 * Event class used to log json profiling events.
 */
public class JsonProfileEvent {
  /**
   * Event type values for eventType.
   */
  public static final String PROFILE_START = "profileStart";
  public static final String PROFILE_END = "profileEnd";
  public static final String PROFILE_DATA = "profileData";

  public String eventType;
  public Map<String, Object> data;
  public String name;
  public double timestamp;
}
