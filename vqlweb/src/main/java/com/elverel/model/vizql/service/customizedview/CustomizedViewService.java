package com.elverel.model.vizql.service.customizedview;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.licensing.LicensingRoles;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.command.IInternalCommandService;
import com.elverel.model.vizql.service.session.BaseResponse;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.service.session.UserVo;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.service.IViewService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of ICustomizedViewService
 */
@Service
public class CustomizedViewService implements ICustomizedViewService {
    
    public CustomizedViewService() { }
	
	protected Log m_logger = LogFactory.getLog(getClass());

	@Autowired(required = false)
	MessageHelper m_messageHelper;

	@Autowired
	IApp m_app;

	@Autowired
	IUserService m_userService;

	@Autowired
	IViewService m_viewService;

	@Autowired
	IWorkbookDao m_workbookDao;

	@Autowired
	ICustomizedViewDataService m_customizedViewService;

	@Autowired
	ConfigurationSupportService m_css;

	@Autowired
	IVizqlSessionService m_sessionService;

	@Autowired
	IInternalCommandService m_internalCommandService;

    @Autowired
    IAuthenticationService m_authenticationService;

	/**
	 * Retrieve the 'view_id' from the sheet attributes in the session.
	 * 
	 * @throws MissingViewException
	 *             if no such attribute can be found.
	 */
	private int getBaseViewId(String sid, String baseSheetId)
		throws MissingViewException {
		// The base sheet id is looked up as a sheet attribute of the session, so the session must
		// already hold this sheet.
		String viewIdStr = m_internalCommandService.getBaseSheetAttribute(sid, baseSheetId, "VIEW_ID");
		if ( viewIdStr == null || viewIdStr.isEmpty()) {
			m_logger.error("Session not setup correctly.");
			throw new MissingViewException();
		} else {
			// Parses without a guard, so a non-numeric VIEW_ID attribute throws
			// NumberFormatException rather than MissingViewException.
			return Integer.parseInt(viewIdStr);
		}
	}

	/**
	 * Retrieves the base view-- the view that a customized view is based on.
	 * Throws MissingViewException if the view cannot be retrieved.
	 * 
	 * @throws MissingViewException
	 */
	private View getBaseView(String sid, String baseSheetId)
		throws MissingViewException {
		int viewId = getBaseViewId( sid, baseSheetId);

		View v = m_viewService.findViewById(viewId);
		if (v == null) {
			m_logger.error("View not found in session: viewId=" + viewId);
			throw new MissingViewException();
		}
		return v;
	}

	/**
	 * Create a UserVo object from a User object
	 * 
	 * @param user
	 *            The user to convert to a UserVo
	 * @return The UserVo object from the given argument
	 */
	private UserVo createVo(User user) {
		if (user == null) {
			return null;
		}
		UserVo vo = new UserVo();
		vo.id = user.getId();
		// Assumes every user has a system user; a null there throws here.
		vo.friendlyName = user.getSystemUser().getFriendlyName();

		// Under Active Directory the qualified name is reported so users from different domains
		// stay distinguishable.
		if (m_css.isActiveDirectoryAuth()) {
			vo.username = user.getSystemUser().getQualifiedName();
		} else {
			vo.username = user.getSystemUser().getName();
		}

		return vo;
	}

	/**
	 * Create a CustomizedViewVo object from a CustomizedView object
	 * 
	 * @param cv
	 *            The CustomizedView to convert to a CustomizedViewVo
	 * @return The CustomizedViewVo created from the input argument
	 */
	private CustomizedViewVo createVo(CustomizedView cv) {
		if (cv == null) {
			return null;
		}

		CustomizedViewVo vo = new CustomizedViewVo();
		vo.id = cv.getId();
		vo.isPublic = cv.getShared();
		vo.name = cv.getName();
		vo.urlId = cv.getUrlId();
		// The start view is optional; startViewId stays null and is then left out of the JSON.
		if (cv.getStartView() != null) {
			vo.startViewId = cv.getStartView().getSheetId();
		}
		vo.owner = createVo(cv.getCreator());

		return vo;
	}

	/**
	 * Throws a VizqlException with
	 * Code.SESSION_S_CUSTOMIZED_VIEWS_UNAVAIL if the
	 * site is public
	 * 
	 * @throws VizqlException
	 */
	private void ensureNotPublic() throws VizqlException {
		// Called first by every public operation, so a public site rejects all customized-view
		// requests before any lookup.
		if (m_css.isPublic()) {
			throw new VizqlException(m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_UNAVAIL));
		}
	}

	public GetCustomizedViewsResponse getCustomizedViews(GetCustomizedViewsParams params) throws Exception {
		ensureNotPublic();
		
		GetCustomizedViewsResponse resp = new GetCustomizedViewsResponse();

		Integer baseViewId = null;
		try {
			// The view name is passed as the base sheet id, and a missing view is reported in the
			// response instead of thrown.
			baseViewId = getBaseViewId(params.sessionId, params.viewName);
		}
		catch (MissingViewException mve) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_INVALID_CV);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return resp;
		}

		String userIdStr = m_internalCommandService.getSessionAttribute(
				params.sessionId, SessionAttributes.SESSION_USER_ID.toString());
		// Throws NumberFormatException if the session has no numeric user id attribute.
		Integer userId = Integer.parseInt(userIdStr);

		// get the customized views
		List<CustomizedView> views = m_customizedViewService
				.getVisibleCustomizedViews(baseViewId, userId);

		CustomizedViewVo[] cvs = new CustomizedViewVo[views.size()];
		for (int i = 0; i < cvs.length; i++) {
			cvs[i] = createVo(views.get(i));
		}
		resp.customizedViews = cvs;

		CustomizedView defCv = m_customizedViewService.getDefault(baseViewId,
				userId);
		// Null when the user has no default, which the JSON omits.
		resp.defaultCustomizedViewId = (defCv == null) ? null : defCv.getId();

		resp.status = HttpServletResponse.SC_OK;

		return resp;
	}

	public SetDefaultCustomizedViewResponse setDefaultCustomizedView(
			SetDefaultCustomizedViewParams params) throws Exception {
		
		ensureNotPublic();

		SetDefaultCustomizedViewResponse resp = new SetDefaultCustomizedViewResponse();

		View v = null;
		try {
			v = getBaseView(params.sessionId, params.viewName);
		}
		catch (MissingViewException mve) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_INVALID_CV);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return resp;
		}

		// Guests are refused with an exception rather than a response status, unlike the other
		// failures here.
		final User u = resolveUser(params.userCookie);
		if (u.isGuest()) {
			throw new FailedAuthorizationException(
					m_messageHelper
							.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_FEATURE_DENIED));
		}

		// A null or unknown cvId clears the user's default on every view below.
		CustomizedView cvItem = null;
		if (params.cvId != null) {
			cvItem = m_customizedViewService.findCustomizedView(params.cvId);
		}

		// With tabs shown the default is set on every sheet of the workbook; the matching
		// customized view on each sheet is found by the shared url id and the original creator.
		List<View> vlist = getViewsForCustomizedView(v);
		for (View view : vlist) {
			if (cvItem == null) {
				// clear the default customized view
				m_customizedViewService.clearDefault(view, u);
			} else {
				CustomizedView cvList = m_customizedViewService
					.findCustomizedViewByUrlId(view, cvItem.getCreator(), cvItem.getUrlId());
				if (cvList != null) {
					m_customizedViewService.setDefault(u, cvList);
				}
			}
		}

		if (cvItem != null) {
			resp.defaultCv = createVo(cvItem);
		}
		resp.status = HttpServletResponse.SC_OK;
		return resp;
	}

	/**
	 * Checks whether the given user may save the customized view.
	 * Only the owners of the customized view may save it.
	 * 
	 * @param params The request parameters
	 * @param user The user attempting to save a customized view
	 * @param cvItem The customized view object, or null if there isn't one
	 * @param resp The response object, to be modified according to the return value
	 * @return false if the request is bad, otherwise true. If false then resp mutated with error details.
	 */
	@WithSession
	private boolean validateSavePermissions(SaveCustomizedViewParams params, User user, CustomizedView cvItem, SaveCustomizedViewResponse resp) {
		// Only the INTERACTOR licensing role may save; every other role is denied before sharing
		// or ownership is checked.
		if (LicensingRoles.get(user.getLicensingRole()) != LicensingRoles.INTERACTOR) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_FEATURE_DENIED);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return false;
		}
		
		// Sharing is checked only when the request asks to share; null or false skips the
		// capability check.
		if (params.isShared != null && params.isShared) {
			boolean canShare = Capabilities.hasCapability(params.session, params.sessionId, Capabilities.SHARE_VIEW);
			if (!canShare) {
				resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_FEATURE_DENIED);
				resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
				return false;
			}
		}
		
		// A new customized view, with no existing item, has no owner to compare, so it passes.
		if (cvItem == null || cvItem.getCreator().getId().equals(user.getId())) {
			return true;
		}
		else {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_NOT_OWNER);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return false;
		}
	}

    private boolean validateDestroyPermissions(DestroyCustomizedViewParams params,
                                               User u,
                                               CustomizedView cvItem,
                                               DestroyCustomizedViewResponse resp)
    {
		// Only custom view owners can delete their own shared custom views.
		if (!cvItem.getCreator().getId().equals(u.getId()))
		{
			resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_NOT_OWNER);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return false;
		}

        return true;
    }

	/**
	 * Returns true iff the customized view name isn't empty and doesn't duplicate another name.
	 * Sets resp appropriately when false is returned.
	 * @param u The user making the request
	 * @param v The view the customized view is based on
	 * @param cvItem The existing custom view object, if we're updating, otherwise null.
	 * @param params The incoming request parameters
	 * @param resp The response to return to the client
	 * @return true if the name is valid, otherwise false. resp will be set accordingly.
	 */
	private boolean validateCvName( User u, View v, CustomizedView cvItem,
            SaveCustomizedViewParams params, BaseResponse resp) {
		if (params.name == null) {
			// no name to validate!
			return true;
		}
		
		// An unchanged name on an existing view skips the empty check, so a blank legacy name can
		// be saved again.
		boolean nameChanged = ( cvItem == null) || (!cvItem.getName().equals(params.name));
		
		if (nameChanged && params.name.trim().isEmpty()) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_NAME_EMPTY);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return false;
		}

		// Names are unique per user and base view; a match is allowed only when it is the view
		// being updated.
		CustomizedView cvList = m_customizedViewService.findCustomizedViewByName(v, u, params.name);
		if (cvList != null) {
			if (cvItem == null || !cvItem.getId().equals(cvList.getId())) {
				resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_DUPLICATE_NAME, params.name);
				resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Saves a custom view. Will return an error if another view with the given name already exists.
	 */
	public SaveCustomizedViewResponse saveCustomizedView(SaveCustomizedViewParams params) throws Exception {
		ensureNotPublic();
		
		SaveCustomizedViewResponse resp = new SaveCustomizedViewResponse();

		View v = null;
		try {
			v = getBaseView(params.sessionId, params.viewName);
		}
		catch (MissingViewException mve) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_INVALID_CV);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return resp;
		}

		CustomizedView cvItem = null;
		if (params.cvId != null) {
			cvItem = m_customizedViewService.findCustomizedView(params.cvId);
		}
		
		final User u = resolveUser(params.userCookie);
		
		if (!validateSavePermissions(params, u, cvItem, resp)) {
			return resp;
		}
		
		if (!validateCvName(u, v, cvItem, params, resp)) {
			return resp;
		}

		// All sheets of one customized view share one url id: an update reuses the existing one, a
		// new save generates it from the name.
		String urlId = null;
		if (cvItem != null) {
			urlId = cvItem.getUrlId();
		} else {
			// A new customized view must have a name; this reports the duplicate-name code for the
			// missing name.
			if (params.name == null) {
				resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_DUPLICATE_NAME);
				resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
				return resp;
			}
			urlId = m_customizedViewService.generateUrlId(v, u, params.name);
		}

		List<View> vlist = getViewsForCustomizedView(v);
		for (View view : vlist) {
			// The first failing sheet stops the loop, so earlier sheets may already be saved.
			SaveCustomizedViewResponse singleResp = saveSingleCustomizedView(params, view, v, u, urlId);

			if (singleResp != null) {
				// an error occured and the response object was set so
				// return it
				return singleResp;
			}
		}

		// everything was successful
		CustomizedView cv = m_customizedViewService.findCustomizedViewByUrlId(v, u, urlId);
		resp.status = HttpServletResponse.SC_OK;
		resp.msg = m_messageHelper.getString(Code.SESSION_S_SUCCESSFUL_SAVE);
		resp.cv = createVo(cv);

        // Site membership is ensured only after a successful save.
        IAuthenticatedUser authUser = m_authenticationService.resolveAuthToken(params.userCookie,false);
        m_userService.ensureSiteMembership(null, authUser);

		return resp;
	}

	/**
	 * An alternate save method which updates/renames an existing custom view.
	 */
	public SaveCustomizedViewResponse updateCustomizedView(SaveCustomizedViewParams params) throws Exception {
		ensureNotPublic();
		
		SaveCustomizedViewResponse resp = new SaveCustomizedViewResponse();

		View v = null;
		try {
			v = getBaseView(params.sessionId, params.viewName);
		}
		catch (MissingViewException mve) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_INVALID_CV);
			resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			return resp;
		}

		final User u = resolveUser(params.userCookie);
		
		CustomizedView cvItem = null;
		if (params.cvId != null) {
			cvItem = m_customizedViewService.findCustomizedView(params.cvId);
		}
		
		if (cvItem == null) {
            resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_UNKNOWN);
            resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            return resp;
		}
		
		if (!validateSavePermissions(params, u, cvItem, resp)) {
			return resp;
		}
		
		if (!validateCvName(u, v, cvItem, params, resp)) {
			return resp;
		}
		
		List<View> vlist = getViewsForCustomizedView(v);

		for (View view : vlist) {
			// Sheets without a customized view of this url id for the user are skipped.
			final CustomizedView cv = m_customizedViewService.findCustomizedViewByUrlId(view, u, cvItem.getUrlId());
			
			if (cv == null) {	
				continue;
			}
			
			if (params.name != null) {
				cv.setName(params.name);
			}

			if (params.isShared != null) {
				cv.setShared(params.isShared);
			}

			m_customizedViewService.updateCustomizedView(cv);
		}

		resp.status = HttpServletResponse.SC_OK;
		resp.msg = m_messageHelper.getString(Code.SESSION_S_SUCCESSFUL_SAVE);
		// Reloaded so the response shows the renamed or reshared values.
		cvItem = m_customizedViewService.findCustomizedView(params.cvId);
		resp.cv = createVo(cvItem);

		return resp;
	}

	/**
	 * Returns null on success, or an error response for the caller to pass on.
	 */
	private SaveCustomizedViewResponse saveSingleCustomizedView(SaveCustomizedViewParams params, View v, View startView, User u, String urlId) 
			throws VizqlException, IOException {
		// The layout for the sheet is created if needed; the content and thumbnail are taken from
		// that layout.
		String layoutId = m_internalCommandService.ensureLayoutExists(params.sessionId, v.getName());
		if (layoutId == null) {
			SaveCustomizedViewResponse resp = new SaveCustomizedViewResponse();
			resp.msg = m_messageHelper.getString(Code.SESSION_S_UNKNOWN_LAYOUT);
			resp.status = HttpServletResponse.SC_NOT_FOUND;
			return resp;
		}

		String cvContent = m_internalCommandService.saveCustomizedView(params.sessionId, layoutId);

		// The thumbnail goes to a new temp file whose path is handed to the data service.
		File thumbnailFile = File.createTempFile("thumbnail", "png");

		m_internalCommandService.writeThumbnail(params.sessionId, thumbnailFile.getAbsolutePath(), "image/png", layoutId);

		CustomizedView cv = m_customizedViewService.findCustomizedViewByUrlId(v, u, urlId);
		if (cv == null) {
			// Add a new view if there was no existing custom view
			// with the given url id
			cv = new CustomizedView();
			cv.setCreator(u);
			cv.setSite(u.getSite());
			cv.setView(v);
			cv.setUrlId(urlId);
		}

		if (params.name != null) {
			cv.setName(params.name);
		}

		if (params.isShared != null) {
			cv.setShared(params.isShared);
		}

		// Every sheet's customized view records the base view as its start view.
		if (startView != null) {
			cv.setStartView(startView);
		}

		m_customizedViewService.saveCustomizedView(cv, cvContent,
				thumbnailFile.getAbsolutePath());
		
		return null;
	}

	public DestroyCustomizedViewResponse destroyCustomizedView(
			DestroyCustomizedViewParams params) throws Exception {
        ensureNotPublic();
        
		DestroyCustomizedViewResponse resp = new DestroyCustomizedViewResponse();

		final User u = resolveUser(params.userCookie);
		
		CustomizedView cvItem = null;
		if (params.cvId != null) {
			cvItem = m_customizedViewService.findCustomizedView(params.cvId);
		}
		
		if (cvItem == null) {
			resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_UNKNOWN);
            resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            return resp;
		}
		
		if (!validateDestroyPermissions(params, u, cvItem, resp)) {
            return resp;
        }
		
		// look up the base view in the database
        View baseView = m_viewService.findViewById(cvItem.getView().getId());
        if (baseView==null) {
            resp.msg = m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_UNKNOWN);
            resp.status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            return resp;
        }

		List<View> vlist = getViewsForCustomizedView(baseView);
		for (View view : vlist) {
			// Deletion matches by url id and the requesting user, who has been checked to be the
			// creator.
			final CustomizedView cv = m_customizedViewService.findCustomizedViewByUrlId(view, u, cvItem.getUrlId());

			if (cv != null) {
				m_customizedViewService.destroyCustomizedView(cv);
			}
		}
		resp.status = HttpServletResponse.SC_OK;
		resp.msg = m_messageHelper.getString(Code.SESSION_S_SUCCESSFUL_REMOVAL);

		return resp;
	}

	/**
	 * Resolves the user from the given user cookie. If no session can be
	 * resolved, the guest user is returned.
	 * 
	 * @return the user indicated by the user cookie, or the guest user.
	 */
	private User resolveUser(String userCookie) throws Exception {
		Session session = m_sessionService.resolveUserAndSession(userCookie);
		final User u;
		if (session == null) {
			// A cookie with no session resolves to the guest user, never to null.
			u = (User) m_userService.getGuestUser().getStructuralObject();
		} else {
			u = session.getUser();
		}
		return u;
	}

	/**
	 * @return root view and sub-sheets (if tabs are displayed)
	 */
	private List<View> getViewsForCustomizedView( View v) {
	    List<View> vlist = null;
        // With tabs displayed a customized view spans all workbook views; otherwise only the given
        // view.
        if (v.getWorkbook().getDisplayTabs()) {
            vlist = m_workbookDao.getViewInfo(v.getWorkbook());
        } else {
            vlist = new ArrayList<View>();
            vlist.add(v);
        }
        return vlist;
    }
}
