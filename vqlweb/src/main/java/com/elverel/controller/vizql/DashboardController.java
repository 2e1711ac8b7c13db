/*
 * Serves dashboard requests. Each handler turns the path IDs and request parameters into a service
 * params object and calls the dashboard service. It then either writes the result itself (layout
 * JSON, images, exports, temporary files) or returns a response object for the caller to render.
 * File-producing handlers choose between streaming a file, an empty 204 and a 404, depending on
 * what the service returns. Several handlers read their options straight from the request with no
 * defaults, so absent parameters reach the service as null.
 */
package com.elverel.controller.vizql;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.ApplyLinkResponse;
import com.elverel.model.vizql.service.dashboard.ApplylinkParams;
import com.elverel.model.vizql.service.dashboard.AutoUpdateParams;
import com.elverel.model.vizql.service.dashboard.AutoUpdateResponse;
import com.elverel.model.vizql.service.dashboard.AutocompleteParams;
import com.elverel.model.vizql.service.dashboard.AutocompleteResponse;
import com.elverel.model.vizql.service.dashboard.ExportParams;
import com.elverel.model.vizql.service.dashboard.ExportResponse;
import com.elverel.model.vizql.service.dashboard.FetchImageParams;
import com.elverel.model.vizql.service.dashboard.FetchImageResponse;
import com.elverel.model.vizql.service.dashboard.IDashboardService;
import com.elverel.model.vizql.service.dashboard.LayoutParams;
import com.elverel.model.vizql.service.dashboard.ParameterParams;
import com.elverel.model.vizql.service.dashboard.RefreshResponse;
import com.elverel.model.vizql.service.dashboard.SetCurrentPageParams;
import com.elverel.model.vizql.service.dashboard.SetParameterResponse;
import com.elverel.model.vizql.service.session.GetTempFileParams;
import com.elverel.model.vizql.service.session.GetTempFileResponse;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles dashboard layout, image, export, link and parameter requests.
 */
@Component
public class DashboardController extends VizqlController {

  @Autowired
  public DashboardController(
      final IApp app, final MessageHelper messageHelper,
      final IDashboardService dashboardService) {
    super(app, messageHelper);
    m_dashboardService = dashboardService;
  }

  public void layoutShow(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {
    final LayoutParams params = new LayoutParams(sessionId, layoutId);
    // An absent query string becomes an empty string, so the service never receives null options.
    params.opts = (request.getQueryString() != null ? request.getQueryString()
        : "");
    final String layoutJson = m_dashboardService.doWebLayout(params);
    // A null layout counts as failure: a VizqlException naming the layout ID is thrown and nothing
    // is written to the response.
    if (layoutJson == null) {
      if (m_logger.isDebugEnabled()) {
        m_logger.debug("layoutJson is null, converting into Empty");
      }
      throw new VizqlException(m_messageHelper.getString(
          Code.FILTER_S_LAYOUT_OBTAINED, new Object[]{params.layoutId}));
    }
    writeJsonToResponse(layoutJson, response);
  }

  public void fetchImage(final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {
    final SimpleParams paramMap = new SimpleParams(request.getParameterMap());
    // The :overlay option defaults to false when the parameter is absent.
    final boolean showOverlay = paramMap.getBoolean(":overlay", Boolean.FALSE);
    final FetchImageParams params = new FetchImageParams(
        sessionId, layoutId, paramMap.get("format"));
    params.zoneId = request.getParameter("zone_id");
    params.watermarkType = request.getParameter("watermark");
    params.showOverlay = showOverlay;
    params.setOptions = paramMap.containsKeys(":overlay", "watermark");
    final FetchImageResponse image = m_dashboardService.fetchImage(params);

    // A null or empty image name means there is no image; that case answers 204 No Content instead
    // of an error.
    if (image.name != null && !image.name.isEmpty()) {
      final String userAgent = request.getHeader("User-Agent");
      writeFileWithMimeTypeToResponse(
          image.file, image.mimeType, image.name, true, false, response, userAgent);
    } else {
      renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
    }
  }

  public void export(final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {
    final SimpleParams paramMap = new SimpleParams(request.getParameterMap());
    final boolean showOverlay = paramMap.getBoolean(":overlay", Boolean.FALSE);
    final ExportParams params = new ExportParams(
        sessionId, layoutId);
    params.mimeType = MimeType.getMimeType(request.getParameter("format"));
    params.zoneId = request.getParameter("zone_id");
    params.watermarkType = request.getParameter("watermark");
    params.showOverlay = showOverlay;

    // Every parameter whose name starts with s- is copied into pointMap with its prefix kept and
    // its value parsed as an int, so s-3=12 becomes key s-3 with value 12. A non-numeric value
    // throws NumberFormatException before the service is called.
    params.pointMap = new HashMap<String, Integer>();
    Enumeration<String> e = request.getParameterNames();
    while (e.hasMoreElements()) {
        String s = e.nextElement();
        if (s.startsWith("s-")) {
            params.pointMap.put(s, Integer.parseInt(request.getParameter(s)));
        }
    }

    final ExportResponse image = m_dashboardService.export(params);

    // A null export gives 404. Otherwise the file is sent under the base type of the requested
    // format, not a type reported by the service.
    if (image == null) {
      renderEmptyResponse(response, HttpServletResponse.SC_NOT_FOUND);
    } else {
      final String userAgent = request.getHeader("User-Agent");
      writeFileWithMimeTypeToResponse(
          image.file, params.mimeType.getBaseType(), image.name, true, false, response, userAgent);
    }
 }

  public void renderTempFile(final String sessionId,
      final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    final GetTempFileParams p = new GetTempFileParams(sessionId);
    p.key = request.getParameter("key");
    p.layoutId = layoutId;
    // Only the exact lowercase strings yes, y and true enable keepfile; any other value, including
    // TRUE or an absent parameter, leaves it unset.
    final String keepfileParam = request.getParameter("keepfile");
    if ("yes".equals(keepfileParam) || "y".equals(keepfileParam)
        || "true".equals(keepfileParam)) {
      p.keepfile = true;
    }

    // The attachment flag accepts the same three spellings as keepfile and otherwise stays false.
    boolean attachment = false;
    final String attachmentParam = request.getParameter("attachment");
    if ("yes".equals(attachmentParam) || "y".equals(attachmentParam)
        || "true".equals(attachmentParam)) {
      attachment = true;
    }

    final GetTempFileResponse r = m_dashboardService.getTempFile(p);
    if (r != null) {
      // Type precedence: an explicit format parameter wins, then a non-empty type reported by the
      // service, then the octet-stream default. For example, no format and an empty r.mimeType
      // give octet-stream.
      MimeType t = MimeType.APPLICATION_OCTET_STREAM;
      final String requestedType = request.getParameter("format");

      if (requestedType != null) {
        t = MimeType.getMimeType(requestedType);
      } else if (r.mimeType.length() != 0) {
        t = MimeType.getMimeType(r.mimeType);
      }

      final String userAgent = request.getHeader("User-Agent");
      // Unlike fetchImage and export, this call passes true as the fifth argument, and the fourth
      // argument follows the request's attachment flag.
      writeFileWithMimeTypeToResponse(
          r.file, t.toString(), r.name, attachment, true, response, userAgent);
    } else {
      // When no temporary file is found, only the 404 status is set and no body is written.
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    }
  }

  public RefreshResponse refresh(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    // The result is built from the session and layout IDs alone; no request parameters are read.
    return m_dashboardService.refresh(new VizqlParams(sessionId, layoutId));
  }

  public AutoUpdateResponse getAutoUpdate(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    return m_dashboardService.getAutoupdate(new VizqlParams(sessionId, layoutId));
  }

  public AutoUpdateResponse setAutoUpdate(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    // Boolean.parseBoolean gives true only for the word true in any letter case; an absent or
    // other value gives false.
    final boolean state = Boolean.parseBoolean(request.getParameter("state"));
    return m_dashboardService.setAutoupdate(
        new AutoUpdateParams(sessionId, layoutId, state));
  }

  public ApplyLinkResponse applyLink(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    final ApplylinkParams params = new ApplylinkParams(sessionId, layoutId);
      params.protocol = request.getParameter("protocol");
      // Only target is URL-decoded; the other link fields are passed as received, except that a
      // missing source becomes an empty string.
      params.target = EncodingUtils.urlDecode(request.getParameter("target"));
      params.query = request.getParameter("query");
      params.source = request.getParameter("source");
      params.source = Strings.nullToEmpty(params.source);
      final ApplyLinkResponse ret =
          m_dashboardService.applyLink(params);
      // A non-null message marks failure and sets 404, but the response object is still returned
      // to the caller.
      if (ret.message != null) {
         //some kind of error.
         response.setStatus(HttpServletResponse.SC_NOT_FOUND);
      }
      return ret;
  }

  public void setCurrentPage(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    final SetCurrentPageParams params = new SetCurrentPageParams(
        sessionId, layoutId);
    // Both source and p must be integers. A missing or non-numeric value throws
    // NumberFormatException and the service is not called. Nothing is written to the response
    // here.
    params.m_source = Integer.parseInt(request.getParameter("source"));
    params.m_currentPage = Integer.parseInt(request.getParameter("p"));
    m_dashboardService.setCurrentPage(params);
  }

  public SetParameterResponse setParameter(
      final String sessionId, final String layoutId,
      final HttpServletRequest request,
      final HttpServletResponse response)
          throws Exception {
    final ParameterParams params = new ParameterParams(sessionId, layoutId);
    // The alias, field name and value are forwarded unchecked and are null when absent.
    params.m_alias = request.getParameter("alias");
    params.m_fieldname = request.getParameter("fieldname");
    params.m_value = request.getParameter("value");
    return m_dashboardService.setParameter(params);
  }

  public AutocompleteResponse getAutocomplete(
      final String sessionId, final String layoutId,
      final HttpServletRequest request, final HttpServletResponse response)
          throws Exception {
    final AutocompleteParams params = new AutocompleteParams(sessionId, layoutId);
    // The field name and the typed input go to the service as received, and the service response
    // is returned to the caller.
    params.m_fieldname = request.getParameter("fieldname");
    params.m_inputString = request.getParameter("input_string");
    return m_dashboardService.getAutocomplete(params);
  }

  /**
   * Set once by the constructor and used by every handler.
   */
  IDashboardService m_dashboardService;
}
