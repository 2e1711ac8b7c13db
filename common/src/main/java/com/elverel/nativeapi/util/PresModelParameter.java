/*
 * Builds a FilterShowChildrenResponsePresModel from a command result node by reading two DocParams
 * keys; when no result exists, the inherited defaultValue returns null or throws.
 */
package com.elverel.nativeapi.util;

import com.elverel.nativeapi.commands.DocParams;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.presmodels.FilterShowChildrenResponsePresModel;

import org.codehaus.jackson.JsonNode;

/**
 * Get a filterShowChildrenResponsePresModel parameter; default is {@code null}
 * or error depending on {@code errorOnDefault}.
 *
 */
public class PresModelParameter extends Parameter<FilterShowChildrenResponsePresModel> {
   public PresModelParameter(boolean errorOnDefault) {
      m_defaultIsError = errorOnDefault;
   }

   @Override
   public FilterShowChildrenResponsePresModel parsedValue(JsonNode n) {
      FilterShowChildrenResponsePresModel presModel = new FilterShowChildrenResponsePresModel();
      
      // Both keys must be present, because get returns null for a missing key and asText would
      // then throw a NullPointerException.
      presModel.json = n.get(DocParams.s_filterShowChildrenJson).asText();
      String responseCodeStr = n.get(DocParams.s_filterShowChildrenJsonResponse).asText();

      // Maps the same strings used as GetJsonResponseEnum's JsonProperty names onto its constants;
      // any other text, e.g. "error", falls to the default and becomes invalidField.
      switch (responseCodeStr) {
      case "ok":
         presModel.responseCode = GetJsonResponseEnum.ok;
         break;
      case "no-sheet":
         presModel.responseCode = GetJsonResponseEnum.noSheet;
         break;
      case "invalid-field":
         presModel.responseCode = GetJsonResponseEnum.invalidField;
         break;
      default:
         presModel.responseCode = GetJsonResponseEnum.invalidField;
      }
      return presModel;
   }
}
