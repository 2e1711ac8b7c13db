package com.elverel.model.workgroup.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cache key from named parts, in the order they are added.
 *
 * @param <T> the type of the part values
 */
public class CacheKeyGenerator<T> {

  private final List<String> m_parts = new ArrayList<String>();

  private CacheKeyGenerator() {
  }

  public static <T> CacheKeyGenerator<T> newGenerator() {
    return new CacheKeyGenerator<T>();
  }

  public CacheKeyGenerator<T> add(String name, T value) {
    m_parts.add(name + "=" + String.valueOf(value));
    return this;
  }

  /**
   * @return the parts joined as "name=value" pairs separated by "|"
   */
  public String toKey() {
    // E.g. add("site", 5) then add("user", null) gives "site=5|user=null"; changing the order of
    // add calls changes the key.
    StringBuilder key = new StringBuilder();
    for (String part : m_parts) {
      if (key.length() > 0) {
        key.append('|');
      }
      key.append(part);
    }
    return key.toString();
  }
}
