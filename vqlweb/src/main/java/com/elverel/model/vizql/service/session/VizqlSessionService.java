/*
 * Serves the web tier's requests against native vizql sessions. It creates, bootstraps, destroys,
 * clears and auto-saves sessions, ensures layouts, publishes authoring sessions as workbooks and
 * creates shared views. Many public operations run their logic inside
 * WithSessionAspect.acquireAndReleaseSession, so the native session in the params is held only
 * while the body runs; setIgnore and the save-as helper run inside Spring's transaction aspect
 * instead. Session lifecycle is coordinated through ISessionSynchronizer trackers, whose
 * acquire/release guards destruction, and request context lives in State and SessionSite, which
 * InheritedThreadStateRunnable copies onto worker threads. Side work goes to three executors: a
 * single-thread clear queue, a cached pool and a fixed secondary pool.
 */
package com.elverel.model.vizql.service.session;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.metrics.ServerMetrics;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.exception.ConcurrentUpdateException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.dao.IUserPrefsDao;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.NoLicenseException;
import com.elverel.model.vizql.PerfCountersCollector;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.VizqlServicePerformanceCounters;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.IDashboardService;
import com.elverel.model.vizql.service.dashboard.ThumbnailParams;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.vizql.util.Client;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.ISessionSynchronizer;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.vizql.util.State;
import com.elverel.model.vizql.util.WithCapabilities;
import com.elverel.model.vizql.util.WithCapabilitiesAspect;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.vizql.util.WithSessionAspect;
import com.elverel.model.workgroup.AutoSave;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserPref;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.containermessages.EnsureResponse;
import com.elverel.model.workgroup.containermessages.VizqlSessionData;
import com.elverel.model.workgroup.dao.IPermissionDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IAutoSaveService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.ISharedViewService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.service.IViewsStatService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.service.publishing.IWorkbookPublishingService;
import com.elverel.model.workgroup.service.publishing.PublishViewParams;
import com.elverel.model.workgroup.service.publishing.PublishWorkbookParams;
import com.elverel.model.workgroup.service.publishing.PublishingHelperService;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.ApplyShowPermissionsCallback;
import com.elverel.nativeapi.dll.ApplyShowPermissionsCallbackPtr;
import com.elverel.nativeapi.dll.BaseSheetDoc;
import com.elverel.nativeapi.dll.BootstrapSessionActionCacheResults;
import com.elverel.nativeapi.dll.BootstrapSessionActionParams;
import com.elverel.nativeapi.dll.BootstrapSessionActionResponsePtr;
import com.elverel.nativeapi.dll.BuilderConfigPresModel;
import com.elverel.nativeapi.dll.BuilderConfigPresModelPtr;
import com.elverel.nativeapi.dll.ConstBuilderConfigPresModelPtr;
import com.elverel.nativeapi.dll.DashboardImage;
import com.elverel.nativeapi.dll.DetailedErrorMsg;
import com.elverel.nativeapi.dll.DetailedErrorMsgList;
import com.elverel.nativeapi.dll.DetailedErrorMsgPtr;
import com.elverel.nativeapi.dll.EnsureLayoutPair;
import com.elverel.nativeapi.dll.MetricsContext;
import com.elverel.nativeapi.dll.OrderedStringOptionTable;
import com.elverel.nativeapi.dll.ReadWriteLockerPtr;
import com.elverel.nativeapi.dll.ServerTempFilePtr;
import com.elverel.nativeapi.dll.SessionContextPtr;
import com.elverel.nativeapi.dll.SessionKey;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.SheetLocatorVector;
import com.elverel.nativeapi.dll.TSize;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.VQLServer;
import com.elverel.nativeapi.dll.VQLSessionDelegate;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.Aspects;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
@Service
public class VizqlSessionService implements IVizqlSessionService {
    /**
     * Static join-point descriptors, one per method named in ajc$preClinit. The wrappers below
     * pass them to Factory.makeJP or to the transaction aspect, so they must be set before any of
     * those methods runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;

    static {
        // The static initializer runs once when the class loads, so every ajc$tjp_ field is filled
        // before the first wrapper call can read one.
        ajc$preClinit();
    }

    /**
     * getClass() returns the runtime class, so an instance of a subclass logs under the subclass
     * name.
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * With required=false the field stays null when the context has no such bean. m_messageHelper,
     * m_viewsStatService, m_serverLicenseService and m_userPrefsDao are the optional ones here.
     */
    @Autowired(required=false) MessageHelper m_messageHelper;
    @Autowired IApp m_app;
    @Autowired ISharedViewService m_sharedViewService;
    @Autowired(required=false) IViewsStatService m_viewsStatService;
    @Autowired IUserService m_userService;
    @Autowired(required=false) IServerLicenseService m_serverLicenseService;
    @Autowired(required=false) IUserPrefsDao m_userPrefsDao;
    @Autowired ISiteService m_siteService;
    @Autowired IDashboardService m_dashboardService;
    @Autowired IGlobalSettingService m_globalSettingService;
    @Autowired ConfigurationSupportService m_configurationSupportService;
    @Autowired IViewService m_viewService;
    /**
     * Trackers, core-session-id mapping and client bookkeeping all go through this synchronizer.
     * m_sessionSyncer below has the same type and is read only by autoSaveSession.
     */
    @Autowired ISessionSynchronizer m_sessionSynchronizer;
    @Autowired VqlServerService m_vqlServerService;
    @Autowired VqlSessionService m_vqlSessionService;
    @Autowired NativeApiManager m_nativeApiManager;
    @Autowired IWorkbookPublishingService m_workbookPublishingService;
    @Autowired PublishingHelperService m_publishingHelperService;
    @Autowired IExtractService m_extractService;
    @Autowired IProjectDao m_projectDao;
    @Autowired IWorkbookDao m_workbookDao;
    @Autowired IAuditService m_auditService;
    @Autowired EncryptedAttributesService m_encryptedAttributesService;
    @Autowired ILockService m_lockService;
    @Autowired IPermissionDao m_permissionDao;
    @Autowired ITaskDao m_taskDao;
    @Autowired IBackgroundJobService m_backgroundJobService;
    @Autowired KeychainService m_keychainService;
    @Autowired IAutoSaveService m_autoSaveService;
    @Autowired IRepositoryService m_repositoryService;
    @Autowired ISessionSynchronizer m_sessionSyncer;
    @Autowired JMXMonitoringManager m_jmxMonitoringManager;

    // The list of worker machines we're allowed to give back to
    private static Set<String> s_workerHosts = new HashSet<String>();

    /**
     * Runs once after injection. It loads the worker host whitelist, initializes the performance
     * counters against the JMX counter manager and sizes the secondary pool. When the perf
     * counters API is enabled, it also starts the sampling thread. s_workerHosts is static, so a
     * second init call adds to the same set rather than replacing it.
     */
    @PostConstruct
    void init() {
        // Host names are separated by a comma, optionally followed by spaces
        String hosts = m_app.getString("worker.hosts");
        // The regex splits on a comma followed by any number of spaces, so "w1, w2,w3" gives w1,
        // w2 and w3. destroy() matches a caller's remoteIp against these strings exactly.
        s_workerHosts.addAll(Arrays.asList(hosts.split(", *")));
        // The same counter singleton is later raised by sessionStarted in createVqlSession and
        // lowered by sessionEnded in destroySessionImpl.
        VizqlServicePerformanceCounters.getInstance().initialize(
            m_jmxMonitoringManager.getPerformanceCounterManager());

        // The size comes from configuration, and a value of zero or less makes newFixedThreadPool
        // throw IllegalArgumentException. Tasks beyond that many threads wait in the pool's
        // unbounded queue.
        m_secondaryThreadPool =
            Executors.newFixedThreadPool(m_app.getInt("vizqlserver.sessionservice.secondary_thread_pool"));

        // m_collector and m_perfCounterThread stay null unless this flag is on, which is why
        // stopService checks for null.
        if (m_app.getBool("vizqlserver.perf_counters_api.enabled")) {
            m_collector = new PerfCountersCollector(
                m_app.getInt("vizqlserver.perf_counters_api.num_samples"),
                m_app.getInt("vizqlserver.perf_counters_api.delay_in_s"),
                VizqlServicePerformanceCounters.getInstance().getAllCounters());
            // The collector runs as a Runnable on its own thread. Shutdown calls
            // m_collector.stop() rather than interrupting this thread.
            m_perfCounterThread = new Thread(m_collector);
            m_perfCounterThread.start();
        }
    }

    /**
     * Spring calls this on shutdown. It only stops the perf counter collector, and only when init
     * started one.
     */
    @PreDestroy
    void stopService() {
        if (m_collector != null) {
            m_collector.stop();
        }
    }

    /**
     * Returns the customized view of the given layout in the session.
     * @param params a VizqlParams object
     */
    @Override
    @WithSession public String getSessionTcv(VizqlParams params)
    throws Exception{
        // Wrapper for @WithSession. It builds a join point for this call and hands
        // WithSessionAspect a closure over this, params and the join point, so the native session
        // is acquired before and released after the logic in getSessionTcv_aroundBody0. The other
        // @WithSession wrappers below follow the same shape.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {params});
        try {
            // The aspect returns Object, hence the cast. params goes both into the closure's
            // argument array and to the aspect as its own argument.
            return (String) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure1(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            // rethrowUnchecked never returns. It throws t itself, checked or not, without
            // wrapping; the throw keyword only gives this path no fall-through.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Returns the string SaveCustomizedView produces for layout params.layoutId. Any failure
     * escapes unwrapped through rethrowUnchecked.
     */
    static final String getSessionTcv_aroundBody0(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        try {

        return params.session.SaveCustomizedView(params.layoutId);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    @WithSession public FetchErrorsResponse fetchErrors(VizqlParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {params});
        try {
            return (FetchErrorsResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure3(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Builds a FetchErrorsResponse from the errors the native session has collected and logs each
     * error and detail at error level.
     */
    static final FetchErrorsResponse fetchErrors_aroundBody2(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        FetchErrorsResponse res = new FetchErrorsResponse();
        DetailedErrorMsgList errorList = params.session.GetErrors();

        // sessionHasErrors is true exactly when the native list is non-empty. errorsDetailList is
        // created only in that case and stays null otherwise.
        if (errorList.size() != 0) {
            res.sessionHasErrors = true;
            res.errorsDetailList = new ArrayList<String>();
            for (Object item : errorList) {
                DetailedErrorMsgPtr ptr = (DetailedErrorMsgPtr) item;
                DetailedErrorMsg errMsg = ptr.Get();
                // errorMessage is overwritten on every iteration. With errors A then B, the
                // response carries B's text, while errorsDetailList holds the details of both in
                // order.
                res.errorMessage = errMsg.GetError();
                ajc$this.m_logger.error("Error in session " + params.sessionId + ": " + errMsg.GetError());
                for (Object detail : errMsg.GetDetailsVector()) {
                    String tmp = (String) detail;
                    res.errorsDetailList.add(tmp);
                    ajc$this.m_logger.error("Error detail: " + tmp);
                }
            }

        } else {
            res.sessionHasErrors = false;
        }
        return res;
    }

    /**
     * Forces the workbook loading contained in the SessionKey to complete by not using delay loading.
     * @param params a VizqlParams object
     */
    @Override
    @WithSession public void forceLoadWorkbook(VizqlParams params) throws Exception{
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {params});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure5(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Reloads the workbook named by the session key, using that key's file name, keychain and
     * sheet names. Before loading, the builder config's render-capable flag and the client render
     * mode are both turned off, so delay loading is not used.
     */
    static final void forceLoadWorkbook_aroundBody4(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        try {
        SessionKey key = params.session.GetSessionKey();

        // A fresh config is wrapped in a pointer, and only its render-capable flag is changed
        // below.
        BuilderConfigPresModelPtr builderConfig = new BuilderConfigPresModelPtr(new BuilderConfigPresModel());

        // disable delay loading
        builderConfig.SetIsRenderCapable(false);

        // The context handle is fetched once, reused for both builder settings, and released with
        // delete() after the load.
        SessionContextPtr sessionContext = params.session.GetSessionContext();
        // The const pointer wraps the same object builderConfig holds, so the flag set above is
        // the value installed in the builder vars.
        sessionContext.GetBuilderVars().SetBuilderConfig(new ConstBuilderConfigPresModelPtr(builderConfig.Get()));
        sessionContext.GetBuilderVars().SetClientRenderMode(false);

        // Called only after both settings are in place, so the load runs with delay loading
        // already disabled.
        params.session.LoadWorkbookFromFile(key.getFilename(),
                                      key.getKeychain(),
                                      key.getSheetNames());

        // delete() frees the native context handle obtained from GetSessionContext.
        sessionContext.delete();
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sets the ignore flag on this vizql session's entry in the caller's workgroup session data.
     * clearSession calls it before queuing a destroy. It runs in a Spring transaction that joins
     * any existing one and rolls back on any Exception.
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.REQUIRED)
    public void setIgnore(String sessionId) {
        // The transaction aspect's around advice receives a closure over this and sessionId, with
        // ajc$tjp_3 identifying the method, and runs setIgnore_aroundBody6 inside the transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VizqlSessionService$AjcClosure7(new Object[] {this, sessionId}), ajc$tjp_3);
    }

    static final void setIgnore_aroundBody6(VizqlSessionService ajc$this, String sessionId)
    {
        ISession session;
        try{
            // The workgroup session is found from State's cookie, not from sessionId. A
            // MissingDataException is logged and the method returns with nothing changed.
            session = ajc$this.m_userService.getSessionInfoFromCookie(State.getWgSessionCookie());
        }catch(MissingDataException e){
            ajc$this.m_logger.error(e);
            return;
        }

        // A null session also leaves everything untouched.
        if (null != session) {
            Session sessionObj = (Session)session.getStructuralObject();
            VizqlSessionData vsd = sessionObj.getVizqlData();
            // only set the session.ignore flag if this session is already in vizqldata.
            VizqlSessionData.SessionInfo si = vsd.sessionData.get(vsd.sessionToUrlMap.get(sessionId));
            // sessionToUrlMap maps the vizql session id to the key of its entry in sessionData.
            // The flag is set and persisted with update() only when that entry exists.
            if (null != si) {
                si.ignore = true;
                session.update();
            }
        }
    }

    /**
     * Creates a native session for the user's site, name and domain after a throttled license
     * check. It then starts tracking the session under its full GUID, together with the caller's
     * workgroup cookie. With a null user, all three names are empty strings.
     */
    @Override
    public CreateSessionResponse createVqlSession(User u, Session wgSession) throws Exception {
        // When the license service does no periodic check, the whole throttle below is skipped.
        if (!m_serverLicenseService.noPeriodicCheck()) {
            Date now = new Date();
            // The check reruns only once the interval since s_lastLicenseCheck has passed:
            // 259,200,000 ms (72 h) while licensed and 300,000 ms (5 min) otherwise. For example,
            // a passing check at 09:00 means no new check until 09:00 three days later; a null
            // timestamp forces a check.
            Integer interval = s_licenseNeeded ? LICENSE_CHECK_INTERVAL_UNLICENSED
                                               : LICENSE_CHECK_INTERVAL_LICENSED;
            if (s_lastLicenseCheck == null || now.after(new Date(s_lastLicenseCheck.getTime() + interval))) {
                s_licenseNeeded = m_serverLicenseService.needLicense();
                if (s_licenseNeeded) {
                    throw new NoLicenseException();
                }
                // A failing check throws before this line. s_lastLicenseCheck then keeps the time
                // of the last passing check, so with s_licenseNeeded now true, the next call
                // rechecks once 5 minutes have passed since that older time.
                s_lastLicenseCheck = new Date();
            }
        }

        // Empty strings, not nulls, reach the native server when the user is null.
        String userName = "";
        String siteName = "";
        String userDomain = "";
        if (u != null) {
            userName = u.getSystemUser().getName();
            userDomain = u.getSystemUser().getDomain().getName();
            siteName = u.getSite().getName();
        }

        String sessionId;
        try {
            sessionId = m_nativeApiManager.getServer().CreateSession(siteName, userName, userDomain, false);
        } catch (RuntimeException e) {
            String errorMessage = e.getMessage();
            m_logger.error("Failed creating session.", e);
            // A native failure whose message contains "Fatal exception in vizql engine" becomes
            // NoLicenseException only when NativeApiManager reports the process unlicensed. Any
            // other RuntimeException is logged and rethrown unchanged.
            if (errorMessage != null && errorMessage.contains("Fatal exception in vizql engine")
                && !NativeApiManager.isLicensed()) {
                throw new NoLicenseException();
            }
            throw e;
        }

        // getSessionGuid expands the native id into the full id used as the tracker key, and the
        // response carries both ids.
        String fullSessionId = m_configurationSupportService.getSessionGuid(sessionId);
        VizqlServicePerformanceCounters.getInstance().sessionStarted();
        // Guest sessions, and calls without a workgroup session, are tracked with a null cookie.
        // clearSession treats a null tracked cookie as clearable regardless of the caller's
        // cookie.
        String cookie = (wgSession != null && !wgSession.isUserForSessionGuest()) ? wgSession.getSessionId() : null;
        // Once tracking starts, destroy and clearSession can find a tracker for this full id.
        m_sessionSynchronizer.startTrackingSession(fullSessionId, cookie, ServerMetrics.getSessionMetricsInfo());
        return new CreateSessionResponse(sessionId, fullSessionId);
    }

    /**
     * Passes the list of sessions the native server currently reports, with the Workbook session
     * type, to IExtractService.deleteDeadExtractSessions.
     */
    public void deleteDeadExtractSessions() {
        m_extractService.deleteDeadExtractSessions(m_nativeApiManager.getServer().ListSessions(),
            ExtractSession.SessionType.Workbook);
    }

    @Override
    @WithSession public OutputWorkbookXMLResponse outputWorkbookXML(VizqlParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {params});
        try {
            return (OutputWorkbookXMLResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure9(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Wraps the XML string from SaveWorkbook, the whole workbook of the session, in a response
     * object.
     */
    static final OutputWorkbookXMLResponse outputWorkbookXML_aroundBody8(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        try {
        OutputWorkbookXMLResponse res = new OutputWorkbookXMLResponse();
        res.xml = params.session.SaveWorkbook();
        return res;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Turns a workgroup cookie into its Session and drops it when the user belongs to a different
     * site than the current request. The outcome, possibly null, is always stored in State. A
     * MissingDataException from the lookup becomes FailedAuthorizationException.
     */
    @Override
    public Session resolveUserAndSession(String cookie) throws Exception{
        Session session = null;
        try{
            ISession s = m_userService.getSessionInfoFromCookie(cookie);
            session = (s == null) ? null : (Session)s.getStructuralObject();

            // The site check applies only to non-guest sessions, and only when a request site is
            // set.
            if (session != null && !session.isUserForSessionGuest() && SessionSite.getSite() != null) {
                Site userSite = session.getUser().getSite();
                // siteId stays 0 when the user has no site, but the check below is then skipped by
                // its userSite != null guard. For example, user site 3 with SessionSite id 5 logs
                // at debug level and yields a null session.
                Integer siteId = 0;
                if (userSite != null) {
                    siteId = userSite.getId();
                }
                if (userSite != null && !SessionSite.getSiteId().equals(siteId)) {
                    m_logger.debug(String.format("User %d has no session on this site. User site: %d  session site: %d",
                            session.getIUser().getId(), siteId, SessionSite.getSiteId()));
                    session = null;
                }
            }
        }catch(MissingDataException e){
            throw new FailedAuthorizationException("Failed to resolve user.");
        }
        // State is set even when the result is null, so State never keeps a previous session after
        // this call.
        State.setWgSession(session);

        if (session != null && session.getUser() != null) {
            // Puts the user's fully qualified name in the log4j MDC under userName, for later log
            // lines on this thread.
            MDC.put("userName", m_userService.getFullyQualifiedName(session.getIUser()));
        }
        return session;
    }

    /**
     * Sets the request language and locale from the workgroup session data, filling each missing
     * one from the user's stored preferences. A value still null after that leaves that part of
     * State unchanged.
     */
    @Override
    public void setStateLanguageAndLocale(Session session) {
        if (session != null) {
            String languageId = session.getWgData().language_id;
            String localeId = session.getWgData().locale_id;

            // Preferences are read only when at least one value is missing, and they fill only the
            // missing one. For example, language "de" with a null locale takes just the locale
            // from UserPref.
            if (languageId == null || localeId == null) {
                if (session.getUser() != null) {
                    UserPref up = m_userPrefsDao.findBySystemUser(
                        SystemUserImpl.getISystemUser(session.getUser().getSystemUser()));
                    if (up != null) {
                        if (languageId == null) {
                            languageId = up.getLanguageId();
                        }
                        if (localeId == null) {
                            localeId = up.getLocaleId();
                        }
                    }
                }
            }
            if (languageId != null) {
                // The language id becomes a Locale with only a language part.
                State.setRequestLanguage(new Locale(languageId));
            }
            if (localeId != null) {
                State.setRequestLocale(localeId);
            }
        }
    }

    @Override
    @WithSession public void revertWorkbook(VizqlParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {params});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure11(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Asks the native session to revert its workbook; nothing is returned.
     */
    static final void revertWorkbook_aroundBody10(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        params.session.RevertWorkbook();
    }


    /**
     * Generates filter state XML.
     */
    @Override
    @WithCapabilities(Capabilities.FILTER)
    @WithSession
    public FetchGlobalFilterResponse fetchGlobalFilters(VizqlParams params) {
        // Carries both @WithCapabilities and @WithSession, but only the session aspect wraps the
        // call here. The capability check runs inside the body, after the session is acquired.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {params});
        try {
            return (FetchGlobalFilterResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure13(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final FetchGlobalFilterResponse fetchGlobalFilters_aroundBody12(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        try {
            // The FILTER requirement is read back from this method's own annotation through the
            // join point's signature. If the check throws, the exception escapes unwrapped and no
            // filter XML is produced.
            Aspects.aspectOf(WithCapabilitiesAspect.class).checkCapabilities(ajc$joinPoint, ((MethodSignature) ajc$joinPoint.getSignature()).getMethod().getAnnotation(WithCapabilities.class), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        FetchGlobalFilterResponse r = new FetchGlobalFilterResponse();
        // SaveSharedViews supplies the filter state XML placed in the response.
        r.filterStateXml = params.session.SaveSharedViews();
        return r;
    }

    /**
     * Bundles what ensureLayoutExists produced: the sheet document used, the layout id from the
     * pair's second element, and from its first element whether the layout was newly created.
     */
    static class EnsureLayoutExistsResults {
        public final BaseSheetDoc bsd;
        public final String layoutId;
        public final boolean created;

        public EnsureLayoutExistsResults(BaseSheetDoc bsd,
                                         EnsureLayoutPair result) {
            this.bsd = bsd;
            this.layoutId = result.getSecond();
            this.created = result.getFirst();
        }
    }

    /**
     * Makes sure a layout exists for the requested sheet, then fills an EnsureResponse with its
     * links, names, ids, current custom view id and the session's stateful URL guid.
     */
    @Override
    @WithSession public EnsureResponse ensureLayout(EnsureParams p) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {p});
        try {
            return (EnsureResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure15(new Object[] {this, p, ajc$joinPoint}).linkClosureAndJoinPoint(69648), p);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final EnsureResponse ensureLayout_aroundBody14(VizqlSessionService ajc$this, EnsureParams p, JoinPoint ajc$joinPoint)
    {
        try {
        EnsureResponse res = new EnsureResponse();
        EnsureLayoutExistsResults t = null;
        // It's okay to ensure the same layout at the same time
        // because if it exists already EnsureLayoutExists will come and go quickly
        ReadWriteLockerPtr lock = p.session.GetLocker();
        // Taken before ensureLayoutExists and held, after the downgrade, until every response
        // field is read, so layoutId stays valid for GetLayoutReference and the attribute reads.
        // release() in the finally block runs on every exit.
        lock.acquire(true);
        try {
            t = ajc$this.ensureLayoutExists(p.session, p.sheetLocator);
            // We can already downgrade to reader becuase ensureLayoutExists created it or found it
            // But here there is no difference:
            // * if ensureLayoutExists created the layout, after downgrading we still need a read lock for layoutId to be valid
            // * if ensureLayoutExists found the layout, both threads have a read lock
            lock.downgradeToReader();
            BaseSheetDoc bsd = t.bsd;
            String layoutId = t.layoutId;
            DashboardImage layout = p.session.GetLayoutReference(layoutId);

            // share_link, blog_link and download_link are only shown for embedded views if enabled in the configuration
            boolean embedded = p.embedded;
            // displayButton is true for non-embedded or public use and otherwise follows the
            // config flag. When it is false, the link is the empty string rather than null. Share
            // and blog links both follow vizqlserver.showshare.
            res.share_link = ajc$this.displayButton(embedded, "vizqlserver.showshare") ? p.session.GetSheetAttribute(bsd, "SHARE_LINK") : "";
            res.blog_link = ajc$this.displayButton(embedded, "vizqlserver.showshare") ? p.session.GetSheetAttribute(bsd, "BLOG_LINK") : "";

            res.static_image = p.session.GetSheetAttribute(bsd, "STATIC_IMAGE");
            res.base_view_thumb_link = p.session.GetSheetAttribute(bsd, "BASE_VIEW_THUMB_LINK");
            res.download_link = ajc$this.displayButton(embedded, "vizqlserver.showdownload") ? p.session.GetSheetAttribute(bsd, "DOWNLOAD_LINK") : "";
            res.embedded_title = p.session.GetSheetAttribute(bsd, "VIEW_TITLE");
            res.repositoryUrl = p.session.GetSheetAttribute(bsd, "REPOSITORY_URL");
            res.sheet_id = p.sheetLocator.Sheetname();
            // The name comes from the dashboard or the worksheet, depending on what the layout
            // reference holds. sheet_id above is the requested locator's sheet name.
            res.sheet_name =  (layout.IsDashboard()) ? layout.GetDashboard().GetName() : layout.GetWorksheet().GetName();
            res.cv_warnings = null;
            String currentCustomViewId = p.session.GetSheetAttribute(bsd, "CURRENT_CUSTOM_VIEW_ID");
            // Only a non-empty, all-digit attribute is parsed: "42" gives 42, while "" or "4a"
            // gives null.
            res.current_custom_view_id = StringUtils.isNotEmpty(currentCustomViewId) && StringUtils.isNumeric(currentCustomViewId) ? Integer.parseInt(currentCustomViewId) : null;
            // The guid is read from the session attributes, not from the sheet.
            res.guid = SessionAttributes.get(p.session, SessionAttributes.STATEFUL_URL_GUID);
            res.id = layoutId;

            if (ajc$this.m_logger.isDebugEnabled()){
                ajc$this.m_logger.debug("Created layout " + layoutId +
                    " for view " + p.sheetLocator.Sheetname() +
                    " in session " + p.sessionId);
            }
        }
        finally {
            lock.release();
        }
        return res;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Throws a localized VizqlException naming the locator when the session has no base sheet for
     * it, so callers never receive a missing sheet doc.
     */
    private BaseSheetDoc getBaseSheetDoc(VQLSessionPtr session, SheetLocator sheetLocator) throws VizqlException {
        if (!session.HasBaseSheet(sheetLocator)) {
            throw new VizqlException(m_messageHelper.getString(Code.SESSION_S_NO_SHEET, sheetLocator.ToString()));
        }
        return session.GetBaseSheet(sheetLocator);
    }

    /**
     * Resolves a published locator to the session's current one, switches to the first sheet when
     * authoring a dashboard, and creates the layout if needed. It then makes that sheet active
     * and, outside authoring, audits the view access. ensureLayout, getWorldUpdate and
     * createAndSaveSharedView all build on its result.
     */
    EnsureLayoutExistsResults ensureLayoutExists(VQLSessionPtr session, SheetLocator sheetLocator) throws VizqlException {
        // Done first, so every later lookup, including the active sheet, uses the session's
        // current locator rather than the published one.
        sheetLocator = session.GetCurrentSheetLocatorFromPublishedSheetLocator(sheetLocator);
        BaseSheetDoc bsd = getBaseSheetDoc(session, sheetLocator);
        // when authoring a dashboard, work on its first sheet
        if (session.IsAuthoring() && bsd.IsDashboard()) {
            sheetLocator = session.GetFirstSheetLocator(bsd);
            if (sheetLocator.IsEmpty() && !session.HasSheet(sheetLocator)) {
                throw new VizqlException(m_messageHelper.getString(Code.SESSION_S_AUTHORING_DASHBOARD_NO_SHEETS,
                    bsd.GetName()));
            }
            bsd = getBaseSheetDoc(session, sheetLocator);
        }
        // Returns, whether or not a layout was created, a pair saying if it was created and the
        // layout id.
        EnsureLayoutPair result = session.NewLayoutIfDoesntExist(bsd);
        session.SetActiveSheet(sheetLocator);
        // Authoring sessions are not audited here.
        if (!session.IsAuthoring()) {
            auditAccessView(session, sheetLocator);
        }
        return new EnsureLayoutExistsResults(bsd, result);
    }

    /**
     * Audits without blocking the caller. Sheets with an empty VIEW_ID attribute are skipped;
     * otherwise the cookie and the numeric view id are passed to a task on the secondary pool.
     */
    private void auditAccessView(VQLSessionPtr session, SheetLocator sheetLocator) {
        // The cookie is captured here on the calling thread and passed into the task.
        String cookie = State.getWgSessionCookie();
        String viewIdStr = session.GetSheetAttribute(sheetLocator, "VIEW_ID");
        if (viewIdStr.isEmpty()) {
            return;
        }
        int viewId = Integer.parseInt(viewIdStr);
        m_secondaryThreadPool.submit(new VizqlSessionServiceClosure4(this, cookie, viewId));
    }

    @Override
    @WithSession
    public Map<Capabilities, Boolean> getCapabilities(GetCapabilitiesParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {params});
        try {
            return (Map<Capabilities, Boolean>) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure17(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * One EnumMap entry per requested capability. A capability listed twice yields one entry, and
     * the map iterates in enum order, not request order.
     */
    static final Map<Capabilities, Boolean> getCapabilities_aroundBody16(VizqlSessionService ajc$this, GetCapabilitiesParams params, JoinPoint ajc$joinPoint)
    {
        Map<Capabilities, Boolean> results = new EnumMap<Capabilities, Boolean>(Capabilities.class);
        for (Capabilities c : params.capabilities) {
            results.put(c, Capabilities.hasCapability(params.session, params.sessionId, c));
        }
        return results;
    }

    /**
     * Non-embedded views and public deployments always show the button. Otherwise the boolean
     * config property named by property decides.
     */
    @Override
    public boolean displayButton(boolean embedded, String property) {
        if (!embedded) {
            return true;
        }

        // We always want to show these if we're in a public env
        if (m_configurationSupportService.isPublic()) {
            return true;
        }

        return m_app.getBool(property);
    }

    /**
     * 72*60*60*1000 = 259,200,000 ms, well inside int range, used between checks while licensed.
     */
    public static final Integer LICENSE_CHECK_INTERVAL_LICENSED   = 72 * 60 * 60 * 1000;
    /**
     * 5*60*1000 = 300,000 ms, used while the last check found a license needed.
     */
    public static final Integer LICENSE_CHECK_INTERVAL_UNLICENSED =  5 * 60 * 1000;
    /**
     * Shared by all instances and threads. volatile makes each write visible to other threads.
     */
    private static volatile Date s_lastLicenseCheck = null;
    private static volatile Boolean s_licenseNeeded = false;

    /**
     * Reports whether vizql is alive and licensed.
     */
    @Override
    public String checkStatus() {
        // Only the native licensing state is consulted, so a running but unlicensed engine reports
        // the second string.
        return (NativeApiManager.isLicensed()) ? "vizql is alive" :
                                                 "vizql is unlicensed";
    }

    /**
     * The native server writes its possible-leak report into a new temp file, which is returned
     * without being deleted, so the caller owns it.
     */
    @Override
    public File getPossibleMemoryLeaks() throws Exception {
        File file = File.createTempFile("leaks", ".tmp");
        VQLServer.GetPossibleMemoryLeaks(file.getAbsolutePath());
        return file;
    }

    /**
     * Works in three modes: metadata when getMetadata is set; results for marker and
     * lastRecordedDate when that date is given; otherwise results for marker alone. The object is
     * serialized to JSON, and a serialization IOException yields "{}".
     */
    @Override
    public String getPerfCounters(GetPerfCountersParams params) {
        Object results = null;
        if (params.getMetadata) {
            results = m_collector.getMetadata();
        } else if (params.lastRecordedDate != null) {
            results = m_collector.getResults(params.marker, params.lastRecordedDate);
        } else {
            results = m_collector.getResults(params.marker);
        }
        try {
            return new ObjectMapper().writeValueAsString(results);
        } catch (IOException e) {
            m_logger.warn(e);
            return "{}";
        }
    }

    /**
     * Set only by init, when perf counters are enabled.
     */
    PerfCountersCollector m_collector;

    /**
     * Destroys a session for a permitted caller. Returns false when the caller is not allowed, or
     * when a protected session's cookie does not match. Returns true when the session has no
     * tracker or the destroy ran.
     */
    @Override
    public boolean destroy(DestroySessionParams params) {
        boolean isLoopbackAddress = false;
        try {
            // getByName parses a literal IP without a lookup, while a host name is resolved. A
            // failure surfaces as a RuntimeException.
            isLoopbackAddress = InetAddress.getByName(params.remoteIp).isLoopbackAddress();
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }

        // If the IP passed in is either:
        //    a loopback address
        //    Something in our whitelist
        //    params.skipRemoteCheck is set
        // Destroy the session
        boolean shouldDestroy = true;
        if (!params.skipRemoteCheck && !isLoopbackAddress && !s_workerHosts.contains(params.remoteIp)) {
            shouldDestroy = false;
        }

        if (shouldDestroy) {
            ISessionSynchronizer.SessionJobTracker tsj =
                m_sessionSynchronizer.getSessionJobTracker(params.session);
            if (tsj == null) { // This will happen a lot, probably a client that is dead and polling the worker machine.
                return true;
            }
            // If the session is protected and the wg session cookie isn't what we expect,
            // don't delete the session
            String wgCookie = tsj.getTracker().getCookie();
            // Refuses only when the caller asked for verification, protection is enabled, and the
            // tracked cookie differs, ignoring case, from the current request's cookie. A null
            // tracked cookie never blocks.
            if ((params.verifyWgSession &&
                m_app.getBool("vizqlserver.protect_sessions")) &&
                (wgCookie != null && !wgCookie.equalsIgnoreCase(State.getWgSessionCookie()))) {
                // no op
                return false;
            } else {
                // checkForClear is false here, so the session is destroyed even if it asks to be
                // kept on clear.
                return destroySessionImpl(params.session, tsj, false);
            }
        }
        return false;
    }

    /**
     * One thread, so queued clears run one after another in submission order.
     */
    ExecutorService m_clearSessionExecutor = Executors.newSingleThreadExecutor();
    /**
     * An unbounded cached pool, used by callOnDifferentThread for publishing and by
     * bootstrapSessionHelper for the cache-hit native bootstrap.
     */
    ExecutorService m_threadPool = Executors.newCachedThreadPool();
    /**
     * Used for tasks that do not require a session to complete, but
     * should be done ASAP, such as removing ephemeral keychains and
     * auditing view access.
     */
    ExecutorService m_secondaryThreadPool;
    /**
     * The thread running m_collector; set only when perf counters are enabled.
     */
    Thread m_perfCounterThread;

    /**
     * Queues a destroy that honors ShouldKeepOnClearSession and returns its Future, whose value is
     * destroySessionImpl's result. Returns null when there is no tracker or the cookie rules
     * refuse.
     */
    @Override
    public Future<Boolean> clearSession(String sessionId) {
        Future<Boolean> ret = null;
        // The incoming id is mapped to the core id for the tracker lookup, while setIgnore and
        // destroySessionImpl receive the original id.
        String coreSessionId = m_sessionSynchronizer.getCoreSessionId(sessionId);
        final ISessionSynchronizer.SessionJobTracker tsj =
            m_sessionSynchronizer.getSessionJobTracker(coreSessionId);
        if (tsj == null) {
            return ret; // This will happen a lot, probably a client that is dead and polling the worker machine.
        }

        boolean clearSessionEnabled =
            m_app.getBool("vizqlserver.clear_session_on_unload");

        // A null tracked cookie clears regardless of the flag. Otherwise clearing needs
        // vizqlserver.clear_session_on_unload plus a case-insensitive match with the request
        // cookie; tracked "AbC" against request "abc" matches.
        String wgCookie = tsj.getTracker().getCookie();
        boolean wgCookieIsNull = (wgCookie == null);
        boolean wgCookieIsNotNullAndMatches =
            (!wgCookieIsNull &&
             wgCookie.equalsIgnoreCase(State.getWgSessionCookie()));

        // We don't need to know if it's protected
        if (wgCookieIsNull || (clearSessionEnabled && wgCookieIsNotNullAndMatches)) {
            // We cannot allow the same session to be destroyed, then connected
            // to, then destroyed again. If we are destroying it, make sure
            // we get rid of the session even if a client connects between
            // garbage collecting the session et al.
            if (!wgCookieIsNull) {
                // Runs inside the transaction setIgnore sets up or joins, before the destroy is
                // queued, so the flag is persisted before the other thread starts destroying.
                setIgnore(sessionId);
            }

            final String sessionIdClient = sessionId;
            // The callable captures final copies of the id and the tracker, and its return value
            // becomes the Future's value.
            ret = m_clearSessionExecutor.submit(new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    return destroySessionImpl(sessionIdClient, tsj, true);
                }
            });
        }
        return ret;
    }

    /**
     * Tears down a tracked session under the tracker's lock. If the tracker is gone once the lock
     * is held, another destroy won. Otherwise it locks the native session and either keeps it
     * (clear requested and the session wants to stay) or removes tracking, deletes the stored
     * session info and destroys the native session. Errors inside are logged, only interruption
     * escapes, and every other path returns true.
     */
    private boolean destroySessionImpl(String sessionId,
        ISessionSynchronizer.SessionJobTracker tsj,
        boolean checkForClear) {
        if (tsj == null) {
            return true;
        }

        // If we're going to destroy the session, FIRST lock on the
        // tracker's job queue so no one can add anything to it
        // If they are blocked waiting for a session to be created,
        // they will wake up and see the session has been deleted so
        // they shouldn't add to it.
        // Then lock the tracker, this is needed because we want to get the tracker,
        // lock it, and clear/delete the job queue
        try {
            // Held until the finally block, and taken before the recheck below, so the recheck
            // sees any removal made by a destroy that held the tracker first.
            tsj.acquire();
            // Once we have acquired and have a lock for clearing, we need to see if we lost the race
            // if we lost, everything will be null and further checks should fail
            if (m_sessionSynchronizer.getSessionJobTracker(sessionId) == null) {
                return true;
            }

            String coreSessionId = m_sessionSynchronizer.getCoreSessionId(sessionId);
            try {
                VQLSessionPtr session =
                    m_nativeApiManager.getServer().LockSession(coreSessionId);
                // On the keep path, the native lock is released and nothing else changes, so the
                // session stays tracked and alive.
                if (checkForClear && session.ShouldKeepOnClearSession()) {
                    m_nativeApiManager.getServer().UnlockSession(coreSessionId);
                } else {
                    try {
                        // Tracking is removed before the stored info is deleted. The finally block
                        // below destroys the native session even if either of these Java steps
                        // throws.
                        m_sessionSynchronizer.removeSession(sessionId);
                        // And we're actually going to kill the session + remove session information
                        m_userService.deleteVizqlSessionInfo(sessionId, tsj.getTracker().getCookie());
                    } finally {
                        // The counter drops only after DestroySession returns. If DestroySession
                        // throws, the catch below logs it and sessionEnded is skipped.
                        m_nativeApiManager.getServer().DestroySession(coreSessionId);
                        VizqlServicePerformanceCounters.getInstance().sessionEnded();
                        if (m_logger.isDebugEnabled()) {
                            m_logger.debug("Destroyed session " + coreSessionId);
                        }
                    }
                }

            } catch (Throwable e) {
                 // Any failure in this block is logged as a warning, and the method still returns
                 // true.
                 m_logger.warn("Error in C++ deleting session: " + coreSessionId, e);
            }
        } catch (InterruptedException e) {
            m_logger.warn("Interrupted trying to delete session", e);
            throw new RuntimeException(e);
        } finally {
            tsj.release();
        }
        return true;
    }

    /**
     * Saves an authoring session's modified workbook as an auto-save when the feature is on.
     * Returns false when auto-save is off, the native session cannot be locked, or saving fails.
     * Returns true when saving succeeded or nothing had changed.
     */
    @Override
    public boolean autoSaveSession(String sessionId) {
        if (!m_autoSaveService.isAutoSaveEnabled()) {
            return false;
        }

        // The core id is used for the native lock and unlock; the original id appears only in log
        // messages.
        String vqlSessId = m_sessionSyncer.getCoreSessionId(sessionId);
        VQLSessionPtr vqlSession;
        try {
            vqlSession = m_nativeApiManager.getServer().LockSession(vqlSessId);
        } catch (TableauException e) {
            // A TableauException from LockSession is logged at info level as a likely expired
            // session, any other exception at error level, and neither is rethrown.
            m_logger.info(
                String.format(
                    "Invalid Session ID to auto-save session of ID: %s. (Likely due to session expires).",
                    sessionId));
            return false;
        } catch (Exception e) {
            m_logger.error(
                    String.format(
                        "Fail to auto-save session of ID: %s. Cannot acquire access to the session.",
                        sessionId));
            return false;
        }

        try {
            // Runs between LockSession and the UnlockSession in the finally block, which
            // autoSaveSessionInternal requires.
            autoSaveSessionInternal(vqlSession);
        } catch (Exception e) {
            m_logger.error(
                String.format("Error when auto-saving session of ID: %s,",
                    sessionId), e);
            return false;
        } finally {
            // Either way, release the lock at the end.
            m_nativeApiManager.getServer().UnlockSession(vqlSessId);
        }

        // Also reached when autoSaveSessionInternal returned early because nothing was modified.
        return true;
    }

    /**
     * This should be run while the session is locked.
     */
    private void autoSaveSessionInternal(VQLSessionPtr vqlSession)
        throws MissingDataException, RepositoryException {

        // If this is not an authoring session
        if (!vqlSession.IsAuthoring()) {
            // Thrown for non-authoring sessions; autoSaveSession catches it, logs it and returns
            // false.
            throw new RuntimeException(
                "Backgrounder trying to auto-save a non-authoring session."
                    + "This thread should not be scheduled.");
        }

        // Checks if the workbook has been modified.
        if (!vqlSession.IsWorkbookModified()) {
            // An unmodified workbook returns here, before any temp file is created.
            m_logger.info(
                "In auto-save: no change have been made. Checking back later.");
            return;
        }

        // Try to get the workbook object.
        Workbook workbook = getWorkbookFromVqlSession(vqlSession);
        // Null when the session's project id is not numeric, its workbook name is blank, or no
        // such workbook exists in that project.
        if (workbook == null) {
            throw new MissingDataException(
                "Cannot find the workbook in the vqlSession. Auto-save aborted.");
        }

        Integer workbookId = workbook.getId();
        if (!vqlSession.HasAttribute(SessionAttributes.SESSION_USER_ID.toString())) {
           throw new MissingDataException("Invalid session param when doing"
               + " auto-save: cannot find the userId. Auto-save aborted.");
        }
        // The user id comes from the session attribute checked just above; a non-numeric value
        // throws NumberFormatException.
        Integer userId = Integer.parseInt(vqlSession
            .GetAttribute(SessionAttributes.SESSION_USER_ID.toString()));

        File wbFile;
        try {
            // A temp file failure is reported as MissingDataException naming the workbook and user
            // ids.
            wbFile = File.createTempFile("SessionAutoSave", ".tmp");
        } catch (IOException e) {
            throw new MissingDataException(String
                .format(
                    "Failed to create temp file. Saving auto-save for workbookId %d and userId %d is aborted.",
                    workbookId, userId));
        }
        String twbPath = wbFile.getAbsolutePath();
        // The native session writes the workbook to the temp path, and that path is what
        // publishAutoSave receives.
        vqlSession.SaveWorkbookFile(twbPath);

        AutoSave myAutoSave = m_autoSaveService.publishAutoSave(userId,
            AutoSave.SourceType.Workbook, workbook.getId(), twbPath);

        // A null result is not treated as a failure; only the success log is skipped.
        if (myAutoSave != null) {
            m_logger.info(String.format(
                "Successfully published an auto-save. workbookID %d, userID %d.",
                workbookId, userId));
        }

        wbFile.delete();
    }

    /**
     * Only acquires and releases the session.
     * @param p
     */
    @Override
    @WithSession
    public void setUpContext(VizqlParams p) {
        // Exists only to acquire and release the session through WithSessionAspect; the body it
        // wraps is empty.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] {p});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure39(new Object[] {this, p, ajc$joinPoint}).linkClosureAndJoinPoint(69648), p);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final void setUpContext_aroundBody38(VizqlSessionService ajc$this, VizqlParams p, JoinPoint ajc$joinPoint)
    {
    }

    @Override
    @WithSession
    public GetTempFileResponse getTempFile(GetTempFileParams p) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {p});
        try {
            return (GetTempFileResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure19(new Object[] {this, p, ajc$joinPoint}).linkClosureAndJoinPoint(69648), p);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Passes p.key and p.keepfile to the session's temp file owner.
     */
    static final GetTempFileResponse getTempFile_aroundBody18(VizqlSessionService ajc$this, GetTempFileParams p, JoinPoint ajc$joinPoint)
    {
        try {
        // A pointer holding no file yields null instead of a response.
        ServerTempFilePtr s = p.session.GetServerTempFileOwner().GetServerTempFile(p.key, p.keepfile);
        if (s.Get() == null) {
            return null;
        }

        return new GetTempFileResponse(s);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Maps a View to its client view object; a null index becomes -1.
     */
    private ViewViewObject createViewObject(View view) {
        ViewViewObject viewObject = new ViewViewObject();
        viewObject.index = Objects.firstNonNull(view.getIndex(), -1);
        viewObject.title = view.getTitle();
        viewObject.name = view.getName();
        viewObject.repositoryUrl = view.getRepositoryUrl();
        viewObject.sheetId = view.getSheetId();
        return viewObject;
    }

    /**
     * A null displayTabs becomes false, and every view is converted in the order getViews()
     * iterates.
     */
    private WorkbookViewObject createViewObject(Workbook workbook) {
        WorkbookViewObject viewObject = new WorkbookViewObject();
        viewObject.displayTabs =
            Objects.firstNonNull(workbook.getDisplayTabs(), false);
        viewObject.name = workbook.getName();
        viewObject.primaryContentUrl = workbook.getPrimaryContentUrl();
        viewObject.repositoryUrl = workbook.getRepositoryUrl();
        // The array is sized from the same collection the loop walks, so index i stays in range.
        viewObject.views = new ViewViewObject[workbook.getViews().size()];

        int i = 0;
        for (View view : workbook.getViews()) {
            viewObject.views[i] = createViewObject(view);
            i++;
        }
        return viewObject;
    }

    /**
     * Save: publishes over the session's own workbook with noOverwrite false. EXPORT_XML and
     * WEB_AUTHORING are both checked inside the body, after the session is acquired.
     */
    @Override
    @WithCapabilities({ Capabilities.EXPORT_XML, Capabilities.WEB_AUTHORING })
    @WithSession
    public PublishSessionResponse publishSession(PublishSessionParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {params});
        try {
            return (PublishSessionResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure31(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final PublishSessionResponse publishSession_aroundBody30(VizqlSessionService ajc$this, PublishSessionParams params, JoinPoint ajc$joinPoint)
    {
        try {
        // The capability check comes before any publishing work, and publishSessionInternal runs
        // while the session is still held.
        Aspects.aspectOf(WithCapabilitiesAspect.class).checkCapabilities(ajc$joinPoint, ((MethodSignature) ajc$joinPoint.getSignature()).getMethod().getAnnotation(WithCapabilities.class), params);
        return ajc$this.publishSessionInternal(params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Checks that the session is authoring and belongs to params.projectId under
     * params.workbookName, and that the user owns that workbook. It then saves the workbook to a
     * temp file, publishes it on a pool thread with the workbook's decrypted keychain, and returns
     * the published workbook's view object. The temp file is deleted however publishing ends.
     */
    PublishSessionResponse publishSessionInternal(PublishSessionParams params) throws Exception {
        m_logger.info(String.format("Starting publish (save) of vizql session %s as workbook '%s'", params.sessionId, params.workbookName));

        // hard-pass wg session to ensure that the save happen under the right context
        resolveUserAndSession(State.getWgSessionCookie());
        // User, language and locale are captured as finals, so the callable running on a pool
        // thread uses these values.
        final User user = State.getWgSession().getUser();
        final LanguageCode language = State.getRequestLanguage();
        final LocaleCode locale = State.getRequestLocale();

        // All three are required; any null fails with the localized invalid-argument message
        // before the session is touched.
        if (params.projectId == null || params.workbookName == null || params.requestUrl == null)
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_INVALID_ARG));

        VQLSessionPtr vqlSession = params.session;

        // The three checks throw the same invalid-argument message and differ only in what they
        // log.
        verifyIsAuthoringSession(vqlSession);
        // params.projectId is unboxed here, which the null check above allows.
        verifySessionProjectId(vqlSession, params.projectId);
        verifySessionWorkbookName(vqlSession, params.workbookName);

        // Looked up by the session's project id and name; null means the workbook no longer
        // exists.
        Workbook vqlSessionWorkbook = getWorkbookFromVqlSession(vqlSession);
        if (vqlSessionWorkbook == null) {
            m_logger.error(String.format("Could not save workbook '%s' because it was deleted.", params.workbookName));
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_WEB_AUTHORING_WORKBOOK_DELETED, params.workbookName));
        }

        // Ownership is compared by user id; a mismatch gives the workbook-changed message.
        verifyUserIsOwner(vqlSessionWorkbook, user);

        // The workbook's thumbnail user is passed on to the view params computation.
        PublishWorkbookParams workbookParams = calculatePublishWorkbookParams(params, user, vqlSessionWorkbook.getThumbUserId());

        Workbook publishedWorkbook;
        try {
            // Save always overwrites the existing workbook.
            workbookParams.noOverwrite = false;
            // The keychain comes from the workbook's stored encrypted attribute, decrypted, not
            // from the live session.
            workbookParams.nonEncryptedKeychain =
                m_encryptedAttributesService.decryptAttribute(
                    vqlSessionWorkbook.getEmbeddedAndAssetKey()).getPlainText();
            // callOnDifferentThread blocks until publishing finishes and rethrows its cause, so
            // the call stays synchronous for the caller. null is passed as the lock argument.
            publishedWorkbook =
                callOnDifferentThread(new Callable<Workbook>() {
                    @Override
                    public Workbook call() throws Exception {
                        return m_workbookPublishingService.publishWorkbook(
                            null /*do not lock*/, workbookParams, user, language, locale);
                    }
                });

            // Queued only after a successful publish, and only when the published workbook's
            // thumbnail user is someone else.
            queueThumbnailRegenerationJobIfNeeded(user, publishedWorkbook, language, locale);
            // Tells the native session that the workbook at twbPath was saved; skipped if
            // publishing threw.
            vqlSession.HandleWorkbookSaved(workbookParams.twbPath);
        }
        finally {
            // Runs on success and failure alike; calculatePublishWorkbookParams created this file.
            new File(workbookParams.twbPath).delete();
        }

        PublishSessionResponse response = new PublishSessionResponse();
        response.workbook = createViewObject(publishedWorkbook);
        return response;
    }

    /**
     * Save As: publishes the session's workbook under params.projectId and params.workbookName,
     * with the same in-body capability check as publishSession.
     */
    @Override
    @WithCapabilities({ Capabilities.EXPORT_XML, Capabilities.WEB_AUTHORING })
    @WithSession
    public PublishSessionResponse publishSessionAsNewWorkbook(PublishSessionParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] {params});
        try {
            return (PublishSessionResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure33(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final PublishSessionResponse publishSessionAsNewWorkbook_aroundBody32(VizqlSessionService ajc$this, PublishSessionParams params, JoinPoint ajc$joinPoint)
    {
        try {
        Aspects.aspectOf(WithCapabilitiesAspect.class).checkCapabilities(ajc$joinPoint, ((MethodSignature) ajc$joinPoint.getSignature()).getMethod().getAnnotation(WithCapabilities.class), params);
        return ajc$this.publishSessionAsNewWorkbookInternal(params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Unlike save, it does not require the target to match the session's workbook or the user to
     * own it. It reads WORKBOOK_ID, uses the source workbook's thumbnail user when one exists, and
     * takes the keychain from the live session. It then publishes in a transaction that locks the
     * source workbook and copies its metadata.
     */
    PublishSessionResponse publishSessionAsNewWorkbookInternal(PublishSessionParams params) throws Exception {
        m_logger.info(String.format("Starting publish (save-as) of vizql session %s as workbook '%s'", params.sessionId, params.workbookName));

        // hard-pass wg session to ensure that the save-as happen under the right context
        resolveUserAndSession(State.getWgSessionCookie());
        final User user = State.getWgSession().getUser();
        final LanguageCode language = State.getRequestLanguage();
        final LocaleCode locale = State.getRequestLocale();

        // Save As also needs noOverwrite and saveDbPasswords, since both are forwarded below.
        if (params.projectId == null || params.workbookName == null || params.noOverwrite == null || params.saveDbPasswords == null || params.requestUrl == null)
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_INVALID_ARG));

        final VQLSessionPtr vqlSession = params.session;
        verifyIsAuthoringSession(vqlSession);

        // WORKBOOK_ID must parse as an integer; a missing or non-numeric attribute throws
        // NumberFormatException.
        Integer workbookId = Integer.parseInt(SessionAttributes.get(vqlSession, SessionAttributes.WORKBOOK_ID));
        // A value of -1 means no source workbook is looked up, and sourceWorkbookName below stays
        // null.
        final Boolean isNewWorkBook = (workbookId == -1);

        Workbook oldWorkbook = null;
        if (!isNewWorkBook) {
            oldWorkbook = getWorkbookFromVqlSession(vqlSession);
        }
        // oldWorkbook can be null even when the session has a workbook id, if the lookup finds
        // nothing; then no thumbnail user is passed.
        PublishWorkbookParams workbookParams = calculatePublishWorkbookParams(params, user, (oldWorkbook != null) ? oldWorkbook.getThumbUserId() : null);

        Workbook publishedWorkbook;
        try {
            workbookParams.noOverwrite = params.noOverwrite;
            // The keychain is built by the session from params.saveDbPasswords and the user id.
            workbookParams.nonEncryptedKeychain = vqlSession.GetPersistableKeychain(params.saveDbPasswords, user.getId());

            // The source workbook is expected to still exist. If it no longer
            // does, we default to a freshly-created workbook.
            final int projectId =
                Integer.parseInt(SessionAttributes.get(vqlSession, SessionAttributes.PROJECT_ID));
            // The source is identified by the session's own project and name attributes, not by
            // the target params. A null name makes getLockedWorkbook return null.
            final String sourceWorkbookName = isNewWorkBook ? null
                : SessionAttributes.get(vqlSession, SessionAttributes.WORKBOOK_NAME);

            // The transactional helper runs on a pool thread, and this call blocks until it
            // returns.
            publishedWorkbook = callOnDifferentThread(new Callable<Workbook>() {
                @Override
                public Workbook call() throws Exception {
                    return publishWorkbookCopyMetadataFromOtherWorkbook(
                        workbookParams, projectId, sourceWorkbookName, user, language, locale);
                }
            });

            queueThumbnailRegenerationJobIfNeeded(user, publishedWorkbook, language, locale);
        }
        finally {
            // The temp twb is removed even when publishing fails.
            new File(workbookParams.twbPath).delete();
        }

        PublishSessionResponse response = new PublishSessionResponse();
        response.workbook = createViewObject(publishedWorkbook);
        return response;
    }

    /**
     * Locks the source workbook, if it still exists, and calls the publishing service.
     */
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.REQUIRED)
    private Workbook publishWorkbookCopyMetadataFromOtherWorkbook (
        PublishWorkbookParams workbookParams,
        int sourceWorkbookProjectId,
        String sourceWorkbookName,
        User user,
        LanguageCode language,
        LocaleCode locale) throws Exception {
        // Private, yet transactional: the transaction aspect's around advice is applied here, so
        // the helper joins any existing transaction and rolls back on any Exception.
        return (Workbook) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VizqlSessionService$AjcClosure35(new Object[] {this, workbookParams, sourceWorkbookProjectId, sourceWorkbookName, user, language, locale}), ajc$tjp_17);
    }

    /**
     * Starts from a reset State holding the caller's language and locale, then locks the source
     * workbook without blocking. If the source is found, it publishes with parameters filled from
     * it and may take over the source's permissions. If not, it publishes the params as they are.
     */
    static final Workbook publishWorkbookCopyMetadataFromOtherWorkbook_aroundBody34(VizqlSessionService ajc$this, PublishWorkbookParams workbookParams, int sourceWorkbookProjectId, String sourceWorkbookName, User user, LanguageCode language, LocaleCode locale)
    {
        try {
        // Reset first, so only the language and locale passed in are set in State for this thread.
        State.reset(); // makes sure we're starting from a clean slate
        State.setRequestLanguage(language);
        State.setRequestLocale(locale);

        // first, we get the old workbook - if it can't get fully locked, we'll still be able
        // to roll back
        Workbook sourceWorkbook = ajc$this.getLockedWorkbook(sourceWorkbookProjectId, sourceWorkbookName);
        Workbook publishedWorkbook;
        // Null when there was no source name, the project is not found on the current site, or the
        // workbook is not found after locking.
        if (sourceWorkbook != null) {
            String sourceWorkbookRepositoryUrl =
                sourceWorkbook.getRepositoryUrl();

            // Adds the impersonation id and the unpublished flags; must run before publishWorkbook
            // reads workbookParams.
            ajc$this.populateParamsFromSourceWorkbook(workbookParams, sourceWorkbook);
            publishedWorkbook =
                ajc$this.m_workbookPublishingService.publishWorkbook(
                    null /*do not lock*/, workbookParams, user, language, locale);

            // if the workbook was published into the source project under a different
            // repository url, it takes over the permissions of the source workbook
            if (publishedWorkbook.getProject().getId().equals(sourceWorkbook.getProject().getId())
                && !publishedWorkbook.getRepositoryUrl().equals(sourceWorkbookRepositoryUrl)) {
                // For example, source in project 7 at URL A: publishing into project 7 at URL B
                // replaces permissions, while project 8, or URL A again, keeps those publishing
                // set.
                ajc$this.replacePermissions(publishedWorkbook, sourceWorkbook);
            }
        }
        else {
            // the old workbook has been deleted meanwhile, so fall back to the "new workbook
            // name" case
            publishedWorkbook = ajc$this.m_workbookPublishingService.publishWorkbook(
                null /*do not lock*/, workbookParams, user, language, locale);
        }
        return publishedWorkbook;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Any non-authoring session fails with the invalid-argument message.
     */
    private void verifyIsAuthoringSession(VQLSessionPtr vqlSession) {
        if (!vqlSession.IsAuthoring()) {
            m_logger.error("Current session is not an authoring session.");
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_INVALID_ARG));
        }
    }

    /**
     * The PROJECT_ID attribute must parse as an int and equal projectId exactly.
     */
    private void verifySessionProjectId(VQLSessionPtr vqlSession, int projectId) {
        int sessionProjectId = Integer.parseInt(SessionAttributes.get(vqlSession, SessionAttributes.PROJECT_ID));
        if (sessionProjectId != projectId) {
            m_logger.error("Invalid project id for current operation.");
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_INVALID_ARG));
        }
    }

    /**
     * A missing name attribute fails too, and the comparison is case-sensitive.
     */
    private void verifySessionWorkbookName(VQLSessionPtr vqlSession, String workbookName) {
        String sessionWorkbookName = SessionAttributes.get(vqlSession, SessionAttributes.WORKBOOK_NAME);
        if (sessionWorkbookName == null || !sessionWorkbookName.equals(workbookName)) {
            m_logger.error("Invalid workbook name for current operation.");
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_INVALID_ARG));
        }
    }

    /**
     * Owner and user are compared by equals on their boxed ids.
     */
    private void verifyUserIsOwner(Workbook workbook, User user) {
        if (!workbook.getOwner().getId().equals(user.getId())) {
            m_logger.error(String.format("%s is not the owner of workbook %s", user.getSystemUser().getName(), workbook.getName()));
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_WORKBOOK_CHANGED));
        }
    }

    /**
     * Returns null instead of throwing when the project id attribute is missing or non-numeric, or
     * the name is blank. Otherwise it returns whatever the DAO finds, possibly null.
     */
    private Workbook getWorkbookFromVqlSession(VQLSessionPtr vqlSession) {
        int projectId;
        try {
            projectId = Integer.parseInt(SessionAttributes.get(vqlSession, SessionAttributes.PROJECT_ID));
        } catch (NumberFormatException e) {
            return null;
        }
        String workbookName = SessionAttributes.get(vqlSession, SessionAttributes.WORKBOOK_NAME);
        if (StringUtils.isBlank(workbookName)) {
            return null;
        }
        return m_workbookDao.findByProjectIdAndName(projectId, workbookName);
    }

    /**
     * Return the workbook in the current site and project with workbook name @p workbookName and whose
     * repository has been locked. Unblocking semantics: if the workbook is already locked
     * by someone else, an exception is thrown.
     */
    private Workbook getLockedWorkbook(int projectId, String workbookName) {
        // A null name means there is no source workbook.
        if (workbookName == null) {
            return null;
        }

        // The project is looked up within the request's site, so an id from another site yields
        // null.
        Project project = m_projectDao.findBySiteAndId(SessionSite.getSite(), projectId);
        if (project == null) {
            return null;
        }

        try {
            // Locks by site, project and name rather than by workbook id, and does not wait if
            // someone else holds the lock.
            m_lockService.lockOnWorkbookWithoutBlocking(
                project.getSite(), project, workbookName);
        } catch (ConcurrentUpdateException e) {
            m_logger.warn(String.format("Workbook '%s' is currently locked.", workbookName));
            // A held lock becomes a RuntimeException with the localized workbook-locked message,
            // keeping the original exception as its cause.
            throw new RuntimeException(m_messageHelper.getString(Code.SESSION_S_WORKBOOK_LOCKED, workbookName), e);
        }

        // workbook is locked - re-retrieve it
        return m_workbookDao.findByProjectIdAndName(projectId, workbookName);
    }

    /**
     * Builds the PublishWorkbookParams shared by save and save-as: target project and name, tabs,
     * cookie, the request's origin as xmlbase and host, extract info for reduced twbx, and
     * per-view params with new sheets forced published. It also writes a fresh temp twb, whose
     * deletion is left to the caller.
     */
    private PublishWorkbookParams calculatePublishWorkbookParams(PublishSessionParams params, User user, Integer thumbnailUserId) throws Exception {
        PublishWorkbookParams workbookParams = new PublishWorkbookParams();
        workbookParams.projectId = params.projectId;
        workbookParams.workbookName = params.workbookName;
        workbookParams.displayTabs = params.displayTabs;
        workbookParams.workgroupSessionId = State.getWgSessionCookie();
        workbookParams.skipOAuthUsernameLookup = true;

        URL requestUrl = new URL(params.requestUrl);
        String xmlbase = requestUrl.getProtocol() + "://" + requestUrl.getHost();
        if (requestUrl.getPort() != -1 && requestUrl.getPort() != requestUrl.getDefaultPort())
            xmlbase += ":" + requestUrl.getPort();
        workbookParams.xmlbase = xmlbase;
        workbookParams.host = requestUrl.getHost();

        // set workbook as reduced-twbx if there's an extract associated with the session
        VQLSessionPtr vqlSession = params.session;
        String sessionId = SessionAttributes.get(vqlSession, SessionAttributes.SESSION_ID);
        // An extract tied to this session's id marks the workbook as reduced twbx and carries the
        // extract's descriptor.
        Extract extract = m_extractService.getExtractAssociatedWithSession(sessionId, ExtractSession.SessionType.Workbook);
        if (extract != null) {
            workbookParams.isReducedTwbx = true;
            workbookParams.extractsDescriptor = extract.getDescriptor();
        }

        // computeViewParams fills viewParamsList, and the loop below edits those same objects in
        // place.
        workbookParams.viewParamsList = m_vqlSessionService.computeViewParams(vqlSession, user, thumbnailUserId);

        // get new sheets before saving
        SheetLocatorVector newSheets = vqlSession.GetSheetInfoModel().GetNewSheets();

        // new sheets are always published
        if (newSheets != null && newSheets.size() > 0) {
            // Only sheets added in this session are set to isUnpublished false. Others keep what
            // computeViewParams gave, which populateParamsFromSourceWorkbook later fills if null.
            for (PublishViewParams viewParams : workbookParams.viewParamsList) {
                if (newSheets.contains(new SheetLocator(viewParams.name))) {
                    viewParams.isUnpublished = false;
                }
            }
        }

        // Saved after the view params and new sheets were read from the session; the path becomes
        // twbPath.
        File tempFile = File.createTempFile("PublishSession", ".tmp");
        String tempFilePath = tempFile.getAbsolutePath();
        vqlSession.SaveWorkbookFile(tempFilePath);
        workbookParams.twbPath = tempFilePath;

        // Tags start out empty.
        workbookParams.tags = Sets.newHashSet();
        return workbookParams;
    }

    /**
     * Sets impersonateId to the source's thumbnail user. Every view whose isUnpublished is still
     * null is marked unpublished when the source has no view with the same published name.
     */
    private void populateParamsFromSourceWorkbook(PublishWorkbookParams workbookParams, Workbook sourceWorkbook) {
        // The impersonate ID for this operation will be the thumbnail user of the old workbook
        workbookParams.impersonateId = sourceWorkbook.getThumbUserId();

        List<View> sourceViews = m_workbookDao.getViewInfo(sourceWorkbook);
        for (PublishViewParams viewParams : workbookParams.viewParamsList) {
            // For example, with source views A and B, a view published as C with a null flag
            // becomes unpublished and one published as A becomes published; new sheets already set
            // false are left alone.
            if (viewParams.isUnpublished == null) {
                viewParams.isUnpublished = (getViewByName(sourceViews, viewParams.publishedName) == null);
            }
        }
    }

    /**
     * Replaces the destination workbook's permissions with the source's. Each destination view
     * gets the same-named source view's permissions, or the source workbook's permissions when no
     * view matches.
     */
    private void replacePermissions(Workbook destWorkbook, Workbook sourceWorkbook) {
        // copy over all workbook/view permissions from the source workbook
        m_permissionDao.deletePermissions(IPermission.AuthorizableType.Workbook, Ints.asList(destWorkbook.getId()));
        m_permissionDao.copyPermissions(destWorkbook, sourceWorkbook);

        List<View> sourceViews = m_workbookDao.getViewInfo(sourceWorkbook);
        for (View destView : destWorkbook.getViews()) {
            m_permissionDao.deletePermissions(IPermission.AuthorizableType.View, Ints.asList(destView.getId()));
            View sourceView = getViewByName(sourceViews, destView.getName());
            if (sourceView != null)
                m_permissionDao.copyPermissions(destView, sourceView);
            else
                m_permissionDao.copyPermissions(destView, sourceWorkbook); // no such named view - copy over all permissions from the source workbook
        }
    }

    private void queueThumbnailRegenerationJobIfNeeded(User user, Workbook publishedWorkbook,
            LanguageCode language, LocaleCode locale) {
        // No job is queued when the workbook has no thumbnail user or the saving user is that
        // user.
        if (publishedWorkbook.getThumbUserId() != null && !user.getId().equals(publishedWorkbook.getThumbUserId())) {
            BackgroundJob backgroundJob =
                new BackgroundJob.BackgroundJobBuilder(
                    BackgroundJobType.GenerateThumbnails)
                .setSite(SessionSite.getSite())
                .setLanguageCode(language)
                .setLocaleCode(locale)
                .setTitle("Thumbnails for " + publishedWorkbook.getName())
                                .setArgs(new Object[] { publishedWorkbook.getRepositoryUrl() })
                                .build();
                m_backgroundJobService.queueJob(backgroundJob);
        }
    }

    /**
     * A linear scan returning the first exact, case-sensitive name match, or null. views may be
     * null.
     */
    private View getViewByName(List<View> views, String viewName) {
        assert(viewName != null);
        if (views == null)
            return null;

        for (View candidateView : views) {
            if (viewName.equals(candidateView.getName()))
                return candidateView;
        }

        return null;
    }

    /**
     * Submits to the cached pool and blocks for the result. The ExecutionException's cause is cast
     * to Exception and rethrown, so callers see the callable's own exception.
     */
    private <V> V callOnDifferentThread(Callable<V> callable) throws Exception {
        Future<V> future = m_threadPool.submit(callable);
        try {
            return future.get();
        } catch (ExecutionException e) {
            // rethrow the cause
            throw (Exception)e.getCause();
        }
    }

    @Override
    @WithSession
    public int getViewCount(VizqlParams params) {
        // Conversions.intValue unboxes the aspect's Object result into the int return.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] {params});
        try {
            return Conversions.intValue(Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure37(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Reads VIEW_ID for the sheet; an empty id gives 0 without asking the stats service.
     */
    static final int getViewCount_aroundBody36(VizqlSessionService ajc$this, VizqlParams params, JoinPoint ajc$joinPoint)
    {
        String viewId = params.session.GetSheetAttribute(params.sheetLocator, "VIEW_ID");
        if (viewId.isEmpty()) {
            return 0;
        }
        return ajc$this.m_viewsStatService.getViewCount(Integer.parseInt(viewId));
    }

    /**
     * Returns the subscriptions keychain from the keychain service. Returns "" when the session or
     * cookie is null, the session lacks workbook credential attributes, or the user id or site id
     * attribute is missing.
     */
    private String getKeychainForSubscriptions(String wgCookie, VQLSessionPtr vql) throws Exception {
        if (vql == null || wgCookie == null) {
            return "";
        }
        // Built from session attributes alone; null when any of the embedded keychain, asset id or
        // workbook id is empty.
        IPublishedResource workbook =
            VizqlSessionService.WorkbookCredentialRepresentationFromVQLSession.get(vql);
        if (workbook == null) {
            return "";
        }

        if (!vql.HasAttribute(SessionAttributes.SESSION_USER_ID.toString())) {
            m_logger.error("Failed to find the session user id in the vizql session.");
            return "";
        }

        String idString = vql.GetAttribute(SessionAttributes.SESSION_USER_ID.toString());
        Integer id = Integer.parseInt(idString);

        if (!vql.HasAttribute(SessionAttributes.SITE_ID.toString())) {
            m_logger.error("Failed to find the site id in the vizql session.");
            return "";
        }
        String siteIdString = vql.GetAttribute(SessionAttributes.SITE_ID.toString());
        Integer siteId = Integer.parseInt(siteIdString);
        return m_keychainService.getKeychainForVqlSessionService(
            workbook, id, siteId);
    }

    /**
     * Derives the query cache delta from vizqlserver.data_refresh. "always" in any case gives 0
     * and a non-negative integer is used as is. A negative number, a non-number or null falls back
     * to native_api.default_cache_timeout_minutes. For example, "30" gives 30, while "-5" or
     * "hourly" gives the default.
     */
    private int getSessionQueryCacheDelta() {
        int cacheDelta = 0;
        String dataRefresh = m_app.getString("vizqlserver.data_refresh");

        if ("always".equalsIgnoreCase(dataRefresh)) {
            // leave at zero
        } else {
            try {
                int defaultTimeout = m_app.getInt("native_api.default_cache_timeout_minutes");
                cacheDelta = defaultTimeout;
                // parseInt overwrites the default assigned just before; the default stays only if
                // the value is negative or parsing throws.
                cacheDelta = Integer.parseInt(dataRefresh);
                if (cacheDelta < 0) {
                    cacheDelta = defaultTimeout;
                }
            } catch (NumberFormatException e) {
                cacheDelta = m_app.getInt("native_api.default_cache_timeout_minutes");
            }
        }

        return cacheDelta;
    }

    /**
     * Maps the caller's cookie, sticky key and client number to a session and bootstraps it
     * natively, from cache when possible. When the native side reports a new session id, it tracks
     * that session with fresh metrics and registers the client for it. It then schedules ephemeral
     * keychain cleanup after a workbook load, audits the view, and copies the native response into
     * a BootstrapResponse.
     */
    @Override
    public BootstrapResponse bootstrapSession(BootstrapParams params) throws Exception {
        final String wgCookie = State.getWgSessionCookie();
        final String mapping = params.stickySessionKey;
        Integer newClientNum = -1;
        // A missing or non-numeric clientNum becomes -1 through tryParseInt.
        Integer clientNum = tryParseInt(params.clientNum);
        Client.SessionIdAndClientId info =
            m_sessionSynchronizer.getSessionIdForClient(wgCookie, mapping, clientNum);
        // When the synchronizer already knows this client, its session and client ids replace
        // those in params before the native call.
        if (info != null) {
            params.sessionId = info.sessionId;
            params.clientNum = info.clientId.toString();
        }
        BootstrapSessionActionResponsePtr bootstrapResponse = bootstrapSessionHelper(params);
        String newClientSessionId = null;

        String newSessionId = bootstrapResponse.getNewSessionId();
        // With no new session, the client keeps its session id and the parsed client number, which
        // is -1 if it could not be parsed.
        if (Strings.isNullOrEmpty(newSessionId)) {
            newClientSessionId = params.sessionId;
            newClientNum = clientNum;
        } else {
            // The old context's metrics flag is read before the reset and then applied to the
            // fresh context created for the new session.
            MetricsContext metricsContext =
                ServerMetrics.getSessionMetricsInfo().getMetricsContext();
            boolean metricsEnabled = false;
            if (metricsContext != null) {
                metricsEnabled = metricsContext.IsEnabled();
            }
            ServerMetrics.resetContextForRequest();
            ServerMetrics.setIsMetricsRequest(metricsEnabled);
            ServerMetrics.setIsMetricsEnabledSite(metricsEnabled);
            ServerMetrics.createSessionMetricsContext();

            // The short id is expanded to the full id, used for tracking and returned as
            // resp.newSessionId.
            newSessionId = m_configurationSupportService.getSessionGuid(newSessionId);
            m_sessionSynchronizer.startTrackingSession(
                newSessionId, wgCookie, ServerMetrics.getSessionMetricsInfo());
            // Registers the client against the new session; for non-guests, the call below
            // registers it again with the same id.
            newClientNum =
                m_sessionSynchronizer.addOrUpdateClientInformation(wgCookie, mapping, newSessionId);

            // In the case of having created a new session, we want to
            // guarantee that the same client id is used for bookkeeping of
            // the old session, and the newly create one.
            newClientSessionId = newSessionId;
        }

        // Guests skip this registration, so their newClientNum stays as computed above.
        if (!bootstrapResponse.getIsGuest()) {
            newClientNum = m_sessionSynchronizer.addOrUpdateClientInformation(wgCookie, mapping, newClientSessionId);
        }

        // Cleanup runs on the secondary pool, only after a workbook load and only with a cookie;
        // cookie is a final copy for the anonymous class.
        if (bootstrapResponse.getLoadedWorkbook() && wgCookie != null) {
            final String cookie = wgCookie;
            m_secondaryThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    m_userService.clearEphemeralKeychainForSession(cookie);
                }
            });
        }
        // Audits the sheet the native bootstrap ended on, taken from its response rather than from
        // params.sheetLocator.
        auditAccessView(params.session, bootstrapResponse.getSheetLocator());
        BootstrapResponse resp = new BootstrapResponse();
        resp.allowSubscriptions = bootstrapResponse.getAllowSubscriptions();
        resp.layoutId = bootstrapResponse.getLayoutId();
        resp.sheetName = bootstrapResponse.getSheetLocator().Sheetname();
        resp.worldUpdateChunks = bootstrapResponse.getWorldUpdateChunks();
        resp.respRef = bootstrapResponse;
        // -1 means no client number and becomes the empty string; 3 becomes "3".
        resp.newClientNum = (newClientNum == -1)?"":String.valueOf(newClientNum);
        resp.workbookLocale = bootstrapResponse.getWorkbookLocale();
        // When no session was created, this stays whatever the native response returned; otherwise
        // it is the full GUID.
        resp.newSessionId = newSessionId;

        return resp;
    }

    @Override
    @WithSession public String getWorldUpdate(GetWorldUpdateParams params)
    throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {params});
        try {
            return (String) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure21(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Ensures the layout for the sheet and resolves the layout's own locator from its dashboard or
     * worksheet. Returns the first serialized world update chunk, or null when there is none.
     */
    static final String getWorldUpdate_aroundBody20(VizqlSessionService ajc$this, GetWorldUpdateParams params, JoinPoint ajc$joinPoint)
    {
        try {
        EnsureLayoutExistsResults t = ajc$this.ensureLayoutExists(params.session, params.sheetLocator);
        DashboardImage layout = params.session.GetLayoutReference(t.layoutId);
        SheetLocator sheetLocator = layout.IsDashboard() ?
            layout.GetDashboard().GetLocator() : layout.GetWorksheet().GetLocator();
        List<?> worldUpdate = params.session.GetWorldUpdateSerialized(sheetLocator, false, false);
        return worldUpdate.size() > 0 ? (String) worldUpdate.get(0) : null;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Any parse failure, including null input, yields -1 instead of an exception.
     */
    private Integer tryParseInt(String num) {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Copies the client's rendering, sizing, locale and session settings into native bootstrap
     * params while the session is held. It adds the cache delta, the session flags and
     * show-commands params parsed from JSON, a permissions callback and the subscriptions
     * keychain.
     */
    @WithSession
    private BootstrapSessionActionParams getInitialBootstrapParams(BootstrapParams params)
            throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {params});
        try {
            return (BootstrapSessionActionParams) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure23(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final BootstrapSessionActionParams getInitialBootstrapParams_aroundBody22(VizqlSessionService ajc$this, BootstrapParams params, JoinPoint ajc$joinPoint)
    {
        try {
        BootstrapSessionActionParams bootstrapParams = new BootstrapSessionActionParams();
        bootstrapParams.setBrowserRenderingSupportedAndConfigured(
                params.browserRenderingSupportedAndConfigured);
        bootstrapParams.setBrowserRenderingThreshHold(
                params.browserRenderingThreshold);
        bootstrapParams.setDevicePixelRatio(params.devicePixelRatio);
        bootstrapParams.setFilterTileSize(params.filterTileSize);
        bootstrapParams.setClientRenderPixelLimit(params.clientRenderPixelLimit);
        bootstrapParams.setImageSizeLimit(params.imageSizeLimit);
        bootstrapParams.setWorksheetPortSize(new TSize(params.worksheetPortSize.w, params.worksheetPortSize.h));
        bootstrapParams.setDashboardPortSize(new TSize(params.dashboardPortSize.w, params.dashboardPortSize.h));
        bootstrapParams.setLanguage(params.language);
        bootstrapParams.setLocale(params.locale);
        bootstrapParams.setSession(params.session);
        bootstrapParams.setSheetLocator(params.sheetLocator);
        bootstrapParams.setClientNum(params.clientNum);
        // Computed from configuration on every call, so a config change affects the next
        // bootstrap.
        bootstrapParams.setQueryCacheDelta(ajc$this.getSessionQueryCacheDelta());
        bootstrapParams.setAscParams(params.ascParams);
        bootstrapParams.setSyncSessionState(params.syncSessionState);
        bootstrapParams.setFormatDataValueLocally(params.formatDataValueLocally);
        bootstrapParams.setVerboseMode(params.verboseMode);
        bootstrapParams.setUserAgent(params.userAgent);

        ObjectMapper mapper = new ObjectMapper();
        OrderedStringOptionTable table = new OrderedStringOptionTable();
        // sessionFlags must be a JSON object with string values. StringMap is a HashMap, so the
        // native table receives the entries in hash order, not JSON order.
        @SuppressWarnings("unchecked")
        Map<String, String> sessionFlags = (Map<String, String>)
                mapper.readValue(params.sessionFlags, StringMap.class);
        for (Map.Entry<String, String> entry : sessionFlags.entrySet()) {
            table.put(entry.getKey(), entry.getValue());
        }
        bootstrapParams.setSessionFlags(table);

        // ascParams is passed raw above and also parsed here to fill the native show-commands
        // params. Invalid JSON throws and escapes through rethrowUnchecked.
        ApplySheetLinkParams ascParams = mapper.readValue(
                params.ascParams, ApplySheetLinkParams.class);

        com.elverel.nativeapi.dll.ApplyShowCommandsParams applyShowParams = bootstrapParams.getShowCommandsParams();
        applyShowParams.setCheckpoint(ascParams.checkpoint);
        applyShowParams.setRefresh(ascParams.refresh);
        // A missing revertType becomes the empty string.
        applyShowParams.setRevertType(Objects.firstNonNull(ascParams.revertType, ""));
        applyShowParams.setUnknownParams(ascParams.unknownParams);
        // A fresh callback for each bootstrap, closed over the user and view services, answers the
        // native side's owner-or-admin question.
        applyShowParams.setPermissionsCallback(
                ApplyShowPermissionsCallbackImpl.getPtr(
                        ajc$this.m_userService,
                        ajc$this.m_viewService));
        bootstrapParams.setShowCommandsParams(applyShowParams);

        final String wgCookie = State.getWgSessionCookie();
        // The empty string unless the session carries the credential, user and site attributes.
        bootstrapParams.setKeychainStrForSubscriptions(
                ajc$this.getKeychainForSubscriptions(wgCookie, params.session));
        return bootstrapParams;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Runs the full native bootstrap under its own session acquisition. It is called only from
     * bootstrapSessionHelper's pool task.
     */
    @WithSession
    private BootstrapSessionActionResponsePtr callNativeBootstrap(
            final BootstrapParams params,
            final BootstrapSessionActionParams bootstrapSessionActionParams,
            final CountDownLatch latch) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {params, bootstrapSessionActionParams, latch});
        try {
            return (BootstrapSessionActionResponsePtr) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure25(new Object[] {this, params, bootstrapSessionActionParams, latch, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final BootstrapSessionActionResponsePtr callNativeBootstrap_aroundBody24(VizqlSessionService ajc$this, BootstrapParams params, BootstrapSessionActionParams bootstrapSessionActionParams, CountDownLatch latch, JoinPoint ajc$joinPoint)
    {
        // Counted down first in the body, which runs only after the wrapper has acquired the
        // session. This releases the thread waiting in bootstrapSessionHelper while this call
        // keeps working.
        latch.countDown();
        // The session is set again inside the body, from params.session as it stands while the
        // session is held.
        bootstrapSessionActionParams.setSession(params.session);
        return VQLSessionDelegate.BootstrapSession(bootstrapSessionActionParams);
    }

    @WithSession
    private BootstrapSessionActionCacheResults getCachedBootstrapOrUpdate(
            final BootstrapParams params,
            final BootstrapSessionActionParams bootstrapSessionActionParams) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {params, bootstrapSessionActionParams});
        try {
            return (BootstrapSessionActionCacheResults) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure27(new Object[] {this, params, bootstrapSessionActionParams, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final BootstrapSessionActionCacheResults getCachedBootstrapOrUpdate_aroundBody26(VizqlSessionService ajc$this, BootstrapParams params, BootstrapSessionActionParams bootstrapSessionActionParams, JoinPoint ajc$joinPoint)
    {
        // Same session refresh as in callNativeBootstrap. The result reports whether the cache
        // hit, together with the response to use.
        bootstrapSessionActionParams.setSession(params.session);
        return VQLSessionDelegate.GetOrUpdateCachedBootstrap(bootstrapSessionActionParams);
    }

    /**
     * Builds the params, then asks the native side for a cached bootstrap or an update. On a cache
     * hit, a full bootstrap is started on the cached pool with this thread's State and site. This
     * thread waits only until that bootstrap has entered its body, not until it finishes; its
     * result is discarded either way.
     */
    private BootstrapSessionActionResponsePtr bootstrapSessionHelper(BootstrapParams params) throws Exception {
        final BootstrapSessionActionParams bootstrapSessionActionParams =
                getInitialBootstrapParams(params);
        final BootstrapSessionActionCacheResults result =
                getCachedBootstrapOrUpdate(params, bootstrapSessionActionParams);

        // On a miss, no background bootstrap runs.
        if (result.getCacheHit()) {
            final CountDownLatch latch = new CountDownLatch(1);
            // InheritedThreadStateRunnable snapshots State and site now, at construction on this
            // thread, for use on the pool thread.
            m_threadPool.submit(new InheritedThreadStateRunnable() {
                @Override
                public void runImpl() {
                    try {
                        callNativeBootstrap(params, bootstrapSessionActionParams, latch);
                    } catch (Exception e) {
                        m_logger.error("Error bootstrapping session.", e);
                        latch.countDown();  // should be no-op.
                    }
                }
            });
            // Waits without a timeout. The catch above also counts down, so a bootstrap that
            // throws does not leave this thread waiting.
            latch.await();
        }
        // Wraps the response from the cache call, not from the background bootstrap.
        return new BootstrapSessionActionResponsePtr(result.getResponse());
    }

    /**
     * Builds nine characters, each drawn uniformly by SecureRandom from the 27-character alphabet,
     * giving 27^9, about 7.6 trillion, possible guids.
     */
    private String generateUrlGuid() {
        StringBuilder sb = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < URL_GUID_LENGTH; ++i) {
            sb.append(URL_GUID_ALPHABET[rand.nextInt(URL_GUID_ALPHABET.length)]);
        }
        return sb.toString();
    }

    /**
     * Fills the guid, the localized message for msgCode and the status number.
     */
    private CreateAndSaveSharedViewResponse createSharedViewResponse(String guid, Code msgCode, int status) {
        CreateAndSaveSharedViewResponse response = new CreateAndSaveSharedViewResponse();
        response.guid = guid;
        response.msg = m_messageHelper.getString(msgCode);
        response.status = status;

        return response;
    }

    @Override
    @WithSession
    public CreateAndSaveSharedViewResponse createAndSaveSharedView(CreateAndSaveSharedViewParams p) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {p});
        try {
            return (CreateAndSaveSharedViewResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new VizqlSessionService$AjcClosure29(new Object[] {this, p, ajc$joinPoint}).linkClosureAndJoinPoint(69648), p);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Snapshots the session's customized view of a sheet into a new SharedView with a random URL
     * guid, created by the site's guest user, and returns the guid with status 200. Refusals
     * return an empty guid with 404 or 500 and a message.
     */
    static final CreateAndSaveSharedViewResponse createAndSaveSharedView_aroundBody28(VizqlSessionService ajc$this, CreateAndSaveSharedViewParams p, JoinPoint ajc$joinPoint)
    {
        try {
        // When stateful sharing is disabled, 404 is returned before anything else.
        if (!ajc$this.m_configurationSupportService.isStatefulSharingEnabled()) {
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_STATEFUL_SHARING_UNAVAIL, 404);
        }

        if (p.sheetLocator == null) {
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_UNKNOWN_SHEET, 404);
        }

        // The sheet must be published or new in this session; otherwise 404 is returned.
        if (!p.session.GetSheetInfoModel().IsSheetPublished(p.sheetLocator) && !p.session.GetSheetInfoModel().IsSheetNew(p.sheetLocator)) {
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_UNKNOWN_SHEET, 404);
        }

        String urlGuid = ajc$this.generateUrlGuid();
        // The creator is the site's guest user, not the caller. A null lookup leaves the creator
        // null on the shared view.
        IUser creator = ajc$this.m_userService.getGuestUser(SessionSite.getSiteId());

        VQLSessionPtr vqlSession = p.session;
        SheetLocator sheetLocator = p.sheetLocator;
        // As with any ensureLayoutExists call, this also sets the active sheet and, outside
        // authoring, audits the view.
        EnsureLayoutExistsResults t = ajc$this.ensureLayoutExists(vqlSession, sheetLocator);
        String layoutId = t.layoutId;
        // A null layout id gives 404 with the unknown-layout message.
        if (layoutId == null) {
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_UNKNOWN_LAYOUT, 404);
        }

        // The customized view of that layout is the text stored in BigText.
        String tcv = vqlSession.SaveCustomizedView(layoutId);
        String baseViewIdString = vqlSession.GetSheetAttribute(sheetLocator, "VIEW_ID");
        // Without a VIEW_ID there is no base view to attach, so 500 is returned.
        if (baseViewIdString == null || baseViewIdString.isEmpty()) {
            ajc$this.m_logger.error("Could not get baseViewId for shared view.");
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_INVALID_SESSION_SV, 500);
        }

        Integer baseViewId = Integer.parseInt(baseViewIdString);

        BigText bigText = new BigText();
        bigText.setTxt(tcv);
        bigText.setUpdatedAt(new Date());

        SharedView sharedView = new SharedView();
        sharedView.setGuid(urlGuid);
        // parentId is set only when one is given.
        if (p.parentId != null) {
            sharedView.setParentId(p.parentId);
        }

        View baseView = ajc$this.m_viewService.findViewById(baseViewId);
        sharedView.setBaseView(baseView);

        sharedView.setCreator(creator == null ? null : (User)creator.getStructuralObject());
        sharedView.setBigText(bigText);
        sharedView.setSite(SessionSite.getSite());
        sharedView.setPrimaryContentUrl(p.primaryContentUrl);
        sharedView.setShareMethod(p.shareButton);

        // A save failure of any kind is logged and returned as 500 with no guid.
        try {
            ajc$this.m_sharedViewService.saveSharedView(sharedView);
        } catch (Throwable e) {
            ajc$this.m_logger.error("Error saving shared view.", e);
            return ajc$this.createSharedViewResponse("", Code.SESSION_S_UNKNOWN_ERROR, 500);
        }

        // Only facebook shares get a thumbnail, generated for the guid with the layout id as sheet
        // id.
        if ("facebook".equals(sharedView.getShareMethod())) {
            try {
                ThumbnailParams thumbParams =
                    new ThumbnailParams(p.sessionId).setGuid(sharedView.getGuid())
                                                    .setSheetId(t.layoutId);
                thumbParams.session = p.session;
                ajc$this.m_dashboardService.generateSharedViewThumbnail(thumbParams);
            } catch (Throwable e) {
                ajc$this.m_logger.error(String.format("Error generating shared view thumbnail guid: %s, session: %s", sharedView.getGuid(), p.sessionId), e);
                // Fall-through and still return the guid, not fatal
            }
        }

        return ajc$this.createSharedViewResponse(urlGuid, Code.SESSION_S_SUCCESS, 200);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Carries the creating thread's request State and site into the thread that runs it. Both are
     * captured by field initializers at construction and installed around runImpl. The worker's
     * previous values are restored afterwards, even if runImpl throws.
     */
    static abstract class InheritedThreadStateRunnable implements Runnable {
        /**
         * Captured at construction, so the object must be created on the request thread before it
         * is submitted.
         */
        private final State.RequestState m_parentState = State.getRequestState();
        private final Site m_parentThreadSite = SessionSite.getSite();

        public InheritedThreadStateRunnable() {}

        @Override
        public final void run() {
            State.RequestState oldState = State.getRequestState();
            Site oldSite = SessionSite.getSite();
            try {
                State.setRequestState(m_parentState);
                SessionSite.setSite(m_parentThreadSite);

                runImpl();
            } finally {
                State.setRequestState(oldState);
                SessionSite.setSite(oldSite);
            }
        }

        public abstract void runImpl();
    }

    /**
     * Native callback that answers whether a user is admin or owns a view, using the user and view
     * services it holds.
     */
    private static class ApplyShowPermissionsCallbackImpl extends ApplyShowPermissionsCallback {

        private final IUserService m_userService;
        private final IViewService m_viewService;

        private ApplyShowPermissionsCallbackImpl(
                IUserService userService,
                IViewService viewService) {
            this.m_userService = userService;
            this.m_viewService = viewService;
        }

        @Override
        public boolean IsUserOwnerOrAdmin(int userId, int viewId) {
            IUser user = this.m_userService.getUserForId(userId);
            View view = this.m_viewService.findViewById(viewId);

            // True for admins and for the view's owner. For example, non-admin user 5 gets true on
            // a view owned by 5 and false on one owned by 6.
            if (!user.isAdmin() && user.getId() != view.getOwner().getId()) {
                return false;
            }
            return true;
        }

        /**
         * Creates the callback and releases the Java proxy's ownership of its native object, then
         * wraps it in the pointer type that the show-commands params take.
         */
        public static ApplyShowPermissionsCallbackPtr getPtr(
                IUserService userService,
                IViewService viewService) {

            ApplyShowPermissionsCallback callback =
                    new ApplyShowPermissionsCallbackImpl(userService, viewService);
            callback.swigReleaseOwnership();
            return new ApplyShowPermissionsCallbackPtr(callback);
        }
    }

    /**
     * The 27 characters generateUrlGuid draws from.
     */
    private static final char[] URL_GUID_ALPHABET = "BCDFGHJKMNPQRSTWXYZ23456789".toCharArray();
    /**
     * Length in characters of each generated guid.
     */
    private static final int URL_GUID_LENGTH = 9;

    /**
     * A concrete subclass fixes the String,String type arguments, so Jackson binds the
     * sessionFlags JSON into string values despite erasure.
     */
    private static class StringMap extends HashMap<String, String> {};

    /**
     * Minimal IPublishedResource built only from session attributes, to pass a workbook id and
     * embedded keychain to the keychain service. Only getId, getResourceType and
     * getEmbeddedAndAssetKey return values; every other accessor and setter throws
     * RuntimeException.
     */
    private static final class WorkbookCredentialRepresentationFromVQLSession
        implements IPublishedResource {
        /**
         * Returns null unless the embedded keychain, asset id and workbook id are all non-empty;
         * both ids must then parse as integers.
         */
        public static WorkbookCredentialRepresentationFromVQLSession get(
                VQLSessionPtr session) {
            String embedded = SessionAttributes.get(
                session, SessionAttributes.WORKBOOK_EMBEDDED_KEYCHAIN_STRING);
            String assetId = SessionAttributes.get(
                session, SessionAttributes.WORKBOOK_EMBEDDED_ASSET_ID);
            String id = SessionAttributes.get(
                session, SessionAttributes.WORKBOOK_ID);
            if (Strings.isNullOrEmpty(embedded) ||
                Strings.isNullOrEmpty(id) || Strings.isNullOrEmpty(assetId)) {
                return null;
            } else {
                EncryptedAttribute attr =
                    new EncryptedAttribute(Integer.parseInt(assetId), embedded);
                return new WorkbookCredentialRepresentationFromVQLSession(
                    attr, Integer.parseInt(id));
            }
        }

        public Integer getId() {
            return m_id;
        }

        public Long getRepositoryDataId() {
            throw new RuntimeException();
        }

        public Long getRepositoryExtractDataId() {
            throw new RuntimeException();
        }

        public Integer getContentVersion() {
            throw new RuntimeException();
        }

        public Long getSize() {
            throw new RuntimeException();
        }

        public Date getUpdatedAt() {
            throw new RuntimeException();
        }

        public String getRevision() {
            throw new RuntimeException();
        }

        public Type getResourceType() {
            return IPublishedResource.Type.Workbook;
        }

        public void setRepositoryDataId(Long v) {
            throw new RuntimeException();
        }

        public void setRepositoryExtractDataId(Long v) {
            throw new RuntimeException();
        }

        public EncryptedAttribute getEmbeddedAndAssetKey() {
            return m_embedded;
        }

        public void setEmbeddedAndAssetKey(EncryptedAttribute k) {
            throw new RuntimeException();
        }

        public String getName() {
            throw new RuntimeException();
        }

        public User getOwner() {
            throw new RuntimeException();
        }

        public Site getSite() {
            throw new RuntimeException();
        }

        private WorkbookCredentialRepresentationFromVQLSession(
            EncryptedAttribute embedded, Integer id) {
            m_embedded = embedded;
            m_id = id;
        }

        private final EncryptedAttribute m_embedded;
        private final Integer m_id;
    }

    /**
     * Creates one static join-point descriptor per listed method, recording its modifiers, name,
     * declaring type, parameter types and names, thrown types and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("VizqlSessionService.java", VizqlSessionService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSessionTcv", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "java.lang.Exception", "java.lang.String"), 230);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fetchErrors", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "", "com.elverel.model.vizql.service.session.FetchErrorsResponse"), 239);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "forceLoadWorkbook", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "java.lang.Exception", "void"), 271);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setIgnore", "com.elverel.model.vizql.service.session.VizqlSessionService", "java.lang.String", "sessionId", "", "void"), 298);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "outputWorkbookXML", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.session.OutputWorkbookXMLResponse"), 388);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "revertWorkbook", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "", "void"), 468);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fetchGlobalFilters", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "", "com.elverel.model.vizql.service.session.FetchGlobalFilterResponse"), 479);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureLayout", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.EnsureParams", "p", "java.lang.Exception", "com.elverel.model.workgroup.containermessages.EnsureResponse"), 504);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCapabilities", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.GetCapabilitiesParams", "params", "", "java.util.Map"), 612);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTempFile", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.GetTempFileParams", "p", "java.lang.Exception", "com.elverel.model.vizql.service.session.GetTempFileResponse"), 976);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorldUpdate", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.GetWorldUpdateParams", "params", "java.lang.Exception", "java.lang.String"), 1553);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getInitialBootstrapParams", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.BootstrapParams", "params", "java.lang.Exception", "com.elverel.nativeapi.dll.BootstrapSessionActionParams"), 1573);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "callNativeBootstrap", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.BootstrapParams:com.elverel.nativeapi.dll.BootstrapSessionActionParams:java.util.concurrent.CountDownLatch", "params:bootstrapSessionActionParams:latch", "", "com.elverel.nativeapi.dll.BootstrapSessionActionResponsePtr"), 1635);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getCachedBootstrapOrUpdate", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.BootstrapParams:com.elverel.nativeapi.dll.BootstrapSessionActionParams", "params:bootstrapSessionActionParams", "", "com.elverel.nativeapi.dll.BootstrapSessionActionCacheResults"), 1647);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAndSaveSharedView", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.CreateAndSaveSharedViewParams", "p", "java.lang.Exception", "com.elverel.model.vizql.service.session.CreateAndSaveSharedViewResponse"), 1708);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishSession", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.PublishSessionParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.session.PublishSessionResponse"), 1020);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishSessionAsNewWorkbook", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.session.PublishSessionParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.session.PublishSessionResponse"), 1092);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "publishWorkbookCopyMetadataFromOtherWorkbook", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.workgroup.service.publishing.PublishWorkbookParams:int:java.lang.String:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode:com.elverel.core.localization.LocaleCode", "workbookParams:sourceWorkbookProjectId:sourceWorkbookName:user:language:locale", "java.lang.Exception", "com.elverel.model.workgroup.Workbook"), 1159);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewCount", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "params", "", "int"), 1406);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUpContext", "com.elverel.model.vizql.service.session.VizqlSessionService", "com.elverel.model.vizql.service.VizqlParams", "p", "", "void"), 971);
    }

    /**
     * Throws t unchanged: the cast to T is unchecked and erased, so checked exceptions pass
     * through without being declared or wrapped. The RuntimeException return type only lets
     * callers write throw rethrowUnchecked(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
