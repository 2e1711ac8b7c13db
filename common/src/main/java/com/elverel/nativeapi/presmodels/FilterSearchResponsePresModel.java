package com.elverel.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.presmodels.nonGen.IPresentationModel;

/**
 * Contains the values associated with a response from a filter search.
 *
 */
public class FilterSearchResponsePresModel implements IPresentationModel {
   /**
    * The filter search json for a particular response.
    */
   @JsonProperty("filterSearchJson")
   public String json;
   
   /**
    * Status of the request that produced json, serialized under "filterSearchJsonResponse"; json
    * is only meaningful when this is ok.
    */
   @JsonProperty("filterSearchJsonResponse")
   public GetJsonResponseEnum responseCode;
}
