package com.elverel.model.vizql.service.viewer;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.metrics.ServerMetrics;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicensingRoles;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.vizql.ContentUnmodifiedException;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.SessionGoneException;
import com.elverel.model.vizql.SheetImageDisabledException;
import com.elverel.model.vizql.SiteMismatchException;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.VizqlServicePerformanceCounters;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.session.CreateSessionResponse;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.service.viewer.workbookpayload.AdminViewPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.AdminWorkbookPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.CustomizedViewPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.CustomizedViewPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.FetchViewResponse;
import com.elverel.model.vizql.service.viewer.workbookpayload.IFetchPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.IWorkbookPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.MetricsPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.MetricsPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.NormalWorkbookPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.NormalWorkbookPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.SharedViewPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.SharedViewPayloadService;
import com.elverel.model.vizql.service.viewer.workbookpayload.WorkbookAuthoringPayloadParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.WorkbookAuthoringPayloadService;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.ISessionSynchronizer;
import com.elverel.model.vizql.util.LinkUtils;
import com.elverel.model.vizql.util.MaintenanceException;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.vizql.util.State;
import com.elverel.model.vizql.util.WithLayout;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.vizql.util.WithSessionAspect;
import com.elverel.model.workgroup.AutoSave;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.containermessages.EnsureResponse;
import com.elverel.model.workgroup.containermessages.SetupForViewResponse;
import com.elverel.model.workgroup.containermessages.VizqlSessionData;
import com.elverel.model.workgroup.service.IAutoSaveService;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.service.IDataConnectionService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.service.ISharedViewService;
import com.elverel.model.workgroup.service.ISheetImageService;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.service.IViewsStatService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.SheetImageOptions;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.GeneratedSheetFile;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.SessionKey;
import com.elverel.nativeapi.dll.SessionWorkbookAttributes;
import com.elverel.nativeapi.dll.SetupSessionParams;
import com.elverel.nativeapi.dll.SetupSessionResponse;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.StringToStringOptionTable;
import com.elverel.nativeapi.dll.TStringLayoutSizeConstraint;
import com.elverel.nativeapi.dll.TStringVector;
import com.elverel.nativeapi.dll.VQLSession;
import com.elverel.nativeapi.dll.VQLSessionDelegate;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.Aspects;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Loading views and getting information about views (export options, sheet links, etc.)
 *
 */
@Service
public class ViewerServiceImpl implements IViewerService {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }


    private Log m_logger = LogFactory.getLog(getClass());

    /****************************************************************************************************
     * Fields *
     ****************************************************************************************************/
    MessageHelper m_messageHelper;
    IServerLicenseService m_serverLicenseService;
    IViewsStatService m_viewsStatService;
    ConfigurationSupportService m_configurationSupportService;
    EncryptedAttributesService m_encryptedAttributesService;
    KeychainService m_keychainService;
    LinkUtils m_linkUtils;
    VqlSessionService m_vqlSessionService;
    IApp m_app;
    IExtractService m_extractService;
    IGlobalSettingService m_globalSettingService;
    IInternationalizationService m_i18nService;
    ISchedulingService m_schedulingService;
    IVizqlSessionService m_sessionService;
    ISessionSynchronizer m_sessionSynchronizer;
    ISharedViewService m_sharedViewService;
    IUserService m_userService;
    IGroupService m_groupService;
    IViewService m_viewService;
    IAutoSaveService m_autoSaveService;
    IRepositoryService m_repositoryService;
    IAuthorizationService m_authorizationService;

    AdminWorkbookPayloadService m_adminWorkbookService;
    WorkbookAuthoringPayloadService m_workbookAuthoringService;
    NormalWorkbookPayloadService m_normalWorkbookService;
    MetricsPayloadService m_metricsWorkbookService;
    SharedViewPayloadService m_sharedViewPayloadService;
    CustomizedViewPayloadService m_customizedViewPayloadService;

    ICustomizedViewDataService m_customizedViewService;

    ISheetImageService m_sheetImageService;

    private ExecutorService m_threadPool;
    private static ScheduledExecutorService s_autoSaveThreadPool;

    @Autowired
    public ViewerServiceImpl(MessageHelper messageHelper, IServerLicenseService serverLicenseService,
                             IViewsStatService viewsStatService,
                             ConfigurationSupportService configurationSupportService,
                             EncryptedAttributesService encryptedAttributesService, KeychainService keychainService,
                             LinkUtils linkUtils, VqlSessionService vqlSessionService, IApp app,
                             IExtractService extractService, IGlobalSettingService globalSettingService,
                             IInternationalizationService i18nService, ISchedulingService schedulingService,
                             IVizqlSessionService sessionService, ISessionSynchronizer sessionSynchronizer,
                             ISharedViewService sharedViewService, IUserService userService,
                             IGroupService groupService, IViewService viewService, IAutoSaveService autoSaveService,
                             IRepositoryService repositoryService,
                             AdminWorkbookPayloadService adminWorkbookService,
                             WorkbookAuthoringPayloadService workbookAuthoringService,
                             NormalWorkbookPayloadService normalWorkbookService,
                             MetricsPayloadService metricsWorkbookService,
                             SharedViewPayloadService sharedViewPayloadService,
                             CustomizedViewPayloadService customizedViewPayloadService,
                             ICustomizedViewDataService customizedViewService,
                             ISheetImageService sheetImageService,
                             IDataConnectionService dataConnectionService,
                             IAuthorizationService authorizationService) {
        m_messageHelper = messageHelper;
        m_serverLicenseService = serverLicenseService;
        m_viewsStatService = viewsStatService;
        m_configurationSupportService = configurationSupportService;
        m_encryptedAttributesService = encryptedAttributesService;
        m_keychainService = keychainService;
        m_linkUtils = linkUtils;
        m_vqlSessionService = vqlSessionService;
        m_app = app;
        m_extractService = extractService;
        m_globalSettingService = globalSettingService;
        m_i18nService = i18nService;
        m_schedulingService = schedulingService;
        m_sessionService = sessionService;
        m_sessionSynchronizer = sessionSynchronizer;
        m_sharedViewService = sharedViewService;
        m_userService = userService;
        m_groupService = groupService;
        m_viewService = viewService;
        m_autoSaveService = autoSaveService;
        m_repositoryService = repositoryService;
        m_adminWorkbookService = adminWorkbookService;
        m_workbookAuthoringService = workbookAuthoringService;
        m_normalWorkbookService = normalWorkbookService;
        m_metricsWorkbookService = metricsWorkbookService;
        m_sharedViewPayloadService = sharedViewPayloadService;
        m_customizedViewPayloadService = customizedViewPayloadService;
        m_customizedViewService = customizedViewService;
        m_sheetImageService = sheetImageService;
        m_authorizationService = authorizationService;
    }

    @PostConstruct
    public void init() {
        // Both pools are sized from configuration and created once after injection. The auto-save
        // pool is static, so each new instance replaces it for all instances.
        m_threadPool = Executors.newFixedThreadPool(m_app.getInt("vizqlserver.viewerserviceimpl.threads"));
        s_autoSaveThreadPool = Executors.newScheduledThreadPool(m_autoSaveService.getAutoSaveThreadsNumber());
    }

    /****************************************************************************************************
     * Interface Methods *
     ****************************************************************************************************/

    /**
     * Called via transitionsession method on IViewerService to actually transition a session to a
     * new workbook.
     */
    @Override
    public void transitionSession(TransitionSessionParams params) throws Exception {
        // Resolve the workgroup session and its user.
        Session session = m_sessionService.resolveUserAndSession(params.cookie);

        // Set locale/language.
        m_sessionService.setStateLanguageAndLocale(session);

        // Language and locale are set from the resolved session. A transition needs a named user;
        // guests are refused just below.
        if (session == null) {
            throw new VizqlException("Cannot transition as no session available.");
        }

        User u = session.getUser();
        if (u.isGuest()) {
            // not supported for guests
            throw new VizqlException("Cannot transition to guest");
        }

        // Only used to name the session in the error message when no tracker exists.
        String vqlSessId = m_sessionSynchronizer.getCoreSessionId(params.sessionId);

        // lookup the tracker for the VQL session, and acquire it so that it can't be destroyed while
        // we're doing things
        ISessionSynchronizer.SessionJobTracker sessionJob = m_sessionSynchronizer.getSessionJobTracker(params.sessionId);
        if (sessionJob == null) {
            throw new SessionGoneException(m_messageHelper.getString(Code.SESSION_A_NEVER_EXISTED, vqlSessId));
        }

        String oldSessionCookie = null;
        try {
            // The workgroup session should be updated with the cookie so that we can match up
            // what's in this vizql session with the workgroup session later!
            sessionJob.acquire();
            oldSessionCookie = sessionJob.getTracker().getCookie();
            // The tracker is pointed at the new cookie before authorization, so the old cookie is
            // kept to restore it if authorization fails.
            sessionJob.getTracker().setCookie(params.cookie);

            // look up the view for the destination sheet while holding the VQL session
            View v = getVQLSessionSheetAndVerifyUser(params);
            SetupForViewParams setupParams =
                new SetupForViewParams(params.sessionId, v.getWorkbook().getRepositoryUrl(), v.getSheetId());
            setupParams.isAuthoring = true;
            setupParams.authoringSheet = params.authoringSheetName;
            setupParams.sessionId = params.sessionId;

            // generate a payload for the new sheet name
            NormalWorkbookPayloadParams fetchParams = new NormalWorkbookPayloadParams();
            fetchParams.isAuthoring = true;
            fetchParams.authoringSheet = params.authoringSheetName;
            fetchParams.workbookName = v.getWorkbook().getRepositoryUrl();
            fetchParams.sheetId = params.sheetLocator.Sheetname();
            FetchViewResponse fvr = m_normalWorkbookService.fetchPayload(fetchParams);

            UpdateSessionParams updateSessionParams = new UpdateSessionParams(setupParams, fvr);
            // force the layout to be invalidated for the transitioned session
            updateSessionParams.sessionParams.setShouldInvalidateLayout(true);
            UpdateSessionResponse updateSessionResp = doSharedSetup(updateSessionParams);
            // Order matters: shared setup fills the ensure responses, links write into them and
            // into sheet attributes, and finalize then hands everything to VizQL.
            setupUrlLinks(updateSessionParams, updateSessionResp);
            finalizeSetup(updateSessionParams, updateSessionResp);

            SetupForViewResponse sfvr = getSetupViewResponse(setupParams, fvr, updateSessionResp);
            // The transitioned session is cached under this workgroup session so later loads of
            // the same view can reuse it.
            associateVQLSessionWithWGSession(sfvr, fvr, params.sessionId);
        } catch (FailedAuthorizationException e) {
            // if it failed here, we can unset the cookie on the tracker
            sessionJob.getTracker().setCookie(oldSessionCookie);
            throw e;
        } finally {
            sessionJob.release();
        }
    }

    /**
     *
     * MUST be used within the aspect so that the sessionId can be mapped to the correct database when new connection
     * is requested.
     *
     * @param params
     * @return
     * @throws Exception
     */
    @WithSession
    private View getVQLSessionSheetAndVerifyUser(TransitionSessionParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {params});
        try {
            return (View) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new ViewerServiceImpl$AjcClosure1(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final View getVQLSessionSheetAndVerifyUser_aroundBody0(ViewerServiceImpl ajc$this, TransitionSessionParams params, JoinPoint ajc$joinPoint)
    {
        try {
        // try and resolve the user for the VQL session
        User origUser = ajc$this.resolveVQLSessionUser(params);
        // A transition is allowed only from a VizQL session that belonged to a guest. An
        // unresolved user is also refused.
        if (origUser == null || !origUser.isGuest()) {
            throw new FailedAuthorizationException("Existing session is not guest");
        }

        // We need the workbook name and sheet ID from the originating sheet here.
        SheetLocator sl = params.session.GetCurrentSheetLocatorFromPublishedSheetLocator(new SheetLocator(
            params.authoringSheetName));
        // Ensure a valid layout is set for the "sheet" being navigated to.
        // OK to call with an existing layout.
        params.session.NewLayoutIfDoesntExist(params.session.GetBaseSheet(sl));
        return ajc$this.getViewForSheet(params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Given a TransitionSessionParams object, returns the corresponding View object for the destination sheet. An
     * error will be thrown if the corresponding view is not found.
     *
     * @param params
     * @return
     * @throws MissingViewException
     * @throws NumberFormatException
     */
    private View getViewForSheet(TransitionSessionParams params) throws NumberFormatException, MissingViewException {
        // Both ids come back from session attributes written as decimal strings during setup. A
        // malformed or missing value fails with a message that includes the raw string.
        String workbookIdStr = params.session.GetAttribute(SessionAttributes.WORKBOOK_ID.toString());
        Integer workbookId = null;
        try {
            workbookId = Integer.parseInt(workbookIdStr, 10);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Malformated workbook id: workbookIdStr=" + workbookIdStr);
        }
        String siteIdStr = params.session.GetAttribute(SessionAttributes.SITE_ID.toString());
        Integer siteId = null;
        try {
            siteId = Integer.parseInt(siteIdStr, 10);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Malformated site id: siteIdStr=" + siteIdStr);
        }

        // Sheet, workbook and site must all match, so a sheet from another site is not found.
        View v =
            m_viewService.findViewBySheetIdWorkbookIdAndSiteId(params.sheetLocator.Sheetname(), workbookId, siteId);
        if (v == null) {
            // non-workgroup sheet.
            throw new MissingViewException();
        }
        return v;
    }

    /** Loading views (workbook+sheet) into the VQL web server */
    @Override
    public LoadViewResponse loadView(SetupForViewParams params) throws Exception {
        CustomizedViewPayloadParams fetchViewParams = new CustomizedViewPayloadParams();
        fetchViewParams.workbookName = params.workbookName;
        fetchViewParams.sheetId = params.viewName;

        fetchViewParams.isAuthoring = params.isAuthoring;
        fetchViewParams.authoringSheet = params.authoringSheet;

        State.setIsShowViewPath(true);

        LoadViewResponse resp = null;
        CustomizedView cv = null;
        // The user's default custom view is looked up only with a workgroup cookie, outside
        // authoring, and when the original view was not requested explicitly.
        if (State.getWgSessionCookie() != null && !params.isAuthoring && !params.showOriginalView) {
            // For example, workbook "Budget" and view "Summary" give "Budget/sheets/Summary".
            String repoUrl = params.workbookName + "/sheets/" + params.viewName;
            Integer siteId = SessionSite.getSiteId();
            Session s = null;
            if (State.getWgSession() != null) {
                s = State.getWgSession();
            } else {
                s = m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
            }
            if (s != null) {
                Integer wgUserId = s.getUser().getId();
                cv = m_customizedViewService.getDefault(repoUrl, siteId, wgUserId);
            }
        }

        if (cv == null) {
            resp = loadViewImpl(params, new NormalViewSetup(), m_normalWorkbookService, fetchViewParams);
            recordViewStatsAsync(resp.fetchViewResponse.view, resp.fetchViewResponse.sharedView, params);
        } else {
            // Set the user and cv (needed by CustomizedViewPayoadService).
            params.cvUser = cv.getCreator().getSystemUser().getQualifiedName();
            params.cvName = cv.getUrlId();
            resp = loadCustomizedView(params);
        }
        return resp;
    }

    /** Load a customized view into the VizQL Web Server. */
    @Override
    public LoadViewResponse loadCustomizedView(SetupForViewParams params) throws Exception {
        // Public configurations refuse custom views outright.
        if (m_configurationSupportService.isPublic()) {
            throw new VizqlException(m_messageHelper.getString(Code.SESSION_S_CUSTOMIZED_VIEWS_UNAVAIL));
        }
        CustomizedViewPayloadParams payloadParams = new CustomizedViewPayloadParams();
        payloadParams.workbookName = params.workbookName;
        payloadParams.sheetId = params.viewName;
        payloadParams.customizedViewUser = params.cvUser;
        payloadParams.customizedViewName = params.cvName;

        LoadViewResponse resp =
            loadViewImpl(params, new CustomizedViewSetup(), m_customizedViewPayloadService, payloadParams);
        recordViewStatsAsync(resp.fetchViewResponse.view, resp.fetchViewResponse.sharedView, params);
        return resp;
    }

    /**
     *
     * Load a workbook for the sheet in admin mode.
     */
    @Override
    public LoadViewResponse loadAdminView(SetupForAdminViewParams params) throws Exception {
        AdminViewPayloadParams payloadParams = new AdminViewPayloadParams();
        payloadParams.workbookName = params.workbookName;
        payloadParams.sheetId = params.viewName;
        payloadParams.httpReferer = params.httpReferer;
        payloadParams.requestHost = params.requestHost;
        payloadParams.requestPort = params.requestPort;
        payloadParams.xforwardedHost = params.xforwardedHost;

        payloadParams.adminViewId = params.viewId;
        return loadViewImpl(params, new AdminViewSetup(), m_adminWorkbookService, payloadParams);
    }

    @Override
    public LoadViewResponse loadSharedView(SetupForSharedViewParams params) throws Exception {
        SharedViewPayloadParams payloadParams = new SharedViewPayloadParams();
        payloadParams.guid = params.guid;
        LoadViewResponse resp = loadViewImpl(params, new SharedViewSetup(), m_sharedViewPayloadService, payloadParams);
        FetchViewResponse fvr = resp.fetchViewResponse;
        recordViewStatsAsync(resp.fetchViewResponse.view, fvr.sharedView, params);
        // The static image is ensured after the load, using the request's language and locale.
        m_sharedViewService.ensureSharedViewStaticImage(fvr.view, fvr.sharedView, State.getRequestLanguage(),
            State.getRequestLocale());
        return resp;
    }

    @Override
    public LoadViewResponse loadMetricsView(SetupForMetricsViewParams params) throws Exception {
        MetricsPayloadParams payloadParams = new MetricsPayloadParams();
        payloadParams.metricsDataId = params.metricsDataId;

        return loadViewImpl(params, new MetricsViewSetup(), m_metricsWorkbookService, payloadParams);
    }

    /**
     *
     * Setup a workbook session in authoring mode from a published datasource. Only one sheet will be included in the
     * resulting VQL setup and that will be newly created, with a data source connected to the target sheet.
     */
    @Override
    public LoadViewResponse loadNewViewFromDatasource(SetupForViewParams params) throws Exception {
        WorkbookAuthoringPayloadParams payloadParams = new WorkbookAuthoringPayloadParams();
        payloadParams.dataSourceRepoUrl = params.dataSourceRepoUrl;
        return loadViewImpl(params, new NewViewForDatasourceSetup(), m_workbookAuthoringService, payloadParams);
    }

    @Override
    @WithLayout
    public GetExportInfoResponse getExportInfo(GetExportInfoParams params) throws Exception {
        State.setIsGetExportPath(true);

        // Set the site in session site.
        Session session = m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
        verifySessionSite(session);

        // Set locale/language.
        m_sessionService.setStateLanguageAndLocale(session);

        User u = getUserFromWorkgroupSessionOrGuest();
        checkMaintenanceMode(u);
        // The temp file receives the export and is returned to the caller. Nothing here deletes
        // it.
        File file = File.createTempFile("export", ".tmp");

        // Check if we're exporting a customized view or the base view.
        boolean isForCustomizedView =
            !Strings.isNullOrEmpty(params.cvName) && !Strings.isNullOrEmpty(params.cvName) ? true
            : false;

        FetchViewResponse fvr = null;
        if (isForCustomizedView) {
            CustomizedViewPayloadParams cvParams = new CustomizedViewPayloadParams();
            cvParams.wgsession = State.getWgSession();
            cvParams.workbookName = params.workbookName;
            cvParams.sheetId = params.viewName;
            cvParams.customizedViewName = params.cvName;
            cvParams.customizedViewUser = params.cvUserName;
            fvr = m_customizedViewPayloadService.fetchPayload(cvParams);
        } else { // Use the base view.
            NormalWorkbookPayloadParams nParams = new NormalWorkbookPayloadParams();
            nParams.wgsession = State.getWgSession();
            nParams.workbookName = params.workbookName;
            nParams.sheetId = params.viewName;
            fvr = m_normalWorkbookService.fetchPayload(nParams);
        }

        // Parse the exportype
        VqlSessionService.ExportType exportType = null;
        try {
            // Type names are matched case-insensitively. An unknown, null or otherwise unparseable
            // type becomes IllegalArgumentException.
            exportType = VqlSessionService.ExportType.valueOf(params.type.toUpperCase());
        } catch (Throwable e) {
            throw new IllegalArgumentException("Invalid type specified.");
        }
        VqlSessionService.ExportViewToFileParams exportViewToFileParams = new VqlSessionService.ExportViewToFileParams(
            fvr.view, exportType, file);
        exportViewToFileParams.cv = fvr.baseCV;
        exportViewToFileParams.user = u;
        exportViewToFileParams.width = params.width;
        exportViewToFileParams.height = params.height;
        exportViewToFileParams.refreshData = params.refreshData;
        exportViewToFileParams.overrides =
            new VqlSessionService.ExportViewToFileParams.ExportOverrides(params.showOverlay,
                params.watermarkUnavailable, params.watermarkMargin);

        // Export view has filter capabilities.
        boolean allowFilter = checkExportAndFilterPermissions(exportType, fvr.allowedCapabilities);
        // Without the filter capability the query parameters are replaced by an empty string, so
        // the export shows the unfiltered view.
        exportViewToFileParams.queryParams = allowFilter ? params.queryParams : "";

        // set request-specific language/locale.
        if (params.language != null) {
            exportViewToFileParams.language = new LanguageCode(params.language);
        } else {
            exportViewToFileParams.language = State.getRequestLanguage();
        }

        if (params.locale != null) {
            exportViewToFileParams.locale = new LocaleCode(params.locale);
        } else {
            exportViewToFileParams.locale = State.getRequestLocale();
        }

        m_vqlSessionService.exportViewToFile(exportViewToFileParams);

        return new GetExportInfoResponse(file);
    }

    @Override
    public SheetImageResponse getSheetImage(SheetImageParams params) throws Exception {
        State.setIsGetExportPath(true);

        // Set the site in session site.
        Session session = m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
        View view = m_viewService.findViewById(params.viewId);
        // The view's site is set before verification, so a session user on another site causes
        // SiteMismatchException.
        if (view != null) {
            SessionSite.setSite(view.getSite());
        }
        verifySessionSite(session);

        // Sheet images must be enabled for the site.
        if (!SessionSite.getSite().getSheetImageEnabled()) {
            throw new SheetImageDisabledException();
        }

        // Set locale/language.
        m_sessionService.setStateLanguageAndLocale(session);

        User user = getUserFromWorkgroupSessionOrGuest();
        checkMaintenanceMode(user);
        // Guests are refused after the maintenance check, so during maintenance a guest sees the
        // maintenance error first.
        if (user.isGuest()) {
            throw new InvalidSessionException("Guest users cannot use sheet image api.");
        }

        NormalWorkbookPayloadParams nParams = new NormalWorkbookPayloadParams();
        nParams.wgsession = State.getWgSession();
        nParams.viewId = params.viewId;
        FetchViewResponse fvr = m_normalWorkbookService.fetchPayload(nParams);

        // check the capabilities before load in an engine.
        // permissions are considered for this user.
        checkExportAndFilterPermissions(VqlSessionService.ExportType.PNG, fvr.allowedCapabilities);

        CustomizedView defaultCustomizedView = m_customizedViewService.getDefault(Integer.valueOf(params.viewId),
            user.getId());

        SheetImageOptions sheetImageOptions = new SheetImageOptions(params.width, params.height, params.pixelRatio,
            State.getRequestLanguage(), State.getRequestLocale());

        GeneratedSheetFile result =
            m_sheetImageService.getViewSheetImage(fvr.view, user, defaultCustomizedView, params.maxAge,
                sheetImageOptions);

        if (params.ifModifiedSince != null) {
            // The difference is in whole seconds, and integer division truncates toward zero. For
            // example, an image generated 900 ms after If-Modified-Since gives 0 and is reported
            // as unmodified; 1500 ms gives 1 and is returned.
            long cacheNewerInSeconds = (result.generatedAt.getTime() - params.ifModifiedSince.getTime()) / 1000L;
            if (cacheNewerInSeconds <= 0) {
                throw new ContentUnmodifiedException();
            }
        }

        return new SheetImageResponse(result.file, result.generatedAt);
    }

    /**
     * PNG and PDF need export_image, and every other type needs export_data. A missing capability
     * throws the same exception as a missing view, so the caller cannot tell the two apart. The
     * return value reports only whether filtering is allowed.
     */
    static boolean checkExportAndFilterPermissions(VqlSessionService.ExportType exportType,
        Set<ICapability.Cap> capabilities) throws MissingViewException {

        boolean allowFilter = false;
        switch (exportType) {
        case PNG:
        case PDF:
            if (!capabilities.contains(ICapability.Cap.export_image)) {
                // throw the same exception used by loadView on auth failure.
                throw new MissingViewException();
            }
            break;
        // data exports such as CSV
        default:
            if (!capabilities.contains(ICapability.Cap.export_data)) {
                // throw the same exception used by loadView on auth failure.
                throw new MissingViewException();
            }
            break;
        }
        // Export view has filter capabilities.
        allowFilter = capabilities.contains(ICapability.Cap.filter);
        return allowFilter;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void authorizeView(AuthorizeViewParams params) throws Exception {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewerServiceImpl$AjcClosure3(new Object[] {this, params}), ajc$tjp_1);
    }

    static final void authorizeView_aroundBody2(ViewerServiceImpl ajc$this, AuthorizeViewParams params)
    {
        try {
        Session session = ajc$this.m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
        // No session means there is nothing to store credentials in, so the call returns silently.
        if (session == null) {
            // no session. weird.
            return;
        }

        // Set the site in session site.
        Site site = session.getUser().getSite();
        SessionSite.setSite(site);

        // params.password might be encrypted - check params.crypted and decrypt as necessary.
        String password;
        // An encrypted password needs the RSA modulus and exponent that an earlier view load left
        // in the session. Without them the request is dropped silently.
        if (!Strings.isNullOrEmpty(params.cryptedPassword)) {
            String modulus = session.getWgData().modulus;
            String exponent = session.getWgData().exponent;
            if (modulus == null || exponent == null) {
                // they should/must be there - the original view load for this request
                // should have put those into the session. If they're not there, we can't
                // drive the next step
                return;
            }
            // Consume the modulus/exponent and force them out.
            session.getWgData().modulus = null;
            session.getWgData().exponent = null;
            session.setForceWgWrite(true);

            try {
                password =
                    ajc$this.m_encryptedAttributesService.decryptRsaValue(new BigInteger(modulus), new BigInteger(exponent),
                        params.cryptedPassword);
            } catch (Throwable e) {
                ajc$this.m_logger.error("Error decrypting password.", e);
                // A decrypt failure is logged and ends the call without storing any credentials.
                return;
            }
        } else {
            password = params.password;
        }

        // if this is an existing, say, tableauserver session, we need to write whatever keychain
        // strings we get here back into that Vizql session. Otherwise, we need to write them
        // back into the authorization table which is how they're replayed into the next load
        // of vizql (which is the strategy if the authorization is done BEFORE the first load
        // of vizql)
        boolean acceptedForExistingVQLSession = true;
        // A real session id (not null, empty or "0") means a live VizQL session will receive the
        // keychain directly, which rules out the ephemeral authorization table.
        if (params.sessionId != null && !params.sessionId.isEmpty() && !params.sessionId.equals("0")) {
            acceptedForExistingVQLSession = false;
        }

        // Save keychain with data that came in, this connection should be now able to connect
        Map<String, String> attributes = Maps.newHashMap();
        attributes.put("authentication", params.authentication);
        attributes.put("username", params.username);
        attributes.put("password", password);

        // msaccess (yes, we have a class for that) is a client-only connection, and requires nothing
        // to be passed here.
        if (!Strings.isNullOrEmpty(params.username) || "msaccess".equalsIgnoreCase(params.connection.get("class"))) {
            boolean remember = false;

            if (params.oauthrequest) {
                // only honor this if the system wants us to do this
                remember =
                    params.reuseForever
                        && ajc$this.m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER);
                ajc$this.updateKeyChains(remember, acceptedForExistingVQLSession, params, session, attributes);
            } else {
                // only honor this if the system wants us to do this
                remember = ajc$this.m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER);
                // if someone is a guest, the REMEMBER_PASSWORDS_FOREVER stickey property
                // is honored to mean "remember the passwords for the length of the session".
                // We're about to push it into the database, which means if that keychain
                // goes back onto this session later after a save/reload, they'll be able
                // to use the username/password - effectively meaning more than the
                // uder intended. So in this case guest sessions will behave differently
                // than a named user and we force them to keep it just for the length
                // of the session.
                remember = remember && params.reuseForever && !session.isUserForSessionGuest();
                ajc$this.updateKeyChains(remember, acceptedForExistingVQLSession, params, session, attributes);
            }
        }

        // This is here to force the Session to serialize and persist keychain data
        // and/or wgdata changes.
        session.update();

        // our session is alive - we can push it.
        if (!acceptedForExistingVQLSession) {
            // The keychain is pushed only into an existing live session. Otherwise the next load
            // replays it from storage.
            VizqlParams vizqlParams = new VizqlParams(params.sessionId);
            ajc$this.pushKeychainToVizqlSession(vizqlParams, params, attributes);
        }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private void updateKeyChains(boolean updateUserKeyChain, boolean allowUsingEphemeralKeychain,
        AuthorizeViewParams params, Session session, Map<String, String> attributes) {
        // we have the right flags set up on the request params
        // to know where we can put the keychain data.
        if (updateUserKeyChain) {
            // this is for long term storage.
            m_keychainService.updateUserKeychain(params.connection, attributes, session);
        } else if (params.reuse) {
            // this is for storage which exists like a session cookie - kept with the
            // workgroup session, only valid for the length of that session
            m_keychainService.updateSessionKeychain(params.connection, attributes, session);
        } else if (allowUsingEphemeralKeychain) {
            // save it to the authorization table
            m_keychainService.updateEphemeralKeychain(params.connection, attributes, session);
        }
    }

    @WithSession
    private void pushKeychainToVizqlSession(VizqlParams vizqlParams, AuthorizeViewParams params,
        Map<String, String> attributes) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {vizqlParams, params, attributes});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new ViewerServiceImpl$AjcClosure5(new Object[] {this, vizqlParams, params, attributes, ajc$joinPoint}).linkClosureAndJoinPoint(69648), vizqlParams);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final void pushKeychainToVizqlSession_aroundBody4(ViewerServiceImpl ajc$this, VizqlParams vizqlParams, AuthorizeViewParams params, Map<String, String> attributes, JoinPoint ajc$joinPoint)
    {
        // don't write in the session state - just change the keychain.
        SessionKey key = vizqlParams.session.GetSessionKey();
        Keychain kc = new Keychain(key.getKeychain());
        // An existing entry for this connection is replaced. Otherwise the entry is added at the
        // front.
        kc.replaceOrPrependConnection(params.connection, attributes);

        key.setKeychain(kc.getString());
    }

    /**************************************************************************************************
     * Private helper functions. *
     **************************************************************************************************/

    /**
     * Get a LoadViewResponse instance from the vql session and viewInfo objects after setting up all required state on
     * the vql session. Helpframe for SetupForViewResponse creation.
     *
     * @param params
     * @param viewInfo
     * @return
     */
    private SetupForViewResponse getSetupViewResponse(SetupForViewParams params, FetchViewResponse viewInfo,
        UpdateSessionResponse updateSessionResp) {
        SetupSessionResponse sessionResponse = updateSessionResp.setupSessionResponse;
        Set<Integer> caps = updateSessionResp.capabilities;

        SetupForViewResponse res = new SetupForViewResponse();

        res.compositeSize = new SetupForViewResponse.DashboardSize(sessionResponse.getCompositeSize());
        res.dashboardSizes = Maps.newHashMap();

        SessionWorkbookAttributes wbAttrs = sessionResponse.getWbAttributes();
        List<TStringLayoutSizeConstraint> constraints = wbAttrs.getLayoutSizeConstraints();
        for (TStringLayoutSizeConstraint constraint : constraints) {
            SetupForViewResponse.DashboardSize dashSize =
                new SetupForViewResponse.DashboardSize(constraint.getSecond());
            res.dashboardSizes.put(constraint.getFirst(), dashSize);
        }

        res.needsMaps = wbAttrs.getUsesMaps();

        res.sessionId = params.sessionId;

        User user = getUserFromWorkgroupSessionOrGuest();

        res.isRestrictedTrustedTicket = isUserRestrictedTrustedTicket();

        // The flags are derived from the VizQL capability ids collected in doSharedSetup, not from
        // the raw repository capabilities.
        res.allowSelect = caps.contains(Capabilities.SELECT.getValue());
        res.allowFilter = caps.contains(Capabilities.FILTER.getValue());
        res.allowViewUnderlying = caps.contains(Capabilities.VIEW_UNDERLYING.getValue());
        // Sheet links follow the filter permission exactly.
        res.allowSheetLink = res.allowFilter;
        res.allowHighlight = caps.contains(Capabilities.HIGHLIGHT.getValue());
        res.allowSummary = caps.contains(Capabilities.EXPORT_DATA.getValue());
        boolean isGuest = user.isGuest();
        res.allowCustomViewDefault = !isGuest;
        // Saving a custom view needs a named user whose licensing role is exactly interactor.
        res.allowCustomViewSave =
            !isGuest && LicensingRoles.get(user.getLicensingRole()) == LicensingRoles.INTERACTOR ? true : false;
        res.allowCustomViewShare = !user.isGuest() && caps.contains(Capabilities.SHARE_VIEW.getValue());
        res.allowAuthoring = caps.contains(Capabilities.WEB_AUTHORING.getValue());
        // Save requires the author capability, a known owner equal to the current user, and the
        // ability to publish. Any other user can at most save as.
        res.allowSave =
            caps.contains(Capabilities.AUTHOR.getValue()) && viewInfo.workbookOwner != null
                && viewInfo.workbookOwner.getId().equals(user.getId()) && user.canPublish();
        res.allowSaveAs = caps.contains(Capabilities.EXPORT_XML.getValue()) && user.canPublish();

        res.allowSubscriptions = shouldAllowSubscriptions(res.isRestrictedTrustedTicket);

        res.allowTooltips = caps.contains(Capabilities.TOOLTIP.getValue());

        res.statefulUrl = m_configurationSupportService.isStatefulSharingEnabled();
        res.shareDescription = viewInfo.workbook.getShareDescription();
        res.showToolbar = viewInfo.workbook.getShowToolbar();
        res.primaryContentUrl = viewInfo.workbook.getPrimaryContentUrl();
        res.viewOptions = viewInfo.viewOptions;

        // Only show tabs if the workbook displays them and there is more than one visible sheet.
        res.showtabs = viewInfo.workbook.getDisplayTabs() && updateSessionResp.sheetNames.size() > 1;
        res.showTabsWorkbook = viewInfo.workbook.getDisplayTabs();

        // Setting up server paths from session.
        res.serverPathUrls = updateSessionResp.serverPathUrls;
        res.visibleSheets = updateSessionResp.sheetNames;

        // Setting up workbook info.
        res.projectId = viewInfo.workbook.getProject() != null ? viewInfo.workbook.getProject().getId() : -1;
        res.workbookId = viewInfo.workbook.getId();
        res.workbookName = viewInfo.workbook.getName();
        res.workbookRepositoryUrl = viewInfo.workbook.getRepositoryUrl();
        if (viewInfo.workbookOwner != null) {
            res.workbookOwnerFriendlyName = viewInfo.workbookOwner.getSystemUser().getFriendlyName();
        }

        // Setting up view info.
        res.viewId = viewInfo.view.getId();
        res.viewName = viewInfo.view.getName();
        res.publishDate = viewInfo.view.getFirstPublishedAt();

        // Setting up user info.
        res.currentUserId = user.getId();
        res.currentUserEmail = user.getSystemUser().getEmail();
        res.currentUserFriendlyName = user.getSystemUser().getFriendlyName();
        res.currentUserAuthUserId = user.getSystemUser().getAuthUserId();
        // A user without a site gets an empty LUID, and a user without a domain gets an empty
        // domain name, rather than null.
        res.currentUserSiteLuid = user.getSite() != null ? user.getSite().getLuid() : "";
        res.currentUserName = user.getSystemUser().getName();
        Domain currentUserDomain = user.getSystemUser().getDomain();
        res.currentUserDomainName = currentUserDomain != null ? currentUserDomain.getName() : "";
        res.isGuest = isGuest;

        // Guest branding depends on the server license.
        res.guestBrand = false;
        // Guest branding is reported only when the license is subject to periodic checks.
        // Otherwise it stays false.
        if (!m_serverLicenseService.noPeriodicCheck()) {
            res.guestBrand = m_serverLicenseService.hasGuestBranding();
        }

        // Setting up view / embedded params
        res.isAuthoring = params.isAuthoring;
        // Authoring overrides any tab setting: it always embeds and never shows tabs.
        if (params.isAuthoring) {
            res.embedded = true; // Authoring is always embedded.
            res.showtabs = false; // tabs on inner workbook not allowed.
        }

        res.ensureResponse = updateSessionResp.ensureResponseForCurrentView;
        res.ensureResponseMap = updateSessionResp.ensureResponseMap;
        res.emergencyPerfMode = m_globalSettingService.getBoolean(GlobalSetting.Setting.EMERGENCY_PERF_MODE);

        Session wgSession = State.getWgSession();
        if (wgSession != null) {
            res.authToken = wgSession.getWgData().auth_token;
            // The OR keeps embedded true once set. A guest workgroup session also counts as
            // embedded, which hides the refresh control.
            res.embedded |= wgSession.isUserForSessionGuest();
            if (!res.embedded) {
                // Refresh is only offered to admins outside of embedded views.
                res.showRefresh = user.isAdmin();
            }
        }

        res.isBootstrapFromAutoSavedWorkbook = updateSessionResp.isBootstrappingFromAutoSavedWorkbook;
        return res;
    }

    private boolean shouldAllowSubscriptions(boolean isRestrictedTicket) {

        // Disable if there are no subscription schedules
        if (m_schedulingService.getNumberOfSubscriptionSchedules() <= 0)
            return false;

        // Disable if site has subscriptions turned off
        if (!SessionSite.getSubscriptionsEnabled())
            return false;

        if (!m_app.getBool("subscriptions.enabled"))
            return false;

        // Disable if there is a trusted user associated with the session
        if (isRestrictedTicket)
            return false;

        return true;
    }

    private void setupUrlLinks(UpdateSessionParams params, UpdateSessionResponse response) {

        FetchViewResponse fetchViewResponse = params.fetchViewResponse;
        Workbook workbook = fetchViewResponse.workbook;
        SharedView sharedView = fetchViewResponse.sharedView;
        SetupSessionParams setupSessionParams = params.sessionParams;

        // This must run after doSharedSetup, because it fills the ensure responses that
        // doSharedSetup put in the map for each view name. A view missing from that map would fail
        // here.
        for (View view : params.fetchViewResponse.views) {
            EnsureResponse ensureResponse = response.ensureResponseMap.get(view.getName());
            CustomizedView customizedView = fetchViewResponse.cvs.get(view.getName());

            String serverPath = m_linkUtils.getServerPath(workbook, view, customizedView);
            String linkForShare = m_linkUtils.getLinkForShare(serverPath);

            // set up download
            boolean hasExportCap = response.capabilities.contains(Capabilities.EXPORT_XML.getValue());
            String linkForDownload = hasExportCap ? m_linkUtils.getLinkForDownload(workbook) : "";

            String linkForStaticImage =
                m_linkUtils.getLinkForStaticImage(view, workbook, sharedView);
            String linkForBaseViewThumb = m_linkUtils.getLinkForBaseViewThumbnail(serverPath);

            // Each link is written twice: as a sheet attribute for the VizQL session and on the
            // ensure response for the client. Both must be set before finalizeSetup.
            setSheetAttrIfNotNull(setupSessionParams, view.getName(), "SHARE_LINK", linkForShare);
            ensureResponse.share_link = linkForShare;

            setSheetAttrIfNotNull(setupSessionParams, view.getName(), "STATIC_IMAGE",
                linkForStaticImage);
            ensureResponse.static_image = linkForStaticImage;

            setSheetAttrIfNotNull(setupSessionParams, view.getName(), "BASE_VIEW_THUMB_LINK",
                linkForBaseViewThumb);
            ensureResponse.base_view_thumb_link = linkForBaseViewThumb;

            setSheetAttrIfNotNull(setupSessionParams, view.getName(), "DOWNLOAD_LINK",
                linkForDownload);
            ensureResponse.download_link = linkForDownload;
        }
    }

    /**
     *
     * Set the proper Vizql SessionParams and other data for a newly created vql session. Subsequent customization of
     * the params can be made to customize session state for different variations of the web experience, but the minimum
     * state required to view the workbook is setup here.
     *
     * @param params
     * @return
     */
    private UpdateSessionResponse doSharedSetup(UpdateSessionParams params) {
        UpdateSessionResponse response = new UpdateSessionResponse();

        SetupForViewParams setupViewParams = params.setupViewParams;
        FetchViewResponse fetchViewResponse = params.fetchViewResponse;
        Workbook workbook = fetchViewResponse.workbook;
        View currentView = fetchViewResponse.view;
        SetupSessionParams sessionParams = params.sessionParams;

        String sessionId = setupViewParams.sessionId;

        // strip all site stuff from the session ID - this is a core-only concept that we only
        // need tacked on the workgroup server (i.e this is a ForeignSessionKey)
        sessionParams.setSessionId(m_sessionSynchronizer.getCoreSessionId(sessionId));

        // The order of sheet names follows the order of views in the payload. This list becomes
        // both the key's sheet names and the client's visible sheet list.
        TStringVector sheetNamesList = new TStringVector(0L); // sheet names to setup for processing below in this method.
        List<String> serverPaths = Lists.newArrayListWithCapacity(fetchViewResponse.views.size());

        // Repository capabilities are mapped to VizQL capability ids once. The same ids drive the
        // session's permissions and the flags computed in getSetupViewResponse.
        Set<Integer> caps = getVizqlCapIds(fetchViewResponse.allowedCapabilities);
        for (Integer i : caps) {
            sessionParams.getSessionCapabilities().add(i);
        }
        response.capabilities.addAll(caps);

        // set up all the views for this workbook
        for (View view : fetchViewResponse.views) {
            EnsureResponse ensureResponse = new EnsureResponse();
            sheetNamesList.add(view.getName());
            sessionParams.getVisibleSheets().add(view.getName());

            CustomizedView customizedView = fetchViewResponse.cvs.get(view.getName());
            String serverPath = m_linkUtils.getServerPath(workbook, view, customizedView);
            serverPaths.add(serverPath);

            setSheetAttrIfNotNull(sessionParams, view.getName(), "BLOG_LINK", "");
            ensureResponse.blog_link = "";

            setSheetAttrIfNotNull(sessionParams, view.getName(), "VIEW_ID", view.getId().toString());
            setSheetAttrIfNotNull(sessionParams, view.getName(), "VIEW_TITLE", view.getTitle());
            ensureResponse.embedded_title = view.getTitle();
            setSheetAttrIfNotNull(sessionParams, view.getName(), "REPOSITORY_URL", serverPath);
            ensureResponse.repositoryUrl = serverPath;

            // add sheet_id to ensure response. It is used on metrics page
            ensureResponse.sheet_id = view.getSheetId();

            // Specifying the rest of the view info for the current view.
            if (currentView.getId().equals(view.getId())) {
                response.ensureResponseForCurrentView = ensureResponse;
            }
            // The map is keyed by view name, so two views with the same name would leave only the
            // last one.
            response.ensureResponseMap.put(view.getName(), ensureResponse);
        }
        response.serverPathUrls = serverPaths;
        response.sheetNames = sheetNamesList;

        // create base url from server name (naked name).
        String baseUrl = SessionSite.getSiteNamespaceUrl() + "/views/" + workbook.getRepositoryUrl();

        // Setting up workbook information
        setAttrIfNotNull(sessionParams, SessionAttributes.BASE_URL, baseUrl);
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_ID, String.valueOf(workbook.getId()));
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_NAME, workbook.getName());
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_REVISION, workbook.getRevision());
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_ID, workbook.getId().toString());

        EncryptedAttribute encryptedAttribute = workbook.getEmbeddedAndAssetKey();
        String assetKeyId =
            encryptedAttribute == null || encryptedAttribute.getAssetKeyId() == null ? null : encryptedAttribute
                .getAssetKeyId().toString();
        String keychainText =
            encryptedAttribute == null || encryptedAttribute.getEncryptedText() == null ? null : encryptedAttribute
                .getEncryptedText();
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_EMBEDDED_ASSET_ID, assetKeyId);
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_EMBEDDED_KEYCHAIN_STRING, keychainText);

        // setting up view information.
        setAttrIfNotNull(sessionParams, SessionAttributes.VIEW_TITLE, currentView.getTitle());

        // setting up information from the request.
        setAttrIfNotNull(sessionParams, SessionAttributes.REMOTE_IP, setupViewParams.remoteIp);

        String refreshableExtracts = Boolean.FALSE.toString();
        // A null refreshable-extracts flag is treated as false. The attribute is therefore always
        // "true" or "false".
        if (workbook.getRefreshableExtracts() != null && workbook.getRefreshableExtracts()) {
            refreshableExtracts = Boolean.TRUE.toString();
        }
        setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_HAS_REFRESHABLE_EXTRACTS, refreshableExtracts);

        // properly place the session id and the base url.
        setAttrIfNotNull(sessionParams, SessionAttributes.SESSION_ID, setupViewParams.sessionId);
        // For example, a prefix "/vizql" and session id "abc" give "/vizql/abc".
        String sessionIdAttribute = m_app.getString("vizqlserver.urlprefix") + "/" + setupViewParams.sessionId;
        setAttrIfNotNull(sessionParams, SessionAttributes.LINK_SESSION_INFO, sessionIdAttribute);

        // Project ID
        if (workbook.getProject() != null) {
            setAttrIfNotNull(sessionParams, SessionAttributes.PROJECT_ID, String.valueOf(workbook.getProject().getId()));
        }

        // Extract full refresh time.
        if (workbook.getExtractsRefreshedAt() != null) {
            setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_EXTRACT_FULL_REFRESH_TIME,
                String.valueOf(workbook.getExtractsRefreshedAt().getTime()));
        }

        // Extract incremental refresh time.
        if (workbook.getExtractsIncrementedAt() != null) {
            setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_EXTRACT_INCREMENTAL_REFRESH_TIME,
                String.valueOf(workbook.getExtractsIncrementedAt().getTime()));
        }

        // Setting up fields for file backed workbooks.
        if (fetchViewResponse.repoDataId != -1) {
            setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_REPO_ID,
                String.valueOf(fetchViewResponse.repoDataId));
            setAttrIfNotNull(sessionParams, SessionAttributes.WORKBOOK_LAST_UPDATED_AT,
                String.valueOf(fetchViewResponse.lastUpdatedAt));
        }

        // Authoring info.
        sessionParams.setIsAuthoring(setupViewParams.isAuthoring);

        // User info.
        User user = getUserFromWorkgroupSessionOrGuest();
        updateSessionUserInfo(sessionParams, user);

        // Used to indicate that the query limit has been met; empty means it has not.
        setAttrIfNotNull(sessionParams, SessionAttributes.SESSION_LIMIT_REACHED, "");

        // The site attributes are written only when a site is set on the thread. getViewForSheet
        // later parses SITE_ID back, so a session without it cannot be transitioned.
        if (SessionSite.getSiteId() != null) {
            setAttrIfNotNull(sessionParams, SessionAttributes.SITE_ID, SessionSite.getSiteId().toString());
            setAttrIfNotNull(sessionParams, SessionAttributes.SITE_NAME, SessionSite.getSiteName());
            setAttrIfNotNull(sessionParams, SessionAttributes.SITE_NAMESPACE_URL, SessionSite.getSiteNamespaceUrl());
        }

        SessionKey key = sessionParams.getKey();

        // The keychain used for matching sessions leaves out dataserver connection attributes.
        String strippedKeychain =
            m_keychainService.getKeychainWithoutDataserverConnAttrs(fetchViewResponse.keychain);

        key.setKeychainForMatching(strippedKeychain);
        key.setKeychain(fetchViewResponse.keychain);

        String workbookFileName = fetchViewResponse.workbookFileName;

        // The auto-saved workbook is used only for authoring loads with auto-save enabled. Any
        // lookup failure is logged and swallowed, so the load falls back to the published workbook
        // file instead of failing.
        if (m_autoSaveService.isAutoSaveEnabled() && params.setupViewParams.isAuthoring) {
            String autoSavedWorkbookFileName = null;
            try {
                autoSavedWorkbookFileName =
                    getAutoSavedWorkbookFileName(workbook.getId(), getUserFromWorkgroupSessionOrGuest().getId());
            } catch (Exception e) {
                m_logger.error("Error when looking up and retrieving the auto-save workbook.", e);
            }
            if (autoSavedWorkbookFileName != null) {
                workbookFileName = autoSavedWorkbookFileName;
                // This flag reaches the client through getSetupViewResponse, so the client can
                // tell a restored auto-save apart from the published workbook.
                response.isBootstrappingFromAutoSavedWorkbook = true;
            }
        }

        key.setFilename(workbookFileName);
        key.setSheetNames(sheetNamesList);
        key.setWorkbookName(workbook.getRepositoryUrl());
        // lastUpdated is the same timestamp used as createdAt for the sticky cache entry, which
        // ties session matching to the payload version.
        key.setLastUpdated(fetchViewResponse.lastUpdatedAt);
        key.setSiteId(SessionSite.getSiteId());
        // The request locale must already be set on State. Pre-load sets it through
        // setStateLanguageAndLocale and the locale setter.
        key.setLocale(State.getRequestLocale().getCode());
        key.setShowCommands(setupViewParams.applyShowParamsString);

        // Setting up user cookie. Cookie can be null.
        String cookie = State.getWgSessionCookie();
        // USER_COOKIE is absent for requests without a workgroup cookie.
        if (cookie != null) {
            setAttrIfNotNull(sessionParams, SessionAttributes.USER_COOKIE, cookie);
        }

        // Shared sessions are turned off when either the request asks for it or the server setting
        // disables them. Only the value "true" is ever written; otherwise the attribute is left
        // absent.
        if (setupViewParams.disableSharedSessions || !m_app.getBool("vizqlserver.shared_sessions_enabled")) {
            setAttrIfNotNull(sessionParams, SessionAttributes.DISABLE_SHARED_SESSIONS, "true");
        }

        // Associate extracts with session for auto-removal (only when we has to reload the workbook).
        if (params.loadWorkbook) {
            final Extract wbExtract = m_extractService.getExtractForWorkbook(workbook);
            if (wbExtract != null) {
                // The session id is copied into a final local so the anonymous Runnable can
                // capture it.
                final String sessionId2 = sessionId;
                // The queue counter is raised before submission and lowered in finally. It
                // therefore always returns to its earlier value, even when the association throws.
                VizqlServicePerformanceCounters.getInstance().queueAssociateExtractWithSession();
                m_threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m_extractService.associateExtractWithSession(wbExtract, sessionId2,
                                ExtractSession.SessionType.Workbook);
                        } finally {
                            VizqlServicePerformanceCounters.getInstance().unqueueAssociateExtractWithSession();
                        }
                    }
                });
            }
        }

        // Server's default locale and language must be specified before
        // calling SetupSession.
        setDefaultLocaleAndLanguage(sessionParams);

        return response;
    }

    /**
     * Any null argument makes this a silent no-op instead of storing a null in the native table.
     */
    private void setSheetAttrIfNotNull(SetupSessionParams params, String sheetName, String key, String value) {
        if (key == null || value == null || sheetName == null)
            return;
        params.getSheetAttributes().put(sheetName, key, value);
    }

    /**
     * Null values are skipped, so an optional attribute such as an asset key or project id is
     * simply absent rather than empty.
     */
    private void setAttrIfNotNull(SetupSessionParams params, SessionAttributes key, String val) {
        if (key == null || val == null)
            return;
        params.getSessionAttributes().put(key.toString(), val);
    }

    private void updateSessionUserInfo(SetupSessionParams sessParams, User u) {
        // The name, domain and groups services take the interface form of the user, while the id
        // and display name are read directly from the model user.
        IUser iuser = UserImpl.getIUser(u);

        setAttrIfNotNull(sessParams, SessionAttributes.SESSION_USER, m_userService.getFullyQualifiedName(iuser));
        setAttrIfNotNull(sessParams, SessionAttributes.SESSION_USERDISPLAY, u.getSystemUser().getFriendlyName());
        setAttrIfNotNull(sessParams, SessionAttributes.SESSION_USER_SHORT_DOMAIN,
            m_userService.getShortDomainName(iuser));
        setAttrIfNotNull(sessParams, SessionAttributes.SESSION_GROUPS, m_groupService.getGroupsString(iuser.getId()));

        setAttrIfNotNull(sessParams, SessionAttributes.SESSION_USER_ID, u.getId().toString());
        sessParams.setUsername(u.getSystemUser().getName());

        // Setting up query limit.
        if (u.getQueryLimit() != 0L) {
            sessParams.setQueryLimit(u.getQueryLimit());
        } else if (SessionSite.getSite().getQueryLimit() != null) {
            sessParams.setQueryLimit(SessionSite.getSite().getQueryLimit());
        }
    }

    private void setDefaultLocaleAndLanguage(SetupSessionParams params) {
        params.setDefaultLanguage(m_i18nService.getDefaultLanguage().getCode());
        params.setDefaultLocale(m_i18nService.getDefaultLocale().getCode());
    }

    /**
     *
     * Call to actually setup a vizql session with all of the state that was stored in sessionParams object. Calls to
     * functions that modify the state on sessionParams must precede this destructive call.
     *
     * @param params
     * @param response
     */
    private void finalizeSetup(UpdateSessionParams params, UpdateSessionResponse response) {
        // SetupSession consumes everything placed in sessionParams. Every attribute, sheet
        // attribute and key field must be set before this call; any change made afterward is not
        // seen by the VizQL session.
        response.setupSessionResponse = VQLSessionDelegate.SetupSession(params.sessionParams);
    }

    /**
     * Implements template pattern for load functions. Generalization of main logic between multiple implementations of
     * loadView. Validates and load workbooks into Vizql sessions performing common operations.
     *
     * @param params
     * @param loadView
     * @param payloadService
     * @param payloadParams
     * @return
     */
    private <T extends SetupForViewParams, V extends IFetchPayloadParams> LoadViewResponse loadViewImpl(T params,
        ISetupView<T> loadView, IWorkbookPayloadService<V> payloadService, V payloadParams) throws Exception {

        // Initialize and verify various context objects and state.
        Long startTime = new Date().getTime();
        // This establishes the site, locale, metrics context and maintenance check for the thread.
        // It must run before fetchPayload, which depends on that thread-local state.
        User user = performPreLoadOperations(params);
        // The payload services read the workgroup session from the params, not from State, so it
        // is copied here after pre-load has resolved it.
        payloadParams.setWgSession(State.getWgSession());

        FetchViewResponse fvr;
        try {
            fvr = payloadService.fetchPayload(payloadParams);
        } catch (MissingDataException e) {
            throw new MissingViewException();
        }

        // Check that this user can read the view via threadlocal state...
        if (fvr.allowedCapabilities == null || fvr.allowedCapabilities.size() == 0) {
            throw new FailedAuthorizationException("Permission check failed");
        }

        // Check for workgroup/VQL session association and return if found.
        VizqlSessionData.SessionInfo sessionInfo = getStickyVqlSession(fvr);
        SetupForViewResponse setupForViewResponse = null;
        EnsureResponse ensureResponse = null;

        // The cached session is reused only when it already knows this sheet through its
        // ensure-response map, or when the sheet is an authoring hidden sheet, which never has an
        // entry. Otherwise the cached session is not used and a fresh one is created below.
        if (sessionInfo != null && (fvr.authoringHiddenSheet || sessionInfo.ensureResponseMap.containsKey(fvr.view.getName()))) {
            // A null start time tells LoadViewResponse that no new session was set up for this
            // load, so load timing does not apply.
            startTime = null;

            // Don't include any previous metrics in the cloned session.
            ServerMetrics.deleteSessionMetricsContext();

            // Found a valid sticky VQL session cached reuse and customize it.
            setupForViewResponse = sessionInfo.setupForViewResponse;
            setupForViewResponse.viewName = fvr.view.getName();
            setupForViewResponse.viewId = fvr.view.getId();
            if (fvr.authoringHiddenSheet) {
                // There is no EnsureResponse so make up one.
                ensureResponse = new EnsureResponse();
            } else {
                ensureResponse = sessionInfo.ensureResponseMap.get(fvr.view.getName());
            }
        } else {
            // Found no sticky VQL session create a new one and register it to the VQL session service.
            CreateSessionResponse sess =
                m_sessionService.createVqlSession(user, State.getWgSession());
            params.sessionId = sess.fullSessionId;
            params.disableSharedSessions = params.disableSharedSessions;

            setupForViewResponse = loadView.setupView(params, fvr);
            ensureResponse = setupForViewResponse.ensureResponse;

            // The setup response must be cached before post-load work so that a later load of the
            // same sticky key in this workgroup session can reuse this VizQL session.
            associateVQLSessionWithWGSession(setupForViewResponse, fvr, sess.fullSessionId);
            // Schedule auto-save for the new session if necessary
            if (params.isAuthoring && m_autoSaveService.isAutoSaveEnabled()) {
                scheduleAutoSaveForCurrentSession(params.sessionId);
            }
        }

        performPostLoadViewOperations(setupForViewResponse, fvr);
        // startTime is measured in epoch milliseconds taken before pre-load, so a newly set-up
        // load's timing covers the payload fetch and session setup.
        return new LoadViewResponse(setupForViewResponse, ensureResponse, fvr, startTime);

    }

    /**
     * Schedule an auto save task for an authoring session. Each successful run schedules the next one; a failed run
     * stops auto-saving for the session.
     *
     * @param sessionId
     */
    private void scheduleAutoSaveForCurrentSession(String sessionId) {

        final String sessionIdForAutoSave = sessionId;

        final Runnable doAutoSave = new Runnable() {
            @Override
            public void run() {
                // The timing is only used in the log lines below.
                StopWatch sw = new StopWatch();
                sw.start();
                // A true result means the save succeeded and another save should follow. A false
                // result ends the chain because no further schedule call is made.
                boolean scheduleAgain = m_sessionService.autoSaveSession(sessionIdForAutoSave);
                sw.stop();
                if (scheduleAgain) {
                    m_logger.info(String.format(
                        "Auto-save for sessiond ID %s is successful after %d milliseconds. Scheduling next auto-save.",
                        sessionIdForAutoSave, sw.getTime()));
                    // The task reschedules itself, so at most one auto-save per session is pending
                    // at a time. The delay is read again on every run, so a changed setting
                    // applies from the next save.
                    s_autoSaveThreadPool.schedule(this, m_autoSaveService.getAutoSaveDelay(), TimeUnit.SECONDS);
                } else {
                    m_logger.info(String
                        .format("Auto-save for sessiond ID %s failed after %d milliseconds. No more scheduled auto-save for this session.",
                            sessionIdForAutoSave, sw.getTime()));
                }
            }
        };
        // Schedule the first auto save task.
        s_autoSaveThreadPool.schedule(doAutoSave, m_autoSaveService.getAutoSaveDelay(), TimeUnit.SECONDS);
        m_logger.info(String.format("The first auto-save for sessiond ID %s is scheduled successfully.",
            sessionIdForAutoSave));
    }

    private void associateVQLSessionWithWGSession(SetupForViewResponse setupForViewResponse, FetchViewResponse viewInfo,
        String sessionId) {
        Session wgSession = State.getWgSession();
        // Without a workgroup session nothing is cached, so every load creates a new VizQL
        // session.
        if (wgSession != null) {
            VizqlSessionData data = wgSession.getVizqlData();

            // Add mapping from session to url.
            data.sessionToUrlMap.put(sessionId, viewInfo.stickyVqlSessionKey);

            // Cache the setup response so the session can be reused later.
            VizqlSessionData.SessionInfo s =
                new VizqlSessionData.SessionInfo(setupForViewResponse, setupForViewResponse.ensureResponseMap);
            // createdAt takes the payload's lastUpdatedAt, not the current time, so the freshness
            // check compares payload versions.
            s.createdAt = viewInfo.lastUpdatedAt;

            data.sessionData.put(viewInfo.stickyVqlSessionKey, s);

            // Write back to the session.
            m_userService.updateVizqlDataForSession(SessionImpl.getISession(wgSession));
        }
    }

    private User resolveVQLSessionUser(VizqlParams params) {
        // [NOTE] This method, and any method called by it, should be very careful about acquiring locks
        // (synchronized blocks, nested session acquire, etc.), as this can lead to deadlock.
        // Specifically, this method gets called indirectly by @WithSession-annotated methods, such as
        // getVQLSessionSheetAndVerifyUser(), and thus must not acquire any locks that this thread is not
        // already holding.
        String userIdStr = SessionAttributes.get(params.session, SessionAttributes.SESSION_USER_ID);
        // A missing or non-numeric user id is logged and returns null. Callers treat null as "not
        // a guest" and fail authorization.
        if (userIdStr == null || userIdStr.isEmpty()) {
            m_logger.warn("Cannot resolve session user, SESSION_USER_ID is empty");
            return null;
        }
        Integer userId = null;
        try {
            userId = Integer.parseInt(userIdStr);
        } catch (IllegalArgumentException e) {
            m_logger.warn("Cannot resolve session user, SESSION_USER_ID is not an int: " + userIdStr);
            return null;
        }

        IUser user = m_userService.getUserForId(userId);
        // The cast assumes the structural object behind an IUser is the model User.
        return (User) user.getStructuralObject();
    }

    /**********************************************************************************************
     * SessionSite methods *
     **********************************************************************************************/

    /**
     * Given the user (that was loaded on this thread), set the site in SessionSite. The site is derived from the user
     * associated with this request's workgroup session. If a site is already set, it must match the user's site.
     *
     * @param wgSession
     * @throws Exception
     */
    private void verifySessionSite(Session wgSession) throws Exception {
        // Verify that the site embedded in the url matches that of the session
        if (wgSession != null) {
            Site userSite = wgSession.getUser().getSite();

            // When no site is set yet, the user's site becomes the thread's site. When one is set,
            // it must have the same id. With no workgroup session, a site must already be set, or
            // the request is rejected.
            if (SessionSite.getSite() == null) {
                // The site embedded in the url is not yet in State, so there
                // should only be one that can match it here...coming from the workgroup session.
                SessionSite.setSite(userSite);
            }
            // The site embedded in the url is in State, so if it's not the one associated with
            // the user now in state, that's a problem!
            else if (!SessionSite.getSiteId().equals(userSite.getId())) {
                throw new SiteMismatchException();
            }
        } else if (SessionSite.getSite() == null) {
            // if we couldn't resolve the site, then toss out the same error
            throw new SiteMismatchException();
        }
    }

    /**********************************************************************************************
     * VizQL session caching methods *
     **********************************************************************************************/

    /**
     * Given a FetchViewResponse validate and lookup a cached VQL session that is properly tied to the current workgroup
     * session.
     *
     * @param fvr
     * @return
     */
    private VizqlSessionData.SessionInfo getStickyVqlSession(FetchViewResponse fvr) {
        Session session = State.getWgSession();
        // Sticky reuse is skipped while server metrics are enabled, so each metrics-enabled load
        // gets its own session and its own metrics context.
        if (session != null && !ServerMetrics.isEnabled()) {
            VizqlSessionData data = session.getVizqlData();
            Map<String, VizqlSessionData.SessionInfo> map = data.sessionData;
            VizqlSessionData.SessionInfo ret = map.get(fvr.stickyVqlSessionKey);
            // Must double-check whether another session has updated the
            // payload in the meantime.
            if (ret != null && fvr.lastUpdatedAt <= ret.createdAt && !ret.ignore) {
                // Found a valid looking/fresh sticky VQL session.
                return ret;
            }
        }
        return null;
    }

    /**************************************************************************************************
     * Load specific helper methods *
     **************************************************************************************************/

    /**
     * Performs all pre verification tasks such as site, default locale/language, and maintenance mode, session setup
     * etc.
     *
     * @param params
     * @throws Exception
     */
    private User performPreLoadOperations(SetupForViewParams params) throws Exception {
        // Sets a state for knowing that this is get.vql.
        State.setIsShowViewPath(true);

        // Set the site in session site.
        // Note: A user's site comes from the wgsession and may not always match the site embedded in the url.
        String userCookie = State.getWgSessionCookie();
        Session wgSession = m_sessionService.resolveUserAndSession(userCookie);
        // The URL site may already be set by the caller, and it must agree with the session user's
        // site before any site-scoped data is read.
        verifySessionSite(wgSession);

        // Setting up metrics enabled.
        ServerMetrics.setIsMetricsEnabledSite(SessionSite.getSite().isMetricsEnabled());
        ServerMetrics.createSessionMetricsContext();

        // Set locale/language.
        m_sessionService.setStateLanguageAndLocale(wgSession);
        // The request-specific locale setter runs after the session defaults so that it can
        // override them.
        params.localeSetter.setLocale();

        User u = getUserFromWorkgroupSessionOrGuest();
        // Maintenance mode is checked after the user is resolved, so admins are let through and
        // everyone else, guests included, is stopped.
        checkMaintenanceMode(u);
        return u;
    }

    /**
     * Performs all post validation tasks such as updating the prefix, state etc.
     *
     * @param setupForViewResponse
     * @param fvr
     */
    private void performPostLoadViewOperations(SetupForViewResponse setupForViewResponse, FetchViewResponse fvr) {
        // set the request prefix
        setupForViewResponse.requestPrefix = "/w/" + fvr.workbook.getRepositoryUrl() + "/v/" + fvr.view.getSheetId();

        // tie up the latest vql session state.
        State.setVqlSession(setupForViewResponse.sessionId);

        State.setCurrentSheet((fvr.workbook.getRepositoryUrl()) + "/" + fvr.view.getSheetId());

    }

    /**
     * @param v
     * @param sv
     * @param params
     */
    private void recordViewStatsAsync(View v, SharedView sv, SetupForViewParams params) {
        // View counts are recorded only when the caller asked for it.
        if (!params.incrementViewCount) {
            return;
        }

        Session s = State.getWgSession();

        // we can disconnect these - we are going to make new proxy
        // objects on the thread we run this on.
        final View view = new View(v.getId());
        final User user = (s == null || s.getUser() == null) ? null : new User(s.getUser().getId());
        final SharedView sharedView = (sv == null ? null : new SharedView(sv.getId()));

        // The counter is balanced in finally, so it is decremented even when recording fails.
        VizqlServicePerformanceCounters.getInstance().queueRecordViewStats();
        m_threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    m_viewsStatService.recordViewStats(view, user, sharedView);
                } finally {
                    VizqlServicePerformanceCounters.getInstance().unqueueRecordViewStats();
                }
            }
        });
    }

    /**
     * Returns the user associated with the workgroup session or guest user of site (if not logged in).
     *
     * @return
     */
    private User getUserFromWorkgroupSessionOrGuest() {
        // A guest will have a workgroup session, but no user id.
        Session wgSession = State.getWgSession();

        // If we have a session and there's no user on it, we want the guest user.
        return (wgSession != null && wgSession.getUser() != null) ? wgSession.getUser()
            : (User) m_userService.getGuestUser().getStructuralObject();
    }

    private boolean isUserRestrictedTrustedTicket() {
        // There should always be a WG Session before communication with VizQL so returning false
        // is safer than throwing an exception.
        Session wgSession = State.getWgSession();
        if (wgSession == null) {
            return false;
        }

        VizqlSessionData vizData = wgSession.getVizqlData();
        // A trusted user restricts the session unless the server configuration marks trusted
        // tickets as unrestricted.
        return vizData.trustedUser != null && !m_configurationSupportService.isTrustedTicketUnrestricted();
    }

    /**
     *
     * Throws maintenance mode exception if the supplied user is not a tableau admin and maintenance mode is turned on.
     *
     * @param u
     * @throws MaintenanceException
     */
    private void checkMaintenanceMode(User u) throws MaintenanceException {
        // if we are in maintenance mode, only admin users can continue.
        if (!u.isAdmin() && m_globalSettingService.getBoolean(GlobalSetting.Setting.WEBOPS_MAINTENANCE_MODE)) {
            throw new MaintenanceException();
        }
    }

    private String getAutoSavedWorkbookFileName(Integer workbookId, Integer userId) throws MissingDataException {
        // Both ids are required. Null input is a caller error, unlike a missing auto-save, which
        // returns null.
        if (workbookId == null || userId == null) {
            throw new IllegalArgumentException("Cannot retrieve an auto-save because workbookId or userId is null.");
        }
        String workbookFileName = null;
        long repoDataId = -1;
        AutoSave existingAutoSave = m_autoSaveService.findByWorkbookIdAndUserId(workbookId, userId);
        // No auto save for the user and workbook; return null.
        if (existingAutoSave == null) {
            return null;
        }

        // There is an auto save. Retrieve it from repository and save it to a temporary file.
        repoDataId = existingAutoSave.getSaveDataRepositoryId();

        File wbFile;
        try {
            // Each call creates a new temp file with the repository item copied into it, and the
            // VizQL session loads that file.
            wbFile = File.createTempFile("repoItem", ".autosave.tmp");
        } catch (IOException e) {
            throw new MissingDataException(String.format(
                "Failed to create temp file. Retrieving auto-save for workbookId %d and userId %d is aborted.",
                workbookId, userId));
        }

        try {
            m_repositoryService.getFile(wbFile.getAbsolutePath(), repoDataId);
        } catch (RepositoryException e) {
            throw new MissingDataException("Could not get repo data with dataId: " + repoDataId);
        }

        workbookFileName = wbFile.getAbsolutePath();

        return workbookFileName;
    }

    private Set<Integer> getVizqlCapIds(Set<ICapability.Cap> caps) {
        Set<Integer> capIds = Sets.newHashSet();
        for (ICapability.Cap cap : caps) {
            capIds.add(m_authorizationService.getCapability(cap).getId());
        }
        // The ids are filtered through the capabilities known to VizQL, so unknown repository
        // capabilities are dropped.
        return Capabilities.getEnumCapabilities(capIds);
    }

    private static class UpdateSessionParams {
        public final SetupForViewParams setupViewParams;
        public final FetchViewResponse fetchViewResponse;
        public final SetupSessionParams sessionParams;

        public UpdateSessionParams(SetupForViewParams params, FetchViewResponse fvr) {
            this.fetchViewResponse = fvr;
            this.setupViewParams = params;
            this.sessionParams = new SetupSessionParams();
        }

        /**
         * true by default, so every setup path associates the workbook extract with the new
         * session.
         */
        public boolean loadWorkbook = true;
    }

    /**
     * The collections start empty rather than null, so setup code can add to them directly and
     * readers can iterate them even when there are no views.
     */
    private static class UpdateSessionResponse {
        public List<String> serverPathUrls = Lists.newArrayList();
        public List<String> sheetNames = Lists.newArrayList();
        public Map<String, EnsureResponse> ensureResponseMap = Maps.newHashMap();
        public Set<Integer> capabilities = Sets.newHashSet();
        public SetupSessionResponse setupSessionResponse;
        public EnsureResponse ensureResponseForCurrentView;
        public boolean isBootstrappingFromAutoSavedWorkbook = false;
    }

    /**
     * One implementation per load flavor. Each one customizes sessionParams, runs the shared setup
     * and finalization in the required order, and then adjusts the response.
     */
    private interface ISetupView<T extends SetupForViewParams> {
        SetupForViewResponse setupView(T params, FetchViewResponse fvr) throws Exception;
    }

    /**
     * The standard setup order: shared setup, URL links, finalize, response. Links must precede
     * finalize because they write sheet attributes.
     */
    private class NormalViewSetup implements ISetupView<SetupForViewParams> {

        @Override
        public SetupForViewResponse setupView(SetupForViewParams params, FetchViewResponse fvr) throws Exception {

            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);
            UpdateSessionResponse updateSessionResp = doSharedSetup(updateSessionParams);
            setupUrlLinks(updateSessionParams, updateSessionResp);
            finalizeSetup(updateSessionParams, updateSessionResp);

            return getSetupViewResponse(params, fvr, updateSessionResp);
        }
    }

    private class CustomizedViewSetup implements ISetupView<SetupForViewParams> {
        @Override
        public SetupForViewResponse setupView(SetupForViewParams params, FetchViewResponse fvr) throws Exception {

            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);
            SetupSessionParams sessionParams = updateSessionParams.sessionParams;
            StringToStringOptionTable sheetAttrs = sessionParams.getSheetAttributes();

            // Apply customized view options at load time if available.
            CustomizedView baseCV = fvr.baseCV;
            if (baseCV != null) {
                // Setting up session attributes for customized views.
                sessionParams.getSessionAttributes().put(SessionAttributes.APPLY_CUSTOMIZED_VIEWS.toString(), "true");

                for (Map.Entry<String, String> e : fvr.cvDatas.entrySet()) {
                    sheetAttrs.put(e.getKey(), CV_DATA, e.getValue());
                }

                for (Map.Entry<String, CustomizedView> e : fvr.cvs.entrySet()) {
                    sheetAttrs.put(e.getKey(), "CURRENT_CUSTOM_VIEW_ID", e.getValue().getId()
                        .toString());
                }

                // The cache key name distinguishes custom views by creator and URL id. The view id
                // is included only when tabs are hidden, and the update time is included so an
                // edited custom view does not match an older session.
                CacheKeyGenerator<Object> cvKey = CacheKeyGenerator.newGenerator();
                cvKey.add("user", baseCV.getCreator().getId()).add("name", baseCV.getUrlId());

                if (!fvr.workbook.getDisplayTabs()) {
                    cvKey.add("view", baseCV.getView().getId());
                }

                if (baseCV.getUpdatedAt() != null) {
                    cvKey.add("updatedAt", baseCV.getUpdatedAt().getTime());
                }

                // The key is set before doSharedSetup, which fills in the remaining key fields but
                // does not change the custom view name.
                sessionParams.getKey().setCvName(cvKey.toKey());
            }

            UpdateSessionResponse updateSessionResponse = doSharedSetup(updateSessionParams);
            setupUrlLinks(updateSessionParams, updateSessionResponse);
            finalizeSetup(updateSessionParams, updateSessionResponse);
            SetupForViewResponse sfvr = getSetupViewResponse(params, fvr, updateSessionResponse);

            // Set current custom view id if it is available.
            if (baseCV != null) {
                sfvr.currentCustomViewId = baseCV.getId();
            }
            return sfvr;
        }
    }

    private class AdminViewSetup implements ISetupView<SetupForAdminViewParams> {
        @Override
        public SetupForViewResponse setupView(SetupForAdminViewParams params, FetchViewResponse fvr) throws Exception {
            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);
            // Admin views skip setupUrlLinks, so their ensure responses carry no share, image,
            // thumbnail or download links.
            updateSessionParams.sessionParams.setIsAdminView(true);
            UpdateSessionResponse updateSessionResponse = doSharedSetup(updateSessionParams);
            finalizeSetup(updateSessionParams, updateSessionResponse);

            SetupForViewResponse sfvp = getSetupViewResponse(params, fvr, updateSessionResponse);

            // Now tweak and set some properties specific to admin views.
            sfvp.isAdminView = true;
            // Admin views never offer subscriptions, whatever the server and site settings.
            sfvp.allowSubscriptions = false;
            return sfvp;
        }
    }

    /**
     * This value is read from the native VQLSession once, when the class loads.
     */
    private static final String CV_DATA = VQLSession.getAttrCVData();

    private class SharedViewSetup implements ISetupView<SetupForSharedViewParams> {
        @Override
        public SetupForViewResponse setupView(SetupForSharedViewParams params, FetchViewResponse fvr) throws Exception {
            View view = fvr.view;
            SharedView sharedView = fvr.sharedView;

            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);
            SetupSessionParams sessionParams = updateSessionParams.sessionParams;

            // The key combines the guid with the update time, if present, so an updated shared
            // view does not match a session built from its older state.
            CacheKeyGenerator<Object> cvKey = CacheKeyGenerator.newGenerator();
            cvKey.add("guid", sharedView.getGuid());
            if (sharedView.getUpdatedAt() != null)
                cvKey.add("updatedAt", sharedView.getUpdatedAt().getTime());
            sessionParams.getKey().setCvName(cvKey.toKey());

            StringOptionTable sessAttrs = sessionParams.getSessionAttributes();
            StringToStringOptionTable sheetAttrs = sessionParams.getSheetAttributes();

            // Setting up session attributes for shared views.
            sessAttrs.put(SessionAttributes.APPLY_CUSTOMIZED_VIEWS.toString(), "true");
            sessAttrs.put(SessionAttributes.STATEFUL_URL_GUID.toString(), params.guid);

            // The shared view's state is applied only to its own sheet.
            sheetAttrs.put(view.getName(), CV_DATA, sharedView.getBigText().getTxt());

            boolean updateStatic = fvr.sharedView.shouldUpdateSharedViewStaticImage(view);
            sessAttrs.put(SessionAttributes.SHOULD_UPDATE_SHARED_VIEW_STATIC_IMAGE.toString(),
                String.valueOf(updateStatic));

            UpdateSessionResponse updateSessionResponse = doSharedSetup(updateSessionParams);
            setupUrlLinks(updateSessionParams, updateSessionResponse);
            finalizeSetup(updateSessionParams, updateSessionResponse);
            SetupForViewResponse sfvr = getSetupViewResponse(params, fvr, updateSessionResponse);

            // If the primary content has not been set, use the shared view's value.
            if (Strings.isNullOrEmpty(sfvr.primaryContentUrl)) {
                sfvr.primaryContentUrl = sharedView.getPrimaryContentUrl();
            }

            // Ensure responses for shared views carry the shared view's guid.
            String guid = sharedView.getGuid();
            // The guid is stamped after setup so that every ensure response, including any cached
            // with the session, identifies the shared view.
            for (EnsureResponse e : updateSessionResponse.ensureResponseMap.values()) {
                e.guid = guid;
            }

            // Parent shared view.
            sfvr.parentId = sharedView.getId().toString();

            // Tabs are never shown for a shared view.
            sfvr.showtabs = false;

            return sfvr;
        }
    }

    private class NewViewForDatasourceSetup implements ISetupView<SetupForViewParams> {
        @Override
        public SetupForViewResponse setupView(SetupForViewParams params, FetchViewResponse fvr) throws Exception {

            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);

            // The newly created sheet must be named before the shared setup and finalize, and no
            // links are generated for it.
            updateSessionParams.sessionParams.setNewlyCreatedSheetName(fvr.view.getName());
            UpdateSessionResponse updateSessionResponse = doSharedSetup(updateSessionParams);

            finalizeSetup(updateSessionParams, updateSessionResponse);

            return getSetupViewResponse(params, fvr, updateSessionResponse);
        }
    }

    private class MetricsViewSetup implements ISetupView<SetupForMetricsViewParams> {

        @Override
        public SetupForViewResponse setupView(SetupForMetricsViewParams params, FetchViewResponse fvr) throws Exception {

            // Set the proper Vizql SessionParams for the current session.
            UpdateSessionParams updateSessionParams = new UpdateSessionParams(params, fvr);
            // Metrics sessions, like admin views, skip URL links and never offer subscriptions.
            updateSessionParams.sessionParams.setIsMetrics(true);

            UpdateSessionResponse updateSessionResponse = doSharedSetup(updateSessionParams);
            finalizeSetup(updateSessionParams, updateSessionResponse);

            SetupForViewResponse sfvp = getSetupViewResponse(params, fvr, updateSessionResponse);

            sfvp.isMetricsView = true;
            sfvp.allowSubscriptions = false;
            return sfvp;
        }
    }


    private static void ajc$preClinit() {
        Factory factory = new Factory("ViewerServiceImpl.java", ViewerServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getVQLSessionSheetAndVerifyUser", "com.elverel.model.vizql.service.viewer.ViewerServiceImpl", "com.elverel.model.vizql.service.viewer.TransitionSessionParams", "params", "java.lang.Exception", "com.elverel.model.workgroup.View"), 337);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "authorizeView", "com.elverel.model.vizql.service.viewer.ViewerServiceImpl", "com.elverel.model.vizql.service.viewer.AuthorizeViewParams", "params", "java.lang.Exception", "void"), 685);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "pushKeychainToVizqlSession", "com.elverel.model.vizql.service.viewer.ViewerServiceImpl", "com.elverel.model.vizql.service.VizqlParams:com.elverel.model.vizql.service.viewer.AuthorizeViewParams:java.util.Map", "vizqlParams:params:attributes", "", "void"), 804);
    }

    /**
     * The unchecked cast lets a checked throwable pass through unwrapped. The method never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
