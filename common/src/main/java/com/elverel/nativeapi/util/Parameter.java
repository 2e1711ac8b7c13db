package com.elverel.nativeapi.util;

import org.codehaus.jackson.JsonNode;

// This class is generic. That is, its instances may produce
// some type of value (int, String, etc) given a JsonNode of certain type.

public abstract class Parameter<T>
{

   // A reference to what it means should no value for this parameter be found in
   // the command's result: An error if true, and a default otherwise.

   protected boolean m_defaultIsError = false;

   // Returns the generic value-type for a given parameter type given a JsonNode
   // with some valid data

   public abstract T parsedValue(JsonNode n);

   // Returns the default value if none found in the result JsonNode
   // or throws an error if specified.

   public T defaultValue(String command, String returnParam, String response) {
      // When set, a missing result stops the command outright, and the message quotes the raw
      // response for diagnosis.
      if (m_defaultIsError) {
         throw new RuntimeException(
               "Command " + command + " requires response for " + returnParam + " "
                     + "but response was " + response + ".");
      }

      // Optional parameters fall back to null, so callers must null-check every parsed value.
      return null;
   }

}
