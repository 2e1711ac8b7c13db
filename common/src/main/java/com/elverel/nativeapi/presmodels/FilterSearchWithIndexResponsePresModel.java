/*
 * Carries the reply to a filter search with index: the result JSON as a string, plus a status
 * code.
 */
package com.elverel.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.presmodels.nonGen.IPresentationModel;

public class FilterSearchWithIndexResponsePresModel implements IPresentationModel {
   @JsonProperty("filterSearchWithIndexJson")
   public String json;
   
   /**
    * Serialized as ok, no-sheet or invalid-field.
    */
   @JsonProperty("filterSearchWithIndexJsonResponse")
   public GetJsonResponseEnum responseCode;
}
