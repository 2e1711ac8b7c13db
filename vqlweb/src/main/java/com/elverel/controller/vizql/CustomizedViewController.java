/*
 * Translates customized-view HTTP requests into service calls. Each handler reads request
 * parameters through SimpleParams, pairs them with the session cookie that State holds, builds a
 * typed params object and passes it to the customized-view service. The status inside each service
 * response is copied onto the HTTP response, and the response object is returned to the caller for
 * rendering. Saving and updating share one parameter builder and differ only in which service
 * method they call.
 */
package com.elverel.controller.vizql;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.service.customizedview.DestroyCustomizedViewParams;
import com.elverel.model.vizql.service.customizedview.DestroyCustomizedViewResponse;
import com.elverel.model.vizql.service.customizedview.GetCustomizedViewsParams;
import com.elverel.model.vizql.service.customizedview.GetCustomizedViewsResponse;
import com.elverel.model.vizql.service.customizedview.ICustomizedViewService;
import com.elverel.model.vizql.service.customizedview.SaveCustomizedViewParams;
import com.elverel.model.vizql.service.customizedview.SaveCustomizedViewResponse;
import com.elverel.model.vizql.service.customizedview.SetDefaultCustomizedViewParams;
import com.elverel.model.vizql.service.customizedview.SetDefaultCustomizedViewResponse;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomizedViewController extends VizqlController{
  /**
   * Spring injects all three collaborators; the first two go to VizqlController and the service is
   * kept for the handlers.
   */
  @Autowired
  public CustomizedViewController(final IApp app,
      final MessageHelper messageHelper,
      final ICustomizedViewService customizedViewService) {
    super(app, messageHelper);
    m_customizedViewService = customizedViewService;
  }

  public SetDefaultCustomizedViewResponse setDefaultCustomizedView(
    final String sessionId, final HttpServletRequest request,
    final HttpServletResponse response) throws Exception {
    final SimpleParams requestParams = new SimpleParams(
        request.getParameterMap());
    // The cookie is read from State rather than from the request, so State must already hold it
    // for the current request when this runs.
    final String cookie = State.getWgSessionCookie();
    // A missing sheet_id or cvId comes back as null rather than an error; this controller does no
    // further checking of either value.
    final String sheetId = requestParams.getString("sheet_id", (String)null);
    final Integer cvId = requestParams.getInteger("cvId", (Integer)null);

    final SetDefaultCustomizedViewParams p =
      new SetDefaultCustomizedViewParams(sessionId, sheetId, cookie, cvId);

    final SetDefaultCustomizedViewResponse res =
        m_customizedViewService.setDefaultCustomizedView(p);
    // The service chooses the status code and the controller only copies it, so any status rules
    // live in the service.
    response.setStatus(res.status);
    return res;
  }

  public GetCustomizedViewsResponse getCustomizedViews(
    final String sessionId, final HttpServletRequest request,
    final HttpServletResponse response) throws Exception {
    final SimpleParams requestParams = new SimpleParams(
        request.getParameterMap());

    // Unlike the default setter, listing sends no cvId; only the session, the sheet and the cookie
    // go to the service.
    final String sheetId = requestParams.getString("sheet_id", (String)null);
    final String cookie = State.getWgSessionCookie();

    final GetCustomizedViewsParams p =
      new GetCustomizedViewsParams(sessionId, sheetId, cookie);

    final GetCustomizedViewsResponse res =
        m_customizedViewService.getCustomizedViews(p);
    response.setStatus(res.status);
    return res;
  }

  /**
   * Shared by save and update, so both read the same request keys: sheet_id, cvId, name and
   * shared.
   */
  private SaveCustomizedViewParams createSaveCustomizedViewParams(
      final String sessionId, final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {
    final SimpleParams requestParams = new SimpleParams(
        request.getParameterMap());

    final String cookie = State.getWgSessionCookie();
    final String sheetId = requestParams.getString("sheet_id", (String)null);
    final Integer cvId = requestParams.getInteger("cvId", (Integer)null);

    final SaveCustomizedViewParams params =
      new SaveCustomizedViewParams(sessionId, sheetId, cookie, cvId);
    params.name = requestParams.getString("name", (String)null);
    // Both name and shared stay null when they are absent; shared is not turned into false.
    params.isShared = requestParams.getBoolean("shared", (Boolean)null);
    return params;
  }

  public SaveCustomizedViewResponse saveCustomizedView(
    final String sessionId, final HttpServletRequest request,
    final HttpServletResponse response) throws Exception {

    final SaveCustomizedViewParams params = createSaveCustomizedViewParams(
        sessionId, request, response);

    final SaveCustomizedViewResponse res =
      m_customizedViewService.saveCustomizedView(params);
    response.setStatus(res.status);
    return res;
  }

  /**
   * Takes exactly the same parameters as saveCustomizedView; only the service method called
   * differs.
   */
  public SaveCustomizedViewResponse updateCustomizedView(
      final String sessionId, final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {

    final SaveCustomizedViewParams params = createSaveCustomizedViewParams(
        sessionId, request, response);

    final SaveCustomizedViewResponse res =
      m_customizedViewService.updateCustomizedView(params);
    response.setStatus(res.status);
    return res;
  }

  public DestroyCustomizedViewResponse destroyCustomizedView(
    final HttpServletRequest request,
    final HttpServletResponse response) throws Exception {
    final SimpleParams requestParams = new SimpleParams(
        request.getParameterMap());
    // Deletion is keyed by the cookie and cvId alone, with no session or sheet ID, and a missing
    // cvId is passed on as null.
    final String cookie = State.getWgSessionCookie();
    final Integer cvId = requestParams.getInteger("cvId", (Integer)null);
    final DestroyCustomizedViewParams params =
      new DestroyCustomizedViewParams(cookie, cvId);

    final DestroyCustomizedViewResponse res =
      m_customizedViewService.destroyCustomizedView(params);
    response.setStatus(res.status);
    return res;
  }

  private final ICustomizedViewService m_customizedViewService;
}
