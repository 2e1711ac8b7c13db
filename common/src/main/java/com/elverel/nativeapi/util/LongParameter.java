package com.elverel.nativeapi.util;

import org.codehaus.jackson.JsonNode;

/**
 * Get long value of a parameter; default is {@code null} or error depending on
 * {@code errorOnDefault}.
 *
 */
public class LongParameter extends Parameter<Long> {
   /**
    * Passing true makes a missing value throw instead of yielding null.
    */
   public LongParameter(boolean errorOnDefault) {
      m_defaultIsError = errorOnDefault;
   }

   @Override
   public Long parsedValue(JsonNode n) {
      // Jackson returns 0 for a non-numeric node, so bad data reads as 0 rather than null.
      return n.getLongValue();
   }
}
