/*
 * Resolves a request for a workbook sheet into a FetchViewResponse holding the view, its workbook
 * and owner, the user's capabilities, view options, the list of views to show and a local temp
 * copy of the workbook file. fetchPayloadImpl goes through fetchView, which either reads through
 * the Ehcache or goes straight to the database and repository. Which path it takes depends on
 * m_cachingEnabled, set once by postInjectionInitialization after injection. An empty capability
 * set becomes a FailedAuthorizationException, and for a non-owner who is authoring the file may be
 * rewritten for a custom OAuth flow. getKeychain and getStickyVqlSessionKey then work on the
 * response and owner flag that the fetch produced.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.ISession;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAutoSaveService;
import com.elverel.model.workgroup.service.IDataConnectionService;
import com.elverel.model.workgroup.service.IViewOptionService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.OAuthSessionAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/***
 * Given workbookName(i.e. repository URL) and sheet id, this service will
 * fetch the corresponding workbook details, authorize user to view associated
 * views etc. The response holds all this information so that WorkbookService
 * could generate its response. The service also enable caching via
 * 'workbookServiceCache' spring bean.
 */
@Service
public class NormalWorkbookPayloadService extends AbstractWorkbookPayloadService<NormalWorkbookPayloadParams> {
    protected Log m_logger = LogFactory.getLog(getClass());
    /**
     * Set only by postInjectionInitialization; while false, every fetch skips the cache and goes
     * to the database and repository.
     */
    protected boolean m_cachingEnabled = false;
    private IApp m_app;
    private KeychainService m_keychainService;
    private IWorkbookDao m_workbookDao;
    private IViewDao m_viewDao;
    private IUserService m_userService;
    private IRepositoryService m_repositoryService;
    private IAuthorizationService m_authorizationService;
    private IViewOptionService m_viewOptionService;
    private IDataConnectionService m_dataConnectionService;
    /**
     * May be null when no 'workbookServiceCache' bean exists; it is only read when
     * m_cachingEnabled is true, which requires it to be non-null.
     */
    private Ehcache m_workbookServiceCache;

    
    /**
     * Stores each collaborator; whether caching is used is decided later, in
     * postInjectionInitialization, not here.
     */
    @Autowired
    public NormalWorkbookPayloadService(
            IApp app,
            KeychainService keychainService,
            IWorkbookDao workbookDao,
            IViewDao viewDao,
            IUserService userService,
            IRepositoryService repositoryService,
            IAuthorizationService authorizationService,
            IViewOptionService viewOptionService,
            IAutoSaveService autoSaveService,
            IDataConnectionService dataConnectionService,
            @Qualifier("workbookServiceCache") Ehcache workbookServiceCache)
    {
        m_app = app;
        m_keychainService = keychainService;
        m_workbookDao = workbookDao;
        m_viewDao = viewDao;
        m_userService = userService;
        m_repositoryService = repositoryService;
        m_authorizationService = authorizationService;
        m_viewOptionService = viewOptionService;
        m_dataConnectionService = dataConnectionService;
        m_workbookServiceCache = workbookServiceCache;        
    }

    /**
     * Leaves every dependency null, so with this constructor postInjectionInitialization only logs
     * the warning and caching stays disabled.
     */
    public NormalWorkbookPayloadService() {}

    
    /**
     * Caching turns on only when the cache bean exists and the configured maximum parses to a
     * non-zero integer. An absent setting counts as zero, and a non-numeric one makes
     * Integer.parseInt throw NumberFormatException. For example '500' enables caching, while '0'
     * or no setting leaves it off; the number itself is only logged here.
     */
    @PostConstruct
    protected void postInjectionInitialization() {
        if (m_workbookServiceCache == null) {
            m_logger.warn("The 'workbookServiceCache' Spring bean is not present, so WorkbookService caching is disabled.");
        } else {
            int maxElements = 0;
            String sVal = m_app.getString("vizqlserver.workbookservicecache.maxelements");
            if (sVal != null) {
                maxElements = Integer.parseInt(sVal);
            }
            if (maxElements == 0) {
                m_logger.info("vizqlserver.workbookservicecache.maxelements is set to zero, so WorkbookService caching is disabled.");
            } else {
                m_cachingEnabled = true;
                m_logger.info("WorkbookService caching is enabled and configured with " + maxElements + " elements allowed in the cache.");
            }                    
        }
    }
    
    
    /**
     * Every fetch for this service goes through fetchView, so the capability check there applies
     * to all callers, including the shared view service.
     */
    @Override
    FetchViewResponse fetchPayloadImpl(NormalWorkbookPayloadParams params) throws Exception {
        return fetchView(params);
    }

    
    /**
     * Reads params.isWorkbookOwner, which the fetch sets, so it must be called after
     * fetchPayloadImpl with the same params. The workbook in the response is changed in place
     * before the keychain is decrypted.
     */
    @Override
    @Transactional(propagation = Propagation.NEVER, rollbackFor = Exception.class)
    String getKeychain(NormalWorkbookPayloadParams params, FetchViewResponse response) {
        if (params.isAuthoring && !params.isWorkbookOwner) {
            // Non-owners authoring the workbook get no embedded secrets.
            response.workbook.setEmbeddedAndAssetKey(new EncryptedAttribute(null, null));
        }
        return m_keychainService.decryptKeychainForWorkbookService(response.workbook, params.wgsession);
    }

    
    /**
     * Builds the key that groups requests onto a shared VizQL session. Workbook id, authoring flag
     * and lastUpdatedAt always go in. The view id is added only when tabs are hidden and the
     * request is not authoring, so viewers of a tabbed workbook share one key across its sheets.
     * On the cached path lastUpdatedAt is the view's cache timestamp in milliseconds, so an
     * updated view yields a new key.
     */
    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(NormalWorkbookPayloadParams params, FetchViewResponse response) {
        CacheKeyGenerator<Object> cacheKeyGenerator = CacheKeyGenerator.<Object> newGenerator()
            .add("workbookId", response.workbook.getId())
            .add("isAuthoring", params.isAuthoring)
            .add("lastUpdatedAt", response.lastUpdatedAt);
        if (!response.workbook.getDisplayTabs() && !params.isAuthoring) {
            cacheKeyGenerator.add("viewId", response.view.getId());
        }
        return cacheKeyGenerator;
    }
    
    
    /**
     * The uncached path returns early with only view, workbook, owner and capabilities filled in
     * when no capabilities are granted, so the check here must follow the fetch. The OAuth rewrite
     * comes last because it needs the temp file name and the owner flag computed during the fetch.
     */
    @Transactional(rollbackFor=Exception.class)
    private FetchViewResponse fetchView(NormalWorkbookPayloadParams params) throws Exception {
        FetchViewResponse res;
        if (m_cachingEnabled) {
            res = fetchViewFromCache(params);
        } else {
            res = fetchViewFromDBAndRepo(params);
        }
        if (res.allowedCapabilities == null || res.allowedCapabilities.size() == 0) {
            throw new FailedAuthorizationException("Permission check failed");
        }
        if (params.isAuthoring && !params.isWorkbookOwner) {
            enableEditingByNonAuthorWithOAuthDataSource(params, res);
        }
        return res;
    }
    
    
    /**
     * The key is the request parameters plus a user id, with the site's guest user standing in
     * when there is no session, so entries are kept per user. A hit is discarded when the
     * database's cache timestamp for the view is null or differs from the cached view's, or when
     * the cached temp file is gone. Any miss is refilled from the database and repository and
     * stored under the same key.
     */
    private FetchViewResponse fetchViewFromCache(NormalWorkbookPayloadParams params) throws Exception {
        FetchViewResponse res = null;
        boolean missingOrStale = false;
        
        CacheKeyGenerator<Object> cacheKeyGenerator = params.getCacheKey();
        if (params.wgsession != null) {
            cacheKeyGenerator.add("userId", params.wgsession.getUser().getId());
        } else {
            cacheKeyGenerator.add("userId", m_userService.getGuestUser(SessionSite.getSiteId()).getId());
        }
        String cacheKey = cacheKeyGenerator.toKey();
        
        Element cacheElement = m_workbookServiceCache.get(cacheKey);
        if (cacheElement == null) {
            missingOrStale = true;
        } else {
            res = (FetchViewResponse) cacheElement.getObjectValue();
            Date forCacheUpdatedAt = m_viewDao.getForCacheUpdatedAt(res.view);
            boolean cacheIsNullOrOutdated = forCacheUpdatedAt == null || !forCacheUpdatedAt.equals(res.view.getForCacheUpdatedAt());
            boolean workbookFileIsNullOrNonexistent = res.workbookFileName == null || !new File(res.workbookFileName).exists();
            if (cacheIsNullOrOutdated || workbookFileIsNullOrNonexistent) {
                missingOrStale = true;
                // Only a file that still exists is deleted; an entry whose file is already gone
                // simply falls through to the refetch.
                if (!workbookFileIsNullOrNonexistent) {
                    new File(res.workbookFileName).delete();
                }
            }
        }
        
        if (missingOrStale) {
            res = fetchViewFromDBAndRepo(params);
            // The fresh response, with its new temp file, replaces the old entry and is stored
            // before fetchView checks capabilities.
            m_workbookServiceCache.put(new Element(cacheKey, res));
        } else {
            // On a hit the database path is skipped, so the owner flag that getKeychain and
            // fetchView read has to be set here from the cached owner.
            params.isWorkbookOwner = isUserWorkbookOwner(params, res);
        }
    
        // A null view cache timestamp leaves lastUpdatedAt at its default value.
        Date viewCacheUpdatedAt = res.view.getForCacheUpdatedAt();
        if (viewCacheUpdatedAt != null) {
            res.lastUpdatedAt = viewCacheUpdatedAt.getTime();
        }
        return res;
    }
    
    
    /**
     * The view is looked up in order: as an authoring hidden sheet by name, then by explicit
     * viewId, then by the repository URL workbookName + '/sheets/' + sheetId. For example,
     * workbook 'Sales' and sheet 'Summary' give 'Sales/sheets/Summary'. A view that can't be found
     * raises MissingDataException, and a user with no capabilities gets a partial response with no
     * options, views or file.
     */
    private FetchViewResponse fetchViewFromDBAndRepo(NormalWorkbookPayloadParams params) throws Exception {
        FetchViewResponse response = new FetchViewResponse();
        View view = null;
        String errInfo = "";
        Integer siteId = SessionSite.getSiteId();
        
        // If this is authoring and the authoring sheet name is set, it
        // means the user wanted to be able to get to a sheet that's not
        // displayed in a workbook, so we're going to create a placeholder
        // object here and use it for the new session
        if (params.isAuthoring && params.authoringSheet != null) {
            Workbook wbk = m_workbookDao.findByRepositoryUrl(params.workbookName, siteId);
            if (wbk != null) {
                view = m_viewDao.findViewByWorkbookAndName(wbk,
                                                       params.authoringSheet);
            }
            // This is true both when the named sheet has no view and when the workbook itself is
            // not found; either way the lookup below then supplies the base view.
            response.authoringHiddenSheet = (view == null);
        }

        if (view == null) {
            // Try to get view from info passed in
            if (params.viewId != null) {
                view = m_viewDao.findById(params.viewId);
                errInfo = String.format("ViewId = %s", params.viewId.toString());
            } else {
                String repoUrl = params.workbookName + "/sheets/" + params.sheetId;
                view = m_viewDao.findByRepositoryUrl(repoUrl, siteId);
                errInfo = String.format("Repository URL = %s", repoUrl);
            }
        }

        if (view == null)
            throw new MissingDataException("Could not find view with info: " + errInfo);

        response.view = view;
        response.workbook = view.getWorkbook();
        response.workbookOwner = response.workbook.getOwner();
        
        // pre-fetch the owner's system user
        response.workbook.getOwner().getSystemUser();
        
        // Get the capabilities for the user and the view
        ISession session = SessionImpl.getISession(params.wgsession);
        response.allowedCapabilities = m_authorizationService.
            getCapabilitiesForVizViewing(session, view.getId(), params.isAuthoring);
        if (response.allowedCapabilities == null ||
            response.allowedCapabilities.size() == 0) {
            return response;
        }
        
        response.viewOptions = m_viewOptionService.getViewOptionsForWorkbook(response.workbook);

        // All workbook views are listed only when the workbook displays tabs and no specific
        // viewId was given. A request by viewId, such as the one the shared view service makes,
        // gets a one-element list.
        if (response.workbook.getDisplayTabs() && params.viewId == null) {
            // Get all the views for the workbook.
            // Prefetch the view info
            response.views = m_workbookDao.getViewInfo(response.workbook);
        } else {       
            response.views = new ArrayList<View>();
            response.views.add(view);
        }
        // Computed before the hidden-sheet swap and from the workbook owner, so it doesn't depend
        // on which view ends up in the response.
        params.isWorkbookOwner = isUserWorkbookOwner(params, response);
        
        // If this was a view-that's-not-displayed request, replace our
        // view variable and add the new view in the list of views for
        // the workbook.
        if (response.authoringHiddenSheet) {
            View fakeView = View.createHiddenSheetView(response.view, params.authoringSheet);
            response.view = fakeView;
            response.views.add(fakeView);
        }
        
        // Runs only after the capability check has passed, so no temp file is created for a user
        // without capabilities.
        getWorkbookFileName(response);

        if (m_logger.isDebugEnabled()) {
            String message = "Fetched view " + params.workbookName + "/" + params.sheetId + 
                " from the database and the repository. Workbook temp file is " + response.workbookFileName;
            m_logger.debug(message);
        }
        
        return response;
    }

    
    /**
     * Only a session user whose id equals the workbook owner's id counts; a request without a
     * session, or a workbook without an owner, is never treated as owned.
     */
    private boolean isUserWorkbookOwner(NormalWorkbookPayloadParams params, FetchViewResponse response) {
        User u = params.wgsession != null ? params.wgsession.getUser() : null;
        if (u != null && response.workbookOwner != null && u.getId().equals(response.workbookOwner.getId())) {
            return true;
        }
        return false;
    }
    

    /***
     * When the custom OAuth flow is enabled for "bigquery", modifies the
     * workbook file so its connections use the custom OAuth flow, and points
     * the response at the modified file.
     */
    private void enableEditingByNonAuthorWithOAuthDataSource(NormalWorkbookPayloadParams params, FetchViewResponse response) {
        if (!OAuthSessionAction.IsCustomOAuthEnabled("bigquery")) {
            return;
        }
                
        // A failed rewrite is only logged; the response keeps the unmodified workbook file and the
        // fetch still succeeds.
        try {
            File edited = m_dataConnectionService.designateCustomOAuth(new File(response.workbookFileName),"bigquery");
            response.workbookFileName = edited.getAbsolutePath();

            if (m_logger.isDebugEnabled()) {
                m_logger.debug("Updated workbook to use the custom OAuth flow for editing." +
                    " Workbook temp file is " + response.workbookFileName);
            }
        } catch (IOException e) {
            m_logger.error("Exception while designating custom OAuth connections", e);
        }
    }


    /**
     * Copies the workbook's repository data into a new repoItem*.tmp file and records its path and
     * data id on the response. Either failure surfaces as MissingDataException. The cached path
     * later checks that this file still exists before it reuses an entry.
     */
    private void getWorkbookFileName(final FetchViewResponse fetchResponse) throws MissingDataException {
        Workbook w = fetchResponse.workbook;

        long repoDataId = getTwbRepositoryDataId(w);
        
        // The temp file is not deleted here, as it is still used after this call.
        File wbFile;
        try {
            wbFile = File.createTempFile("repoItem", ".tmp");
        } catch (IOException e) {
            throw new MissingDataException("Failed to create temp file");
        }

        try {
            m_repositoryService.getFile(wbFile.getAbsolutePath(), repoDataId);
        } catch (RepositoryException e) {
            throw new MissingDataException("Could not get repo data with dataId: " + repoDataId);
        }
        
        fetchResponse.workbookFileName = wbFile.getAbsolutePath();
        fetchResponse.repoDataId = repoDataId;
    }


    /**
     * Picks the extract data id when a local data engine is configured (any value for
     * vizqlserver.extract.type) and the workbook is either flagged as having data engine extracts
     * or has at least one extract counted by the DAO; otherwise it picks the plain data id. A null
     * flag counts as false, and the DAO count is queried only when the flag is not true.
     */
    private Long getTwbRepositoryDataId(Workbook wb) {
        boolean hasLocalDataEngine = m_app.getString("vizqlserver.extract.type") != null;
        boolean getDataEngineExtracts = wb.getDataEngineExtracts() != null && wb.getDataEngineExtracts();
        if (hasLocalDataEngine && (getDataEngineExtracts || m_workbookDao.getExtractCount(wb) > 0)) {
            return wb.getRepositoryExtractDataId();
        } else {
            return wb.getRepositoryDataId();
        }        
    }    
}
