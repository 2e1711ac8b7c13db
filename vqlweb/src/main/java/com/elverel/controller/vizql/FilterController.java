/*
 * Serves filter requests for one field on one sheet. Each handler URL-decodes the sheet and field
 * IDs from the path, wraps the sheet ID in a SheetLocator and adds options taken from the request.
 * It then writes the JSON string returned by the filter service straight to the response. The two
 * search handlers refuse to run without maxRows; searchWithIndex also sends a domain.
 */
package com.elverel.controller.vizql;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.filter.GetFilterItemsParams;
import com.elverel.model.vizql.service.filter.IFilterService;
import com.elverel.model.vizql.service.filter.SearchFilterParams;
import com.elverel.model.vizql.service.filter.ShowChildrenParams;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.nativeapi.dll.SheetLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Component
public class FilterController extends VizqlController {
  @Autowired
  public FilterController(
      final IApp app,
      final MessageHelper messageHelper,
      final IFilterService filterService) {
    super(app, messageHelper);
    m_filterService = filterService;
  }


  public void showChildren(
      final String sessionId,
      final String sheetId,
      final String fieldId,
      final MultipartHttpServletRequest request,
      final HttpServletResponse response)
      throws Exception {

    final ShowChildrenParams params = new ShowChildrenParams(sessionId);
    // Path segments arrive URL-encoded, so both IDs are decoded before the service sees them;
    // every handler here does the same.
    params.fieldId = EncodingUtils.urlDecode(fieldId);
    params.sheetLocator = new SheetLocator(EncodingUtils.urlDecode(sheetId));

    // The child spec is read as UTF-8 text from the uploaded multipart part named file; without
    // that part the spec is an empty string.
    final MultipartFile file = request.getFile("file");
    params.spec =  file != null ? new String(file.getBytes(), "UTF-8") : "";

    final SimpleParams sp = new SimpleParams(request.getParameterMap());
    // The depth defaults to 1 when the parameter is absent.
    params.depth = sp.getInteger("depth", 1);

    super.writeJsonToResponse( m_filterService.showChildren(params), response);
  }

  public void getFilterItems(
      final String sessionId,
      final String sheetId,
      final String fieldId,
      final HttpServletRequest request,
      final HttpServletResponse response)
      throws Exception {
    final GetFilterItemsParams params = new GetFilterItemsParams(sessionId);
    params.sheetLocator = new SheetLocator(EncodingUtils.urlDecode(sheetId));
    params.fieldId = EncodingUtils.urlDecode(fieldId);
    final SimpleParams paramMap = new SimpleParams(request.getParameterMap());
    // fromIndex and toIndex default to -1 when absent, and domain defaults to an empty string.
    params.from = paramMap.getInteger("fromIndex", -1);
    params.to = paramMap.getInteger("toIndex", -1);
    params.domain = paramMap.getString("domain", "");
    final String json =
        m_filterService.getFilterItems(params);
    writeJsonToResponse(json, response);
  }

  public void search(
      final String sessionId,
      final String sheetId,
      final String fieldId,
      final HttpServletRequest request,
      final HttpServletResponse response)
      throws Exception {

    final SearchFilterParams params =
        new SearchFilterParams(sessionId);
    params.fieldId = EncodingUtils.urlDecode(fieldId);
    params.sheetLocator = new SheetLocator(EncodingUtils.urlDecode(sheetId));
    final SimpleParams paramsMap = new SimpleParams(request.getParameterMap());
    // maxRows is mandatory. With no default it comes back null, and a VizqlException is thrown
    // whose message is formatted with the name maxRows. The query, by contrast, may be null.
    final Integer maxRows = paramsMap.getInteger("maxRows", null);
    if (maxRows == null) {
        throw new VizqlException(String.format(
            m_messageHelper.getString(Code.FILTER_C_VALID_PARAM), "maxRows"));
    }else {
        params.m_maxRows = maxRows;
    }
    params.m_query = request.getParameter("query");

    final String tableJson = m_filterService.search(params);
    writeJsonToResponse(tableJson, response);
  }

  public void searchWithIndex(
      final String sessionId,
      final String sheetId,
      final String fieldId,
      final HttpServletRequest request,
      final HttpServletResponse response)
      throws Exception {

    final SearchFilterParams params =
        new SearchFilterParams(sessionId);
    params.fieldId = EncodingUtils.urlDecode(fieldId);
    params.sheetLocator = new SheetLocator(EncodingUtils.urlDecode(sheetId));
    final SimpleParams paramsMap = new SimpleParams(request.getParameterMap());
    // Same required check as in search: a missing maxRows throws before any service call.
    final Integer maxRows = paramsMap.getInteger("maxRows", null);
    if (maxRows == null) {
      throw new VizqlException(String.format(
      m_messageHelper.getString(Code.FILTER_C_VALID_PARAM), "maxRows"));
    }else {
      params.m_maxRows = maxRows;
    }
    params.m_query = request.getParameter("query");
    // Unlike search, this handler sends a domain, which becomes all when the parameter is missing.
    params.m_domain = request.getParameter("domain");
    if (params.m_domain == null)
      params.m_domain = "all";

    final String tableJson = m_filterService.searchWithIndex(params);
    writeJsonToResponse(tableJson, response);
  }

  private final IFilterService m_filterService;
}
