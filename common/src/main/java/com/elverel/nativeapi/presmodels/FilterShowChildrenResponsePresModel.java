/*
 * Carries the reply to a filter show-children request: the result JSON as a string and a status
 * code.
 */
package com.elverel.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.presmodels.nonGen.IPresentationModel;

public class FilterShowChildrenResponsePresModel implements IPresentationModel {
   @JsonProperty("filterShowChildrenJson")
   public String json;
   
   /**
    * PresModelParameter fills this from a raw command result.
    */
   @JsonProperty("filterShowChildrenJsonResponse")
   public GetJsonResponseEnum responseCode;
}
