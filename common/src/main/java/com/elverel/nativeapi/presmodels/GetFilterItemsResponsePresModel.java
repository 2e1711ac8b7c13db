/*
 * Carries the reply to a get-filter-items request: the result JSON as a string and a status code.
 */
package com.elverel.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.presmodels.nonGen.IPresentationModel;

public class GetFilterItemsResponsePresModel implements IPresentationModel {
   @JsonProperty("getFilterItemsJson")
   public String json;
   
   /**
    * Stays null unless a caller assigns it.
    */
   @JsonProperty("getFilterItemsJsonResponse")
   public GetJsonResponseEnum responseCode;
}
