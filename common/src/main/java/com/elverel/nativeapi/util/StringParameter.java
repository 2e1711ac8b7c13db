package com.elverel.nativeapi.util;

import org.codehaus.jackson.JsonNode;

/**
 * Get String value of a parameter; default is {@code null} or error depending on
 * {@code errorOnDefault}.
 *
 */
public class StringParameter extends Parameter<String> {
   public StringParameter(boolean errorOnDefault) {
      m_defaultIsError = errorOnDefault;
   }

   @Override
   public String parsedValue(JsonNode n) {
      // Returns null when the node is not textual, so a number arrives as null rather than as
      // text.
      return n.getTextValue();
   }
}
