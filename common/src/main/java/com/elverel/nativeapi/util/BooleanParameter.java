package com.elverel.nativeapi.util;

import org.codehaus.jackson.JsonNode;

/**
 * Get Boolean value of a parameter; default is {@code null} or error depending on
 * {@code errorOnDefault}.
 *
 */
public class BooleanParameter extends Parameter<Boolean> {
   /**
    * Passing true makes a missing value throw instead of yielding null.
    */
   public BooleanParameter(boolean errorOnDefault) {
      m_defaultIsError = errorOnDefault;
   }

   @Override
   public Boolean parsedValue(JsonNode n) {
      // Jackson returns false when the node is not a boolean, so non-boolean results read as
      // false, not null.
      return n.getBooleanValue();
   }
}
