/*
 * Turns exceptions raised while serving viz requests into HTTP responses. Each public handler
 * takes the exception, request and response, sets a status, and then either writes a body (empty,
 * plain text, JSON, a redirect or an error image) or returns a view name and model for rendering.
 * Per-request context is read through static State accessors rather than passed in: the vizql
 * session, the workgroup session and its cookie, the route ID, the request ID, and whether the
 * show-view or export path is being served. Handlers that send users to sign-in share getAuthPath,
 * and generic failures share getModelMapForExceptionMessageWithoutExceptionDetails.
 * handleNoPermissionException falls through to handleUserNotFoundException when the session is
 * missing or belongs to a guest.
 */
package com.elverel.controller.vizql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.RedirectUrlUtils;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.MimeType;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.UnexpectedSSOConfigurationException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUserService;
import com.elverel.model.vizql.AsyncException;
import com.elverel.model.vizql.BadPasswordException;
import com.elverel.model.vizql.ContentUnmodifiedException;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.GetExportException;
import com.elverel.model.vizql.InvalidRequestException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.NoLicenseException;
import com.elverel.model.vizql.NoPermissionException;
import com.elverel.model.vizql.OAuthUnsupportedException;
import com.elverel.model.vizql.SaveMetricsException;
import com.elverel.model.vizql.SessionBusyException;
import com.elverel.model.vizql.SessionGoneException;
import com.elverel.model.vizql.SessionIOException;
import com.elverel.model.vizql.SessionLimitReachedException;
import com.elverel.model.vizql.SessionTransitionedException;
import com.elverel.model.vizql.SheetImageApiAuthException;
import com.elverel.model.vizql.SheetImageApiException;
import com.elverel.model.vizql.SiteMismatchException;
import com.elverel.model.vizql.SiteUnavailableException;
import com.elverel.model.vizql.TrustedTicketFailedException;
import com.elverel.model.vizql.WrappedTableauException;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MaintenanceException;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.DataSourceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.servlet.ModelAndView;

@Component
public class ExceptionController extends VizqlController {
  private final IUserService m_userService;
  private final KeychainService m_keychainService;
  private final ConfigurationSupportService m_css;
  private final VqlServerService m_vqlServerService;
  /**
   * Compiled once from the configured vizql URL prefix and passed to RedirectUrlUtils whenever a
   * sign-in path is built; the third capture group holds the path segment that follows "t/".
   */
  private final Pattern m_vqlSitenamePattern;
  private final IVizqlSessionService m_sessionService;

  @Autowired
  public ExceptionController(
      IApp app,
      MessageHelper messageHelper,
      IUserService userService,
      KeychainService keychainService,
      ConfigurationSupportService css,
      VqlServerService vqlServerService,
      IVizqlSessionService sessionService
  ) {
    super(app, messageHelper);
    m_userService = userService;
    m_keychainService = keychainService;
    m_css = css;
    m_vqlServerService = vqlServerService;
    m_sessionService = sessionService;
    String prefix = app.getString("vizqlserver.urlprefix");
    // The prefix group is optional, so with prefix "vizql" both "/vizql/t/sales/views/a" and
    // "/t/sales/views/a" match with group 3 = "sales", while "/views/a" (no "t/") does not match.
    // The prefix is spliced in unquoted, so any regex characters in the configured value act as
    // regex syntax.
    m_vqlSitenamePattern = Pattern.compile("^\\/(" + prefix + "\\/)?(t\\/)([^\\/]+)\\/.*$");
  }

  public void handleSessionGoneException(SessionGoneException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    // Both the cookie and the vizql session are needed as keys for the delete; if either is
    // absent, no stored info is removed and only the 410 is sent.
    if (State.getWgSessionCookie() != null && State.getVqlSession() != null) {
      m_userService.deleteVizqlSessionInfo(State.getVqlSession(), State.getWgSessionCookie());
    }

    super.renderEmptyResponse(response, HttpStatus.GONE.value());
  }

  /**
   * Sends a bare 500 with no body and logs only the message, not the stack trace.
   */
  public void handleSessionIOException(SessionIOException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
    m_logger.warn("IO exception occured: " + ex.getMessage());
  }

  public void handleSessionTransitionedException(SessionTransitionedException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // A 201 with the exception's layoutInfo as the JSON body gives the client the new layout
    // instead of an error.
    response.setStatus(HttpStatus.CREATED.value());
    super.writeJsonToResponse(ex.layoutInfo, response);
  }

  /**
   * Builds the vizportal sign-in URL whose path parameter is the current route ID, URL-encoded,
   * with the site segment handled by RedirectUrlUtils. A null request skips the parameter
   * stripping, as standardNoServerUserResponse relies on.
   */
  String getAuthPath(HttpServletRequest request) {
    String stateRouteID = State.getRouteId();
    if (request != null) {
      boolean isGuestRedirectFromVizportal = BooleanUtils.toBool(
          request.getParameter(":isGuestRedirectFromVizportal"),
          false);
      boolean isEmbed = BooleanUtils.toBool(
          request.getParameter(":embed"),
          false);
      // The stripping runs only when both flags are true on the request. Without it, the sign-in
      // page would send the user back to a route that still claims to be an embedded guest
      // redirect.
      if (isGuestRedirectFromVizportal && isEmbed) {
        // The lookbehind keeps the leading ?, & or ; while the lazy match consumes the value and
        // its trailing separator. For example,
        // "/views/a?:embed=y&:isGuestRedirectFromVizportal=y&x=1" becomes "/views/a?x=1".
        stateRouteID = State.getRouteId()
            .replaceAll("(?<=[?&;])(:embed|:isGuestRedirectFromVizportal)=.*?($|[&;])", "");
      }
    }
    String resultUrl = "/" + m_app.getString("vizportal.urlprefix")
        + "/api/web/v1/auth/signin"
        + "?path=" + EncodingUtils.urlEncode(stateRouteID);
    resultUrl = RedirectUrlUtils.appendSiteUrlNameFromRouteID(
        resultUrl, stateRouteID, m_vqlSitenamePattern);
    m_logger.debug("getAuthPath: return url " + resultUrl);
    return resultUrl;
  }

  public ModelAndView handleFailedAuthorizationException(FailedAuthorizationException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    // Three outcomes. On the show-view path, a signed-in user gets the 404 missing-view page and
    // an unknown user is redirected to sign-in. On the export path, the user is always redirected.
    // On any other path, an empty 403 is sent.
    if (State.getIsShowViewPath()) {
      Session session = State.getWgSession();
      if (session != null) {
        // User is signed in, but not authorized to see current viz.
        m_logger.debug("User not currently authorized to see viz. Will show 'missing view' page.");
        return showMissingViewError(response);
      } else {
        // User is unknown. Redirect to login.
        String path = getAuthPath(request);
        m_logger.debug("User is unknown. Will redirect to login.");
        // flushBuffer commits the redirect at once; returning null means no view is rendered
        // afterwards.
        response.sendRedirect(getRedirectUrl(path));
        response.flushBuffer();
        return null;
      }
    } else if (State.getIsGetExportPath()) {
      String path = getAuthPath(request);
      m_logger.debug("User not currently authorized to see viz. Will redirect to login.");
      response.sendRedirect(getRedirectUrl(path));
      response.flushBuffer();
      return null;
    } else {
      m_logger.debug("User not currently authorized to perform action. Will return empty response.");
      super.renderEmptyResponse(response, HttpStatus.FORBIDDEN.value());
      return null;
    }
  }

  public void handleAsyncException(AsyncException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    // The 202 plus a Location header pointing at the session status URL tells the client to poll
    // there; the body is empty.
    String url = String.format("/status/sessions/%s",
        ex.sessionId);
    response.setHeader("Location", url);
    m_logger.debug("Vizql session: "
        + State.getVqlSession()
        + "; AsyncProgressException caught: "
        + " Returning status location URL: "
        + url);
    super.renderEmptyResponse(response, HttpStatus.ACCEPTED.value());
  }

  public void handleSessionLimitReachedException(SessionLimitReachedException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // 413 is the status used to signal the session limit. The body is the localized message with
    // the configured vizql query limit formatted into it.
    response.setStatus(HttpStatus.REQUEST_ENTITY_TOO_LARGE.value());
    Double queryLimit = m_app.getDouble("vizqlserver.querylimit");
    String limitReached = String.format(m_messageHelper.getString(Code.EXCEPTION_C_SESSION_LIMIT),
        queryLimit);
    m_logger.warn("Vizql session: "
        + State.getVqlSession()
        + "; "
        + limitReached);

    writeTextToResponse(limitReached, "UTF-8", "*", response);
  }

  public ModelAndView handleWrappedTableauException(WrappedTableauException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.error("WrappedTableauException caught for vizql session: " + State.getVqlSession(), e);

    StringBuilder sb = new StringBuilder();
    // Every message from the wrapped exception is logged on its own line; none of them reach the
    // client, which gets only the generic error model with a 500.
    for (String s : e.getMessages()) {
      sb.append(s).append('\n');
    }
    m_logger.error("Exception details: " + sb.toString());

    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());

    return getModelMapForExceptionMessageWithoutExceptionDetails();
  }

  /**
   * Builds the generic error model that carries no exception text, only a timestamp plus
   * "(requestId,worker_id,procId)" for matching against server logs. Outside the show-view path
   * (including when the flag is null) it returns the errors/exceptionjson view; on that path it
   * returns the viewer/error page.
   */
  private ModelAndView getModelMapForExceptionMessageWithoutExceptionDetails() {
    // A new formatter is created on every call because SimpleDateFormat is not thread-safe and
    // cannot be shared between concurrent requests.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    String timestamp = format.format(new Date());
    String errorExtras = String.format("(%s,%s,%s)",
        State.getRequestId(),
        m_app.getString("worker_id"),
        m_css.getProcId());
    ExtendedModelMap model = new ExtendedModelMap();
    if (!Boolean.TRUE.equals(State.getIsShowViewPath())) {
      model.addAttribute("errorExtras", errorExtras);
      model.addAttribute("timestamp", timestamp);
      return new ModelAndView("errors/exceptionjson", model);
    }
    // Here isBeaker comes from comparing the "public.enabled" string to "true", whereas the other
    // error pages take it from m_css.isPublic().
    model.addAttribute("isBeaker", "true".equals(m_app.getString("public.enabled")));
    model.addAttribute("communityLink", m_app.getString("public.links.community"));
    model.addAttribute("errorType", String.format("%s %s:",
        timestamp,
        errorExtras));
    return new ModelAndView("viewer/error", model);
  }

  public ModelAndView handleTrustedTicketFailedException(TrustedTicketFailedException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    // Unlike the generic error model, this page shows the exception's own message in the details
    // list, with a 403.
    response.setStatus(HttpStatus.FORBIDDEN.value());
    ExtendedModelMap model = new ExtendedModelMap();
    model.addAttribute("isBeaker", m_css.isPublic());
    model.addAttribute("communityLink", m_app.getString("public.links.community"));
    model.addAttribute("details", Lists.newArrayList(e.getMessage()));
    return new ModelAndView("viewer/error", model);
  }

  /**
   * Handling for when a user has tried to access a page on a site for which their logged-in,
   * authenticated session didn't correspond.
   *
   * The user is redirected to the login page.
   */
  public void handleSiteMismatchException(SiteMismatchException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    handleInvalidSiteException(request, response);
  }


  /**
   * Handling for when a page on an unavailable site was requested; like any other
   * bad-site-session, this redirects to login.
   */
  public void handleSiteUnavailableException(SiteUnavailableException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    handleInvalidSiteException(request, response);
  }

  /**
   * Shared handling for invalid-site exceptions.
   */
  private void handleInvalidSiteException(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // User is either logged in to the wrong site or not logged in at all. Redirect to login.
    m_logger.debug("User not currently logged into authorized site to see viz. Will redirect to login.");
    // Same redirect as the unknown-user branch of handleFailedAuthorizationException, applied
    // whether or not anyone is signed in.
    response.sendRedirect(getRedirectUrl(getAuthPath(request)));
    response.flushBuffer();
  }

  /**
   * No Vizql License
   */
  public ModelAndView handleNoLicenseException(NoLicenseException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    m_logger.debug("Server not licensed for vizql session: " + State.getVqlSession());
    // 503 with the viewer/error page whose details hold the localized no-license message.
    response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());

    ExtendedModelMap model = new ExtendedModelMap();
    model.addAttribute("isBeaker", m_css.isPublic());
    model.addAttribute("communityLink", m_app.getString("public.links.community"));
    model.addAttribute("details", Lists.newArrayList(
        m_messageHelper.getString(Code.EXCEPTION_NO_LICENSE)
    ));
    return new ModelAndView("viewer/error", model);
  }

  /**
   * Publishing exceptions are returned to the browser as json.
   */
  public void handlePublishingException(PublishingException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    m_logger.info("Writing Publishing Exception", e);
    // The status comes from the exception itself, so each PublishingException chooses its own HTTP
    // code.
    response.setStatus(e.getHttpStatusCode().value());

    Map<String, Object> ret = new HashMap<>();
    ret.put("message", e.getMessage());
    ret.put("details", e.getDetails());
    Integer errorCode = e.getErrorCode();
    // The "code" key is added only when an error code exists, so clients must treat it as
    // optional; "message" and "details" are always present, possibly null.
    if (errorCode != null) {
      ret.put("code", e.getErrorCode());
    }

    writeJsonToResponse(new ObjectMapper().writeValueAsString(ret), response);
  }

  /**
   * Top-level exception capture - everything returns 500.
   */
  public ModelAndView handleThrowable(Throwable e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // Catch-all handler: logs the full stack trace but returns only the generic error model with a
    // 500.
    m_logger.error("Throwable caught for vizql session: " + State.getVqlSession(), e);
    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
    return getModelMapForExceptionMessageWithoutExceptionDetails();
  }

  public ModelAndView handleMethodNotSupported(HttpRequestMethodNotSupportedException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // Logs the URI, query string and every header value, one tab-indented line per value, with
    // cookie and authorization values masked, to help trace the caller that used the wrong method.
    StringBuilder errorLog = new StringBuilder();
    errorLog.append("URI:\t");
    errorLog.append(request.getRequestURI());
    errorLog.append('\n');
    errorLog.append("Query String:\t");
    errorLog.append(request.getQueryString());
    errorLog.append('\n');
    @SuppressWarnings("unchecked")
    Enumeration<String> headerNames = request.getHeaderNames();
    while (headerNames.hasMoreElements()) {
      String headerName = headerNames.nextElement();
      @SuppressWarnings("unchecked")
      Enumeration<String> headers = request.getHeaders(headerName);
      errorLog.append(headerName);
      errorLog.append('\n');
      boolean isSensitive = "cookie".equalsIgnoreCase(headerName)
          || "authorization".equalsIgnoreCase(headerName)
          || "proxy-authorization".equalsIgnoreCase(headerName);
      while (headers.hasMoreElements()) {
        errorLog.append('\t');
        String headerValue = headers.nextElement();
        errorLog.append(isSensitive ? "[masked]" : headerValue);
        errorLog.append('\n');
      }
    }
    m_logger.error(errorLog.toString());
    // The response is a 500 rather than a 405, and the page is the same generic model as
    // handleThrowable.
    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
    return displayError(e, request, response);
  }

  /**
   * Ignores all of its arguments and returns the generic error model.
   */
  private ModelAndView displayError(Throwable e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    return getModelMapForExceptionMessageWithoutExceptionDetails();
  }

  public void handleSessionBusyException(SessionBusyException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    m_logger.debug("SessionBusyException for vizql session: " + State.getVqlSession());
    // 409 with the localized busy message as plain text, so the client can tell a busy session
    // from a failed one.
    response.setStatus(HttpStatus.CONFLICT.value());
    writeTextToResponse(
        m_messageHelper.getString(Code.EXCEPTION_C_SESSION_BUSY),
        "UTF-8", "*", response);
  }

  public ModelAndView handleMissingViewException(MissingViewException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    Session session = State.getWgSession();
    // With no workgroup session, the user is sent to sign-in; a signed-in user gets the 404
    // missing-view page and a debug log naming the requested :wb/:vw parameters.
    if (session == null) {
      // User is unknown. Redirect to login.
      String path = getAuthPath(request);
      m_logger.debug("User is unknown. Will redirect to login.");
      response.sendRedirect(getRedirectUrl(path));
      response.flushBuffer();
      return null;
    } else {
      m_logger.debug("MissingViewException for " + request.getParameter(":wb") + "/"
          + request.getParameter(":vw"));
      return showMissingViewError(response);
    }
  }

  public ModelAndView handleMissingServletRequestParameterException(
      MissingServletRequestParameterException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.debug("MissingServletrequestParameterException: ");
    m_logger.debug(String.format("Missing %s: %s.",
        e.getParameterType(),
        e.getParameterName()));
    // A missing required request parameter is answered with the same 404 missing-view page, not a
    // 400.
    return showMissingViewError(response);
  }

  /**
   * Shared 404 page for a missing or unauthorized view. Callers that return its result must not
   * have committed the response already.
   */
  private ModelAndView showMissingViewError(HttpServletResponse response) {
    response.setStatus(HttpStatus.NOT_FOUND.value());
    ExtendedModelMap model = new ExtendedModelMap();
    model.addAttribute("isBeaker", m_css.isPublic());
    model.addAttribute("linksGallery", m_app.getString("public.links.gallery"));
    model.addAttribute("requestString", super.getFormattedRequestIdMsg());
    return new ModelAndView("viewer/show_when_nil_view", model);
  }

  public void handleBadPasswordException(BadPasswordException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // Describes the failed data source connection for the client-side authentication page:
    // caption, message, type, authoring flag and its attributes.
    Map<String, Object> datasourceJS = new HashMap<>();
    datasourceJS.put("exception", "DataSourceException");
    datasourceJS.put("name", e.getDatasourceException().GetDataSourceCaption());
    datasourceJS.put("message", e.getDatasourceException().to_s());
    datasourceJS.put("type", e.getDatasourceException().GetTypeName());
    datasourceJS.put("authoring", e.getIsAuthoring());
    Map<String, String> attrs = Maps.newHashMap();
    List<String> list = e.getDatasourceException().GetAttributeKeys();
    for (String attr : list) {
      attrs.put(attr, e.getDatasourceException().GetAttribute(attr));
    }
    // attrs is already referenced from datasourceJS, so whatever extractKeychainAttributes changes
    // in the map is what gets serialized into the URL below.
    m_vqlServerService.extractKeychainAttributes(attrs);
    datasourceJS.put("attributes", attrs);

    // The page path is prefixed with the request language, e.g.
    // "/en/embeddedVizAuthentication.html?".
    String path = "/" + State.getRequestLanguage().getLocale().getLanguage()
            + "/embeddedVizAuthentication.html?";
    String refererHeader = request.getHeader("Referer");
    // A missing Referer becomes an empty path parameter instead of failing the encode.
    refererHeader = refererHeader == null ? "" : refererHeader;

    path += "path=" + EncodingUtils.urlEncode(refererHeader) + "&";
    // Pass along the cause to the client as url-encoded JSON
    path += "attributes=" + EncodingUtils.urlEncode(
        new ObjectMapper().writeValueAsString(datasourceJS));

    // Tell the client whether they're already authenticated w/ this connection
    // (ie, whether they have tried to connect from this workbook already),
    // so they can attempt a silent re-connect if they have.
    String keychainStr = m_keychainService.decryptKeychainForWorkbookService(null,
        State.getWgSession());
    Keychain keychain = new Keychain(keychainStr);
    // Removing "username" after serialization keeps it in the client payload but leaves it out of
    // the keychain comparison, so a stored entry can match regardless of username.
    attrs.remove("username");
    if (keychain.containsAttrs(attrs)) {
      path += "&retry=true";
    }

    // The redirect URL goes back as the text body of a 401, not as a Location header, so the
    // client performs the navigation itself.
    response.setStatus(HttpStatus.UNAUTHORIZED.value());
    super.writeTextToResponse(getRedirectUrl(path), "UTF-8", "*", response);
  }

  public void handleOAuthUnsupportedException(OAuthUnsupportedException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.debug("OAuthUnsupportedException for vizql session: " + State.getVqlSession());

    // Tell the client that OAuth failed
    response.setStatus(HttpStatus.FORBIDDEN.value());

    // The localized text depends on whether the user was authoring or loading a view; the code
    // field carries the data source exception's type.
    Code messageCode = ex.getIsAuthoring()
        ? Code.EXCEPTION_C_OAUTH_UNSUPPORTED_AUTHORING
        : Code.EXCEPTION_C_OAUTH_UNSUPPORTED_LOADVIEW;
    // The message is HTML-encoded before being placed in the hand-built JSON string.
    String message = String.format(
        "{\"code\":%s,\"message\":\"%s\"}",
        ex.getDatasourceException().GetType(),
        EncodingUtils.encodeHtml(m_messageHelper.getString(messageCode)));

    writeJsonToResponse(message, response);
  }

  public ModelAndView handleMaintenanceException(MaintenanceException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    ExtendedModelMap model = new ExtendedModelMap();
    // Renders the maintenance page with the configured server name; this handler sets no status of
    // its own.
    model.put("serverName", m_app.getString("wgserver.name"));
    return new ModelAndView("viewer/maintenance", model);
  }

  public void handleSaveMetricsException(SaveMetricsException e,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    m_logger.error("SaveMetricsException caught for vizql session: " + State.getVqlSession(), e);
    // Logged twice, once with the stack trace and once with the message alone; the client gets a
    // 500 with only the localized save-metrics text.
    m_logger.error("Exception details: " + e.getMessage());

    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());

    String message = m_messageHelper.getString(Code.EXCEPTION_SAVE_METRICS);
    writeTextToResponse(message, "UTF-8", "*", response);
  }

  public void handleGetExportException(GetExportException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.error("GetExportImageException", e);
    MimeType mimeType = e.getMimeType();
    // CSV exports get a bare 406, since no error image can stand in for a CSV. Every other MIME
    // type is answered with an image of that type.
    boolean isCsvExport = mimeType.getBaseType().contains("csv");

    if (!isCsvExport) {
      // A BadPasswordException cause selects the connection-error image with a 403; any other
      // cause selects the generic error image with a 500.
      boolean isBadPasswordException = e.getCause() instanceof BadPasswordException;
      String errorFileName = isBadPasswordException ? "connect_error_image" : "error_image";

      response.setStatus(isBadPasswordException
          ? HttpStatus.FORBIDDEN.value()
          : HttpStatus.INTERNAL_SERVER_ERROR.value());

      InputStream in = null;
      OutputStream out = null;
      // The classpath resource, named by the file name plus the MIME type's extension and resolved
      // relative to this class, is copied into a new temp file. That file is what
      // writeFileWithMimeTypeToResponse sends.
      File errorFile = File.createTempFile(errorFileName, mimeType.getFileExtension());
      try {
        in = getClass().getResourceAsStream(errorFileName + mimeType.getFileExtension());
        out = new FileOutputStream(errorFile.getAbsolutePath());
        IOUtils.copy(in, out);
      } finally {
        IOUtils.closeQuietly(in);
        IOUtils.closeQuietly(out);
      }
      writeFileWithMimeTypeToResponse(
          errorFile,
          mimeType.getBaseType(),
          "exportError",
          false,
          false,
          response,
          request.getHeader("User-Agent"));
    } else {
      response.setStatus(HttpStatus.NOT_ACCEPTABLE.value());
    }
  }

  /**
   * Returns the view name directly instead of a ModelAndView, after setting 404.
   */
  public String handleUnknownRoute(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    response.setStatus(404);
    return "viewer/404";
  }

  public void handleUserNotFoundException(UserNotFoundException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.error("UserNotFoundException caught for vizql session: " + State.getVqlSession(), ex);
    m_logger.error("Exception details: " + ex.toString());

    // Without a session, or with a guest session, the client is sent to the embedded
    // sign-in page; otherwise the standard 403 response is written.
    Session session = State.getWgSession();
    if (session == null || session.isUserForSessionGuest()) {
      // Store the user's current path for later.
      String path = "/" + State.getRequestLanguage().getLocale().getLanguage()
          + "/embeddedAuth.html?";

      try {
        String refererHeader = request.getHeader("Referer");
        URL refererHeaderUrl = new URL(refererHeader);
        String unencodedPath = refererHeaderUrl.getFile();
        String reference = refererHeaderUrl.getRef();
        if (reference != null) {
          unencodedPath += "#" + reference;
        }
        path += "path=" + EncodingUtils.urlEncode(unencodedPath);
      } catch (MalformedURLException ignored) {
        // A non-conforming or missing referer falls back to the standard response
        standardNoServerUserResponse(ex, response);
        return;
      }

      // The site segment is worked out from the route ID, not the Referer, using the same pattern
      // as getAuthPath.
      path = RedirectUrlUtils.appendSiteUrlNameFromRouteID(
          path, State.getRouteId(), m_vqlSitenamePattern);
      // As in handleBadPasswordException, the sign-in path is returned as a text body with a 401.
      response.setStatus(HttpStatus.UNAUTHORIZED.value());
      writeTextToResponse(path, "UTF-8", "*", response);
    } else {
      standardNoServerUserResponse(ex, response);
    }
  }

  /**
   * Writes a 403 whose body is the localized no-server-user message with the sign-in path from
   * getAuthPath(null), so no parameter stripping is done.
   */
  private void standardNoServerUserResponse(UserNotFoundException ex,
      HttpServletResponse response) throws Exception {
    // Respond w/ a 403 carrying the sign-in path and, for data source causes, the error code.
    response.setStatus(HttpStatus.FORBIDDEN.value());
    Integer code = null;
    // A numeric code is available only when the cause is a DataSourceException.
    if (ex.getCause() != null && ex.getCause() instanceof DataSourceException) {
      code = ((DataSourceException) ex.getCause()).GetType();
    }

    String message = m_messageHelper.getString(Code.EXCEPTION_NO_SERVER_USER, new Object[] {
        getAuthPath(null)
    });

    // With a code, the body becomes {"code":N,"message":"..."}. Without one, the bare message text
    // is written through writeJsonToResponse. Unlike the other JSON messages, this one is not
    // HTML-encoded.
    if (code != null) {
      message = String.format("{\"code\":%s,\"message\":\"%s\"}", code, message);
    }

    writeJsonToResponse(message, response);
  }

  public void handleNoPermissionException(NoPermissionException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.error("NoPermissionException caught for vizql session: " + State.getVqlSession(), ex);
    m_logger.error("Exception details: " + ex.toString());
    Session session = State.getWgSession();
    // Early in a request the workgroup session may not be on State yet; the cookie lets it be
    // resolved so a real signed-in user is not mistaken for a missing one.
    if (session == null && State.getWgSessionCookie() != null) {
      // The session isn't set yet, so resolve it from the session cookie
      session = m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
      m_logger.debug(String.format("Using SessionCookie: user and sesion were %s",
          (session == null) ? "NOT resolved" : "resolved"));
    }
    if (session == null || session.isUserForSessionGuest()) {
      m_logger.error("Processing as a UserNotFoundException since session is either null or contains guest");
      // The no-permission case is rerouted through the user-not-found flow wrapping the data
      // source exception, so the request is logged again there. Whether a code is added then
      // depends on that handler's cause check.
      handleUserNotFoundException(new UserNotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND,
          ex.getDatasourceException()), request, response);
    } else {
      // A signed-in, non-guest user gets a 403 JSON body with the data source error type and the
      // HTML-encoded no-permission message.
      response.setStatus(HttpStatus.FORBIDDEN.value());
      String message = String.format(
          "{\"code\":%s,\"message\":\"%s\"}",
          ex.getDatasourceException().GetType(),
          EncodingUtils.encodeHtml(m_messageHelper.getString(Code.EXCEPTION_NO_PERMISSION)));
      writeJsonToResponse(message, response);
    }
  }

  public void handleInvalidRequestException(InvalidRequestException ex,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    m_logger.error("InvalidRequestException caught for vizql session: " + State.getVqlSession(),
        ex);
    // 400 with no body; the details go only to the log.
    response.setStatus(HttpStatus.BAD_REQUEST.value());
  }


  public void handleContentUnmodifiedException(ContentUnmodifiedException e,
      HttpServletRequest request,
      HttpServletResponse response) {
    // 304 with no body and no logging, since unchanged content is not an error.
    response.setStatus(HttpStatus.NOT_MODIFIED.value());
  }

  public void handleSheetImageApiException(SheetImageApiException ex,
          HttpServletRequest request,
          HttpServletResponse response) throws Exception {

      m_logger.error("Error occured in the sheet image API", ex);

      // The body holds only the error code; the exception text is logged, not sent.
      String message = getSheetImageApiErrorMessage(ex.getErrorCode());
      response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
      writeJsonToResponse(message, response);
  }

  public void handleSheetImageApiAuthException(SheetImageApiAuthException ex,
          HttpServletRequest request,
          HttpServletResponse response) throws Exception {

      m_logger.error("Auth error occured in the sheet image API", ex);

      String message = getSheetImageApiErrorMessage(ex.getErrorCode());
      // Same body shape as handleSheetImageApiException, but with a 401 to mark an authentication
      // failure.
      response.setStatus(HttpStatus.UNAUTHORIZED.value());
      writeJsonToResponse(message, response);
  }

  public void handleUnexpectedSSOConfigurationException(UnexpectedSSOConfigurationException e,
      HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    String message = m_messageHelper.getString(Code.EXCEPTION_C_UNEXPECTED_SSO_CONFIGURATION);
    // The status is set as a literal because the HttpStatus constant is not used here; the body is
    // the localized SSO message.
    response.setStatus(417); // Expectation Failed
    writeTextToResponse(message, "UTF-8", "*", response);
  }

  /**
   * Wraps one error code in the sheet image API's error envelope, e.g. a code of 12 gives
   * {"result":{"errors":[{"code":12}]}}. The code is inserted unquoted.
   */
  private String getSheetImageApiErrorMessage(IErrorCode code) {
      return String.format("{\"result\":{\"errors\":[{\"code\":%s}]}}",
              code.getErrorCode());
  }

}
