package com.elverel.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the possible return values when
 * requesting json (for filters, parameters, worksheet data, etc)
 *
 */
public enum GetJsonResponseEnum {
   /**
    * Everything fine with request in general
    */
   @JsonProperty("ok")
   ok,
   /**
    * Worksheet does not exist
    */
   @JsonProperty("no-sheet")
   noSheet,
   /**
    * Field supplied in getJson is not a valid data field
    */
   @JsonProperty("invalid-field")
   invalidField
}
