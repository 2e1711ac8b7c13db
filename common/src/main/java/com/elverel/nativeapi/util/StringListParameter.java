package com.elverel.nativeapi.util;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Get String list of a parameter; default is {@code null} or error depending on
 * {@code errorOnDefault}.
 *
 * Parsed value is a list of Strings. Returns {@code null} if parameter result
 * is not valid array.
 *
 */
public class StringListParameter extends Parameter<List<String>> {
   public StringListParameter(boolean errorOnDefault) {
      m_defaultIsError = errorOnDefault;
   }

   @Override
   public List<String> parsedValue(JsonNode n) {
      // A non-array result gives null, the same as a missing optional value, so callers cannot
      // tell the two apart.
      if (!n.isArray()) {
         return null;
      }

      ArrayList<String> retval = new ArrayList<>();

      for (int i = 0; i < n.size(); ++i) {
         // Each element is converted with asText, so numbers and booleans become their text form.
         retval.add(n.get(i).asText());
      }

      return retval;
   }
}
