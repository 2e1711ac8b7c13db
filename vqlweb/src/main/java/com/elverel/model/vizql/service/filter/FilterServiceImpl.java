/*
 * Passes filter requests to native commands and maps their status codes to localized
 * VizqlExceptions. search, searchWithIndex and getFilterItems read a status and a JSON payload
 * from a map returned by the internal command service, while showChildren reads them from a
 * presentation model. "invalid-field" and "no-sheet" throw, and other statuses return the payload,
 * except in getFilterItems, which returns null unless the status is "ok". getSheet and
 * getFieldName resolve a sheet and a global field name in a session, failing the same way.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.command.IInternalCommandService;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.WithCapabilities;
import com.elverel.model.vizql.util.WithFiltersController;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.nativeapi.commands.IFilterCommands;
import com.elverel.nativeapi.dll.FieldName;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.dll.WorksheetDoc;
import com.elverel.nativeapi.presmodels.FilterShowChildrenResponsePresModel;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FilterServiceImpl implements IFilterService {

  /**
   * Used by every error path to turn a Code and its argument into the exception message.
   */
  @Autowired(required = false)
  MessageHelper m_messageHelper;
  @Autowired
  IInternalCommandService m_internalCommands;
  @Autowired
  IFilterCommands m_filterCommands;

  protected Log m_logger = LogFactory.getLog(this.getClass());

  @Override
  @WithCapabilities(Capabilities.FILTER)
  public String search(SearchFilterParams params) throws Exception {
    HashMap response = m_internalCommands.filterSearchJson(params.session,
        params.sessionId, params.sheetLocator.Sheetname(), params.fieldId,
        params.m_query, params.m_maxRows);
    // An unparseable response yields no map and no payload.
    if (response == null) {
      return null;
    }

    // Keys in the returned map follow the command name: the "-response" key holds the status and
    // the bare name holds the JSON.
    String responseCode = (String) response.get("filter-search-json-response");
    // Same status mapping as handleStandardJsonResponseErrors, written inline; a status other than
    // the two error codes falls through, and the payload is still returned.
    switch (responseCode) {
      case "ok":
        break;
      case "invalid-field":
        throw new VizqlException(
            this.m_messageHelper.getString(Code.FILTER_S_INVALID_FIELD, params.fieldId));
      case "no-sheet":
        throw new VizqlException(this.m_messageHelper.getString(Code.FILTER_S_NO_SHEET,
            params.sheetLocator));
      default:
        break;
    }
    return (String) response.get("filter-search-json");
  }

  @Override
  @WithCapabilities(Capabilities.FILTER)
  public String searchWithIndex(SearchFilterParams params) throws Exception {
    HashMap response = m_internalCommands.filterSearchWithIndexJson(params.session,
        params.sessionId, params.sheetLocator.Sheetname(), params.fieldId,
        params.m_query, params.m_maxRows, params.m_domain);
    if (response == null) {
      return null;
    }

    String responseCode = (String) response.get("filter-search-with-index-json-response");
    handleStandardJsonResponseErrors(responseCode, params.sheetLocator, params.fieldId);

    return (String) response.get("filter-search-with-index-json");
  }

  /**
   * Throws a VizqlException for "invalid-field", whose message names the field id, or for
   * "no-sheet", whose message names the locator; "ok" and unrecognized codes return normally, so
   * callers go on to read their payload.
   */
  private void handleStandardJsonResponseErrors(String responseCode, SheetLocator sheetLocator,
      String fieldId) throws Exception {

    switch (responseCode) {
      case "ok":
        break;
      case "invalid-field":
        throw new VizqlException(
            this.m_messageHelper.getString(Code.FILTER_S_INVALID_FIELD, fieldId));
      case "no-sheet":
        throw new VizqlException(
            this.m_messageHelper.getString(Code.FILTER_S_NO_SHEET, sheetLocator));
      default:
        break;
    }
  }

  @Override
  @WithFiltersController
  public String showChildren(ShowChildrenParams params) throws Exception {
    FilterShowChildrenResponsePresModel response = m_filterCommands.filterShowChildren(params.session,
        params.sheetLocator.Sheetname(), params.fieldId, params.depth, params.spec);

    String responseCode = response.responseCode.toString();

    handleStandardJsonResponseErrors(responseCode, params.sheetLocator, params.fieldId);

    return response.json;
  }

  @Override
  @WithSession
  @WithCapabilities(Capabilities.FILTER)
  public String getFilterItems(GetFilterItemsParams params) throws Exception {
    HashMap ret = m_internalCommands.getFilterItemsJson(params.session, params.sessionId,
        params.sheetLocator.Sheetname(), params.fieldId, params.from, params.to);

    // Any status other than "ok", a missing key or no map yields null rather than an exception.
    if (ret != null && ret.containsKey("get-filter-items-json-response")
        && ((String) ret.get("get-filter-items-json-response")).equals("ok")) {
      return (String) ret.get("get-filter-items-json");
    }

    return null;
  }

  public WorksheetDoc getSheet(SheetLocator pos, VQLSessionPtr session) throws Exception {
    WorksheetDoc ret = null;
    // HasSheet is checked first, so GetSheet is only asked for a sheet that exists; a missing
    // sheet and a null result both end in the same no-sheet exception.
    if (session.HasSheet(pos))
      ret = session.GetSheet(pos);
    if (ret == null)
      throw new VizqlException(this.m_messageHelper.getString(Code.FILTER_S_NO_SHEET, pos));
    return ret;
  }

  public FieldName getFieldName(WorksheetDoc sheet, String fieldId) throws VizqlException {
    // The exception is held rather than thrown inside the try, so an unknown field reports
    // FILTER_S_INVALID_FIELD and is not caught and rewrapped as FILTER_S_OBTAIN_FIELD.
    VizqlException ve = null;
    FieldName ret = null;
    try {
      ret = FieldName.ParseGlobal(fieldId);
      if (!sheet.GetNamespace().HasField(ret))
        ve = new VizqlException(m_messageHelper.getString(Code.FILTER_S_INVALID_FIELD, fieldId));
    } catch (Exception e) {
      // Any failure while parsing the id or reading the namespace becomes FILTER_S_OBTAIN_FIELD,
      // with the original exception kept as the cause.
      ve = new VizqlException(m_messageHelper.getString(Code.FILTER_S_OBTAIN_FIELD, fieldId), e);
    }
    if (ve != null)
      throw ve;
    return ret;
  }

}
