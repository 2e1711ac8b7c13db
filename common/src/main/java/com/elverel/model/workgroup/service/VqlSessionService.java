/*
 * Runs work against native query sessions obtained from NativeApiManager: connection checks, OAuth
 * keychain creation, extract upload, download, refresh, append and replace, view export, thumbnail
 * regeneration and reaping of orphaned or unknown extracts. Each public method builds a fresh
 * VqlSessionAction, opens a session through createSession or one of the newSessionWith loaders,
 * sets the session keychain, runs one native operation and calls closeSession in a finally block.
 * Refresh and upload paths copy the repository file to a temp file, run the extract action, save a
 * new archive and then persist size, repository id, audit and index updates inside transactions
 * run through the transaction aspect. After every refresh attempt a task's consecutive failure
 * count is reset or raised. VqlSessionAction keeps the per-call state (user, session id, keychain,
 * language, locale, timeout and flags) that its helpers share.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.Pair;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.publishing.PublishViewParams;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.ConcurrentUpdateDuringRefreshException;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.nativeapi.commands.IExtractsCommands;
import com.elverel.nativeapi.dll.BaseSheetDoc;
import com.elverel.nativeapi.dll.DashboardImage;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.DetailedErrorMsgPtr;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.KeychainPair;
import com.elverel.nativeapi.dll.NativeApi;
import com.elverel.nativeapi.dll.OAuthSessionAction;
import com.elverel.nativeapi.dll.PointList;
import com.elverel.nativeapi.dll.ResourceLimits;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.SheetLocatorVector;
import com.elverel.nativeapi.dll.SheetPublishMetadata;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.TSize;
import com.elverel.nativeapi.dll.VQLSession;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.dll.VizLayoutOptions;
import com.elverel.nativeapi.dll.WarningMsgPtr;
import com.elverel.nativeapi.dll.WorkbookMetaInfo;
import com.elverel.nativeapi.dll.WorksheetImageList;
import com.elverel.nativeapi.dll.WorksheetImagePtr;
import com.elverel.nativeapi.dll.WorksheetUtils;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.LockModeType;
import javax.persistence.OptimisticLockException;
import javax.persistence.PessimisticLockException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.orm.jpa.JpaOptimisticLockingFailureException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Service
public class VqlSessionService {
	/**
	 * Static join point describing refreshThumbnailsForWorkbook; ajc$preClinit fills it and the
	 * public method hands it to the transaction aspect together with the closure that holds the
	 * arguments.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Static join point describing updateTaskFailureCount, filled by ajc$preClinit and used when
	 * that method routes its body through the transaction aspect.
	 */
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Both join point fields are set here, before any instance exists, so no method can reach
		// the aspect with a null descriptor.
		ajc$preClinit();
	}


	/**
	 * Each constant's toString yields a short lower-case token used to build localized message
	 * keys and temp file prefixes; for example FullRefresh gives "refresh", so a finished workbook
	 * refresh looks up "extracts.status.finished.refresh.workbook".
	 */
	public enum ExtractAction {
		Upload("upload"), Download("download"), FullRefresh("refresh"), IncrementalRefresh("increment"),
       Append("append"), Replace("replace");

		private String m_string;

		ExtractAction(String s) {
			m_string = s;
		}

		public String toString() {
			return m_string;
		}
	}

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log m_logger = LogFactory.getLog(getClass());

	private final IApp m_app;
	private final ConfigurationSupportService m_configurationSupportService;
	private final IGroupService m_groupService;
	private final IUserService m_userService;
	private final LocalizedStrings m_localizedStrings;
	private final KeychainService m_keychainService;
	private final ManagedKeychainService m_managedKeychainService;
	private final IWorkbookDao m_workbookDao;
	private final IDatasourceDao m_datasourceDao;
	private final IDataConnectionDao m_dataConnectionDao;
	private final IViewDao m_viewDao;
	private final ISiteService m_siteService;
	private final VqlServerService m_vqlServerService;
	private final NativeApiManager m_nativeApiManager;
	private final IRepositoryService m_repositoryService;
	private final IExtractService m_extractService;
	private final IWorkbookService m_workbookService;
	private final ICustomizedViewDataService m_customizedViewService;
	private final IInternationalizationService m_i18nService;
	private final IAuditService m_auditService;
	private final IAlertService m_alertService;
	private final IExtractsCommands m_extractsCommands;
	private final FileStoreSettings m_fileStoreSettings;
    private final HostLocator m_hostLocator;
	private final FileStorePath m_fileStorePath;
	private final ITaskDao m_taskDao;
	/**
	 * Upper bound for a task's consecutive failure count; read once in the constructor, so a later
	 * change to the setting is not seen by this instance.
	 */
	private final int m_failureThresholdForRunPrevention;

	/**
	 * Stores the collaborators unchanged; the only lookup is the failure threshold, which fails
	 * construction if the app setting cannot be read as an int.
	 */
	@Autowired
	public VqlSessionService(IApp app, ConfigurationSupportService configurationSupportService,
			IGroupService groupService, IUserService userService, LocalizedStrings localizedStrings,
			KeychainService keychainService, ManagedKeychainService managedKeychainService,
			IWorkbookDao workbookDao, IDatasourceDao datasourceDao, IDataConnectionDao dataConnectionDao,
			IViewDao viewDao, ISiteService siteService, VqlServerService vqlServerService,
			NativeApiManager nativeApiManager, IRepositoryService repositoryService,
			IExtractService extractService, IWorkbookService workbookService,
			ICustomizedViewDataService customizedViewService,
			IInternationalizationService internationalizationService, IAuditService auditService, IAlertService alertService,
         IExtractsCommands extractsCommands, FileStoreSettings fileStoreSettings, HostLocator hostLocator,
         FileStorePath fileStorePath, ITaskDao taskDao) {
		m_app = app;
		m_configurationSupportService = configurationSupportService;
		m_groupService = groupService;
		m_userService = userService;
		m_localizedStrings = localizedStrings;
		m_keychainService = keychainService;
		m_managedKeychainService = managedKeychainService;
		m_workbookDao = workbookDao;
		m_datasourceDao = datasourceDao;
		m_dataConnectionDao = dataConnectionDao;
       m_viewDao = viewDao;
		m_siteService = siteService;
		m_vqlServerService = vqlServerService;
		m_nativeApiManager = nativeApiManager;
		m_repositoryService = repositoryService;
		m_extractService = extractService;
		m_workbookService = workbookService;
		m_customizedViewService = customizedViewService;
		m_i18nService = internationalizationService;
		m_auditService = auditService;
		m_alertService = alertService;
		m_extractsCommands = extractsCommands;
		m_fileStoreSettings = fileStoreSettings;
        m_hostLocator = hostLocator;
		m_fileStorePath = fileStorePath;
		m_taskDao = taskDao;
		m_failureThresholdForRunPrevention = m_app.getInt("backgrounder.failure_threshold_for_run_prevention");
	}

	/**
	 * Adds class=dataengine to the caller's map, so the map is changed in place; the error list
	 * and type name in the check result are dropped and only the success flag is returned.
	 */
	@Deprecated
	public boolean pingDataengine(Map<String,String> dataengineAttrs) {
		dataengineAttrs.put("class", "dataengine");
		ConnectionCheckResult result = checkConnection(dataengineAttrs);
		return result.success;
	}

	/**
	 * Uses a session with no user, so default language and locale apply; the result is a pair of
	 * connection attributes and keychain attributes, and the session is destroyed even when the
	 * native call throws.
	 */
	public Pair<Map<String,String>, Map<String,String>> createKeychainForAuthCode(String oAuthDsType, String authCode) {
	   VqlSessionAction vqlSessionAction = new VqlSessionAction();
	   try {
	      vqlSessionAction.createSession(null);
	      return vqlSessionAction.createKeychainForAuthCode(oAuthDsType, authCode);
	   } finally {
	      vqlSessionAction.closeSession();
	   }
	}

	/**
	 * Opens a session with no impersonation and tests the attributes; a DataSourceException
	 * becomes a result with success false, the exception's type name and every message, while any
	 * other exception propagates after the session is closed.
	 */
	public ConnectionCheckResult checkConnection(Map<String,String> connAttrs) {
		VqlSessionAction vqlSessionAction = new VqlSessionAction();
		ConnectionCheckResult ccr = new ConnectionCheckResult();
		try {
			vqlSessionAction.createSession(null);
			ccr.success = vqlSessionAction.checkConnection(connAttrs);
			m_logger.debug("checkConnection successful: " + ccr.success);
		}
		catch (DataSourceException dse) {
			ccr.exceptionTypeName = dse.GetTypeName();
			for (Object msg : dse.GetMessagesVector())
				ccr.errors.add((String)msg);
			// Returning from the catch block still runs the finally block, so the session is
			// destroyed on this path as well.
			return ccr;
		}
		finally {
			vqlSessionAction.closeSession();
		}
		return ccr;
	}

	/**
	 * Builds connection attributes from the extract info, then overlays the keychain values whose
	 * attributes match; putAll lets a keychain value replace a connection attribute with the same
	 * key.
	 */
	public ConnectionCheckResult checkConnection(User ds_owner, ExtractAndDCInfo dcInfo,
											String keychain) {
		Map<String,String> keychainAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getKeychainAttrs());
		Map<String,String> connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
		Keychain kc = m_keychainService.populateKeychainForConnectionChecking(ds_owner, keychain);
		connAttrs.putAll(kc.getValueFromMatchedAttrs(keychainAttrs));

		return checkConnection(connAttrs);
	}

	/**
	 * Resolves the connection's owner, downloads the owner's stored file, reads that connection's
	 * attributes from it, overlays the embedded keychain and the caller's overrides and then tests
	 * the result. Returns false when the connection id is unknown, when it has no keychain
	 * attributes, when no attributes are found in a workbook, or on an IO or repository error.
	 */
	public boolean checkConnection(
			Integer dataConnectionId, String server, String port, String username, Boolean reuseExistingPassword,
			String password, List<String> errors) {

		DataConnection dc = m_dataConnectionDao.findById(dataConnectionId);
		if (dc == null) {
			m_logger.error("No data connection with id: " + dataConnectionId);
			return false;
		}

		Map<String, String> dcKeychainAttrs = dc.getKeychainConnectionAttributes();
		if (dcKeychainAttrs == null) {
			m_logger.error(String.format("Can't check connection of '%s' because it has no keychain attributes",
				dc.getName()));
			return false;
		}

		Map<String, String> connAttrs = null;
		IPublishedResource resource = null;

	    try {
            // The temp file lives only for the lookup; the inner finally deletes it whether the
            // read succeeds, fails or returns early.
            File repoFile = File.createTempFile("checkConnectionRepo", ".tmp");
			try {
				if (dc.getOwnerType() == IDataConnection.OwnerType.Datasource) {
					resource = m_datasourceDao.findById(dc.getOwnerId());
					// Prefers the extract copy of the datasource and falls back to the plain copy;
					// Guava's firstNonNull throws NullPointerException when both ids are null.
					long repoId = Objects.firstNonNull(
						resource.getRepositoryExtractDataId(),
						resource.getRepositoryDataId());
					m_repositoryService.getFile(repoFile.getAbsolutePath(), repoId);
					ExtractAndDCInfo dcInfo = m_vqlServerService.getDSExtractAndDCInfo(repoFile.getAbsolutePath());
					connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
				} else {
					// For a workbook owner the workbook's metadata lists every connection; the
					// first entry whose name equals the data connection's name supplies the
					// attributes.
					resource = m_workbookDao.findById(dc.getOwnerId());
					long repoId = Objects.firstNonNull(
						resource.getRepositoryExtractDataId(),
						resource.getRepositoryDataId());
					m_repositoryService.getFile(repoFile.getAbsolutePath(), repoId);
					WorkbookMetaInfo info = m_vqlServerService.getWorkbookMetaInfo(repoFile.getAbsolutePath());
					ExtractAndDCInfoList dcInfoList = info.getExtractAndDCInfoList();
					for (int i = 0; i < dcInfoList.size(); i++) {
						ExtractAndDCInfo dcInfo = dcInfoList.get(i);

                        if(dcInfo.getName().equals(dc.getName())) {
                            connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
                            break;
                        }
					}
					// An empty attribute map counts as no match, so a connection entry with no
					// attributes also returns false.
					if(connAttrs == null || connAttrs.isEmpty()) {
						m_logger.error("Couldn't find connAttrs in twb for dc: " + dc.getName());
						return false;
					}
				}
			} finally {
				repoFile.delete();
			}
		} catch (IOException | RepositoryException e) {
			m_logger.error(e);
			return false;
		}

		// The decrypted embedded keychain supplies values for the attributes recorded on the data
		// connection, and these replace any attribute of the same name read from the file.
		Keychain kc = m_keychainService.decryptEmbeddedKeychain(resource.getEmbeddedAndAssetKey());
		connAttrs.putAll(kc.getValueFromMatchedAttrs(dcKeychainAttrs));

		// Caller overrides are applied last and win over file and keychain values; a null argument
		// leaves the current value in place.
		if (server != null) {
			connAttrs.put("server", server);
		}
		if (port != null) {
			connAttrs.put("port", port);
		}
		if (username != null) {
			connAttrs.put("username", username);
		}
		if (password != null) {
			connAttrs.put("password", password);
		}
		// Only an explicit FALSE drops the password: with reuseExistingPassword FALSE and password
		// "x", the password put just above is removed again, while a null flag keeps whatever
		// value is present.
		if (Boolean.FALSE.equals(reuseExistingPassword)) {
			connAttrs.remove("password");
		}

		return checkConnection(connAttrs).success;
	}

	/**
	 * Tries each managed connection of the site whose attributes match the caller's; each try
	 * copies the caller's map, overlays the entry's value attributes and opens its own session.
	 * Returns true on the first successful check and false if nothing matches or every check
	 * fails; exceptions other than DataSourceException propagate.
	 */
	public boolean checkManagedConnection(Site site, Map<String,String> connAttrs) {
		Keychain kc = m_managedKeychainService.get(site.getId());
		for (Element connection : kc.getConnections()) {
			if(Keychain.getAttrsMatch(connAttrs, connection)) {
				Map<String,String> checkAttrs = new HashMap<String,String>(connAttrs);
				checkAttrs.putAll(Keychain.elementAttrsToMap(connection.element("value")));
				if(checkConnection(checkAttrs).success) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens a session without impersonation, with a keychain built for no site and no resource,
	 * and treats native warnings as errors. The returned result holds a temp archive in twbxFile
	 * that this method does not delete.
	 */
	public WorkbookExtractActionResult uploadExtractsForWorkbook(Workbook workbook, String tmpFile, User user,
			String cookieWorkgroupSessionId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		try {
			vqlSessionAction.setWarningsAsErrors(true);
			vqlSessionAction.createSession(null);
			vqlSessionAction.setSessionKeychain(null, null);
			return vqlSessionAction.doNativeApiWorkbookExtractAction2(
         ExtractAction.Upload, workbook.getName(), tmpFile, null);
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Dispatches on the resource type; any type other than Datasource or Workbook returns null,
	 * and the workbook path passes a null public address, which becomes an empty string further
	 * down.
	 */
	public File downloadExtractsForResource(User user,IPublishedResource resource,
                                    IPublishedResource.Type resourceType, String tmpFile,
                                    String cookieWorkgroupSessionId) throws Exception {
		switch (resourceType) {
           case Datasource:
			return downloadExtractsForDatasource((Datasource)resource, tmpFile, user, cookieWorkgroupSessionId);
		case Workbook:
			return downloadExtractsForWorkbook((Workbook)resource, tmpFile, user, null, cookieWorkgroupSessionId); 
		default:
			return null;
		}
	}
	
	/**
	 * The returned file is the temp archive made by the download action; deleting it is up to the
	 * caller.
	 */
	public File downloadExtractsForWorkbook(Workbook workbook,String tmpFile, User user,
			String pAddr, String cookieWorkgroupSessionId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		try {
			vqlSessionAction.createSession(null);
			vqlSessionAction.setSessionKeychain(null, null);
			WorkbookExtractActionResult result = vqlSessionAction
        .doNativeApiWorkbookExtractAction2(ExtractAction.Download, workbook.getName(), tmpFile, pAddr);
			return result.twbxFile;
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

    /**
     * Opens a session only to query the stored size of one extract by descriptor, then closes it.
     */
    public long getExtractsSize(String extractsId) throws Exception {
        VqlSessionAction vqlSessionAction = new VqlSessionAction();
        vqlSessionAction.setIsExtractAction(true);
        try {
            vqlSessionAction.createSession(null);
            vqlSessionAction.setSessionKeychain(null, null);
            return vqlSessionAction.doGetExtractsSize(extractsId);
        }
        finally {
            vqlSessionAction.closeSession();
        }
    }

	/**
	 * A customized view must belong to the view being exported, compared by id; no session is
	 * opened here because doExportAction opens it while loading the workbook.
	 */
	public ExportViewToFileResult exportViewToFile(ExportViewToFileParams params) throws Exception {
		if (params.cv != null) {
			if (!params.cv.getView().getId().equals(params.view.getId())) {
				throw new IllegalArgumentException("Customized view must match view");
			}
		}

		VqlSessionAction vqlSessionAction = new VqlSessionAction(params.user, null);
		try {
			return vqlSessionAction.doExportAction(params);
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Same session handling as exportViewToFile, without the customized view check; the snapshot
	 * is written at the params' width and height.
	 */
	public void exportSnapshotToFile(ExportViewToFileParams params) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(params.user, null);
		try {
			vqlSessionAction.doExportSnapshot(params);
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Writes the standard thumbnail for the view's layout into params.file, with no impersonated
	 * user attributes.
	 */
	public void exportThumbnailToFile(ExportViewToFileParams params) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(params.user, null);
		try {
			vqlSessionAction.doExportThumbnail(params);
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Never returns normally: it always throws ConcurrentUpdateDuringRefreshException whose
	 * message is the localized summary and the workbook-overwritten detail joined by a newline;
	 * the String return type lets callers use it in an assignment.
	 */
	private String throwWorkbookOverwrittenException(LanguageCode languageCode) throws RuntimeException {
	    String summary = m_localizedStrings.get("extracts.errors.refresh_summary", languageCode);
      String details = m_localizedStrings.get("extracts.errors.workbook_overwritten", languageCode);
      throw new ConcurrentUpdateDuringRefreshException(summary + "\n" + details);
	}

    /**
     * Datasource counterpart of the workbook helper; it also always throws, with the
     * datasource-overwritten detail.
     */
    private String throwDatasourceOverwrittenException(LanguageCode languageCode) {
        String summary = m_localizedStrings.get("extracts.errors.refresh_summary", languageCode);
        String details = m_localizedStrings.get("extracts.errors.datasource_overwritten", languageCode);
        throw new ConcurrentUpdateDuringRefreshException(summary + "\n" + details);
    }

	/**
	 * Builds a join point from the arguments and passes them, boxed in a closure, to the
	 * transaction aspect's around advice, so the work runs in a REQUIRED transaction rolled back
	 * on any Exception.
	 */
	@Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void refreshThumbnailsForWorkbook(
			IPendingItemsTracker tracker, Integer siteId, String parentWorkbookRepositoryUrl,
			LanguageCode languageCode) throws Exception {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, siteId, parentWorkbookRepositoryUrl, languageCode});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VqlSessionService$AjcClosure3(new Object[] {this, tracker, siteId, parentWorkbookRepositoryUrl, languageCode, ajc$joinPoint}), ajc$tjp_0);
	}

	/**
	 * Finds the workbook by repository URL within the site and throws a localized load error if it
	 * is missing. It regenerates the user-specific thumbnails in a session impersonating the
	 * workbook's owner, then queues the workbook for UPDATE_CHILDREN indexing; the session is
	 * closed either way.
	 */
	static final void refreshThumbnailsForWorkbook_aroundBody0(VqlSessionService ajc$this, IPendingItemsTracker tracker, Integer siteId, String parentWorkbookRepositoryUrl, LanguageCode languageCode, JoinPoint ajc$joinPoint)
	{
	    try {
    		Workbook workbook = ajc$this.m_workbookDao.findByRepositoryUrl(parentWorkbookRepositoryUrl, siteId);
    		if (workbook == null) {
    			throw new RuntimeException(ajc$this.m_localizedStrings.get("workbooks.messages.load_error", languageCode, parentWorkbookRepositoryUrl));
    		}
    		// The inner action is bound to this service instance, which is why the static body
    		// needs ajc$this to create it.
    		VqlSessionAction vqlSessionAction = ajc$this.new VqlSessionAction(workbook.getOwner(), null);
    		try {
    			vqlSessionAction.refreshThumbnailsForWorkbook(workbook);
    			// Indexing is queued only after every thumbnail was written and persisted; an
    			// exception during regeneration skips it.
    			tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
    		}
    		finally {
    			vqlSessionAction.closeSession();
    		}
	    } catch (Throwable thrown) {
	        // rethrow$ passes checked exceptions through unchanged even though this method
	        // declares none, so callers still see the original exception type.
	        throw rethrow$(thrown);
	    }
	}

	static final void refreshThumbnailsForWorkbook_aroundBody2(VqlSessionService ajc$this, IPendingItemsTracker tracker, Integer siteId, String parentWorkbookRepositoryUrl, LanguageCode languageCode, JoinPoint ajc$joinPoint)
	{
	    // Hands the tracker and a closure over the same arguments to the index-update aspect,
	    // which sets up tracking for the transaction before the body runs.
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new VqlSessionService$AjcClosure1(new Object[] {ajc$this, tracker, siteId, parentWorkbookRepositoryUrl, languageCode, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

   /**
    * Accepts only FullRefresh and IncrementalRefresh; anything else fails Preconditions with
    * IllegalArgumentException before any file or session is created. It loads the workbook from
    * its extract copy, runs the refresh, saves a new archive, stores it through
    * updateWorkbookAfterExtractAction and returns the localized summary.
    */
   public String refreshExtractsForWorkbook(Workbook workbook, ExtractAction extractAction,
                                         List<String> allowedDatasourcesByName,
                                         LanguageCode languageCode, LocaleCode localeCode,
                                         Integer taskId, Integer userId) throws Exception {
      Preconditions.checkArgument(
         extractAction == ExtractAction.FullRefresh || extractAction == ExtractAction.IncrementalRefresh);

      // Stays true only when the whole refresh succeeds; each failure path clears it, so the
      // finally block raises the task's failure count instead of resetting it.
      boolean resetConsecutiveFailureCount = true;
      VqlSessionAction vqlSessionAction = new VqlSessionAction();
      vqlSessionAction.setIsExtractAction(true);
      vqlSessionAction.setWarningsAsErrors(true);
      vqlSessionAction.setLanguageCode(languageCode);
      vqlSessionAction.setLocaleCode(localeCode);
      // Seconds read from backgrounder.querylimit; createSession converts this to milliseconds, so
      // it must be set before the session is opened.
      vqlSessionAction.setTimeout(m_app.getInt("backgrounder.querylimit"));
      // Created before the try block, so an IOException here propagates with no audit entry and no
      // failure count update.
      File repoFile = File.createTempFile("workbookRefreshRepo", ".tmp");
      String summary = null;
		// Chosen before the try block so the failure audits in both catch blocks can record the
		// right event id.
		HistoricalEventType.EventType eventType;
      if (extractAction == ExtractAction.IncrementalRefresh) {
         eventType = HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL;
		}
		else
		{
			eventType = HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_FULL;
         }

      try {
         // Only the extract copy of the workbook is fetched; a workbook with no extract data id
         // cannot be refreshed through this path.
         m_repositoryService.getFile(repoFile.getAbsolutePath(), workbook.getRepositoryExtractDataId());
         // The missing-extract flag is "1" only for a full refresh; an incremental refresh loads
         // with "0".
         vqlSessionAction.newSessionWithWorkbook(
                 repoFile.getAbsolutePath(), workbook, false, null, null,
                 extractAction == ExtractAction.FullRefresh);
         WorkbookExtractActionResult result = vqlSessionAction.doNativeApiWorkbookExtractAction(
                 extractAction, workbook.getName(), workbook.getSize(), allowedDatasourcesByName);
         // Example: an incremental refresh looks up "extracts.status.finished.increment.workbook"
         // with the extract descriptor, the workbook name and the native task summary, which
         // begins with a space for incremental runs and is empty otherwise.
         result.summary = m_localizedStrings.get(
                 "extracts.status.finished." + extractAction.toString() + ".workbook",
                 languageCode, result.extractsDescriptor, workbook.getName(), result.summary);
         // Persists size, repository id, timestamps and audit in its own transaction; a null
         // tracker is passed.
         vqlSessionAction.updateWorkbookAfterExtractAction(null, workbook, extractAction, result, false,
 			    taskId, userId);
         summary = result.summary;
      }
      catch (ObjectOptimisticLockingFailureException | PessimisticLockException ex) {
         m_auditService.auditRefresh("Workbook", workbook.getId(), taskId, eventType.id, (Exception) ex.getCause());
			resetConsecutiveFailureCount = false;
			summary = throwWorkbookOverwrittenException(languageCode);
		}
      catch (Exception ex) {
         m_auditService.auditRefresh("Workbook", workbook.getId(), taskId, eventType.id, ex);
			resetConsecutiveFailureCount = false;
         throw ex;
      }
      finally {
			// Runs before cleanup on every outcome; a null taskId makes it a no-op, so ad hoc
			// refreshes leave no failure count.
			updateTaskFailureCount(taskId, resetConsecutiveFailureCount);
         // Cleanup updates the alert status, deletes the temp file and destroys the session; an
         // exception here is logged and thrown, and in Java it replaces any exception already
         // leaving the try block.
         try {
            m_alertService.updateWorkbookSolrIndexRefreshAlertStatus(null, workbook.getId());
            repoFile.delete();
            vqlSessionAction.closeSession();
          }
          catch (Exception e) {
              m_logger.warn("Cleaning up update workbook extract action: " + e.getMessage(), e);
              throw e;
          }
      }

      return summary;
   }

	/**
	 * Passes the arguments, boxed in a closure, to the transaction aspect's around advice with the
	 * ajc$tjp_1 descriptor, so the count update runs in a REQUIRED transaction.
	 */
	@Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
	private void updateTaskFailureCount(Integer taskId, boolean resetConsecutiveFailureCount) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VqlSessionService$AjcClosure5(new Object[] {this, taskId, resetConsecutiveFailureCount}), ajc$tjp_1);
	}

	/**
	 * Resets the task's count to zero on success and otherwise raises it by one until it reaches
	 * the threshold. With a threshold of 3, failures move the count 0, 1, 2, 3 and then leave it
	 * at 3; a count already above the threshold is left unchanged. Any exception while loading or
	 * updating the task is logged and rethrown.
	 */
	static final void updateTaskFailureCount_aroundBody4(VqlSessionService ajc$this, Integer taskId, boolean resetConsecutiveFailureCount)
	{
		if (taskId == null) {
			return;
		}

		Task task;
		try {
			task = ajc$this.m_taskDao.findById(taskId);
			if (resetConsecutiveFailureCount) {
				task.setConsecutiveFailureCount(0);
				return;
			}

			Integer consecutiveFailureCount = task.getConsecutiveFailureCount();
			// The Integer count is unboxed for this comparison against the int threshold, so it
			// compares values, not references.
			if (consecutiveFailureCount == ajc$this.m_failureThresholdForRunPrevention) {
				return;
			}

			if (consecutiveFailureCount < ajc$this.m_failureThresholdForRunPrevention) {
				task.setConsecutiveFailureCount(consecutiveFailureCount + 1);
			}
		}
		catch (Exception e) {
			ajc$this.m_logger.error("Could not update task failure count: ", e);
			throw e;
		}
	}

	/**
	 * Same flow as refreshExtractsForWorkbook for a datasource: only FullRefresh or
	 * IncrementalRefresh pass the precondition, the extract copy is loaded as a datasource, and
	 * the result is stored through updateDatasourceAfterExtractAction. Lock failures become
	 * ConcurrentUpdateDuringRefreshException, other failures are audited and rethrown, and the
	 * task failure count and cleanup run in the finally block.
	 */
	public String refreshExtractsForDatasource(Datasource datasource, ExtractAction extractAction, LanguageCode languageCode, LocaleCode localeCode,
        Integer taskId, Integer userId) throws Exception {
		Preconditions.checkArgument(
			extractAction == ExtractAction.FullRefresh || extractAction == ExtractAction.IncrementalRefresh);

			boolean resetConsecutiveFailureCount = true;
      VqlSessionAction vqlSessionAction = new VqlSessionAction();
      vqlSessionAction.setIsExtractAction(true);
      vqlSessionAction.setWarningsAsErrors(true);
      vqlSessionAction.setLanguageCode(languageCode);
      vqlSessionAction.setLocaleCode(localeCode);
      vqlSessionAction.setTimeout(m_app.getInt("backgrounder.querylimit"));
      File repoFile = File.createTempFile("datasourceRefreshRepo", ".tmp");
      String summary = null;
           HistoricalEventType.EventType eventType;
      if (extractAction == ExtractAction.IncrementalRefresh) {
         eventType = HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL;
      }
		else
		{
			eventType = HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_FULL;
         }
      try {
         m_repositoryService.getFile(repoFile.getAbsolutePath(), datasource.getRepositoryExtractDataId());
				// The missing-extract flag is set only for a full refresh, as in the workbook
				// path.
				vqlSessionAction.newSessionWithDatasource(datasource, repoFile.getAbsolutePath(),
			    extractAction == ExtractAction.FullRefresh);
         // Passes a null tmpFile, which only the Append and Replace branches of the action read.
         DatasourceExtractActionResult result = vqlSessionAction.doNativeApiDatasourceExtractAction(
                 extractAction, null, datasource.getName(), datasource.getSize());

         result.summary = m_localizedStrings.get(
                 "extracts.status.finished." + extractAction.toString() + ".datasource",
                 languageCode, result.extractsDescriptor, datasource.getName(), result.summary);
			vqlSessionAction.updateDatasourceAfterExtractAction(null, datasource, extractAction, result, false,
					taskId, userId);
         summary = result.summary;
		} catch (ObjectOptimisticLockingFailureException | PessimisticLockException ex) {
				m_auditService.auditRefresh("Datasource", datasource.getId(), taskId, eventType.id, (Exception) ex.getCause());
				resetConsecutiveFailureCount = false;
				// The helper always throws, so summary keeps its earlier value only on paths that
				// never reach this line.
				summary = throwDatasourceOverwrittenException(languageCode);
		} catch (Exception e5) {
				m_auditService.auditRefresh("Datasource", datasource.getId(), taskId, eventType.id, e5);
			resetConsecutiveFailureCount = false;
				throw e5;
		} finally {
			// Runs before cleanup so the count reflects this attempt even if cleanup throws.
			updateTaskFailureCount(taskId, resetConsecutiveFailureCount);
				try {
					m_alertService.updateDatasourceSolrIndexRefreshAlertStatus(null, datasource.getId());
					repoFile.delete();
					vqlSessionAction.closeSession();
				}
				catch (Exception e) {
					m_logger.warn("Cleaning up update data source extract action: " + e.getMessage(), e);
					throw e;
				}
		}

		return summary;
	   }

	/**
	 * Wraps a session the caller already owns and closes nothing, since this action never set a
	 * session id. Generic user-specific thumbnails are allowed when thumbnailUserId differs from
	 * the user.
	 */
	public List<PublishViewParams> computeViewParams(VQLSessionPtr vqlSession, User user,
                                                    Integer thumbnailUserId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(vqlSession, user, thumbnailUserId);
		return vqlSessionAction.computeViewParams(true);
	}

	/**
	 * Opens a session on the given workbook file with an optional keychain override and warnings
	 * treated as errors; generic user-specific thumbnails are turned off. The thumbnail temp files
	 * named in the returned params are not deleted here.
	 */
	public List<PublishViewParams> computeViewParams(String twbPath, Workbook workbook, User user,
                                                    String keychain, String cookieWorkgroupSessionId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		List<PublishViewParams> viewParamsList = new ArrayList<>();
		try {
			vqlSessionAction.setWarningsAsErrors(true);
			vqlSessionAction.newSessionWithWorkbook(twbPath, workbook, false, null, keychain, false);
			viewParamsList = vqlSessionAction.computeViewParams(false);
		}
		finally {
			vqlSessionAction.closeSession();
		}
		return viewParamsList;
	}

	/**
	 * Opens a session on the datasource as published on the data server, adds one new sheet and
	 * saves the session's workbook to twbFile with default flags; returns the locator of the new
	 * sheet.
	 */
	public SheetLocator createWorkbookWithDatasource(File twbFile, Datasource datasource, User user,
			String cookieWorkgroupSessionId) throws Exception {

		SheetLocator sheetLoc = null;
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		try {
			vqlSessionAction.newSessionWithDataServerDatasource(datasource);
			sheetLoc = vqlSessionAction.createSheet();
			vqlSessionAction.outputSessionTwb(twbFile);
		}
		finally {
			vqlSessionAction.closeSession();
		}
		return sheetLoc;
	}

	/**
	 * Opens a session without impersonation, downloads the named datasource's extracts into a temp
	 * archive and returns that file; deleting it is up to the caller.
	 */
	public File downloadExtractsForDatasource(Datasource datasource, String tmpFile, User user,
			String cookieWorkgroupSessionId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		try {
			vqlSessionAction.createSession(null);
			vqlSessionAction.setSessionKeychain(null, null);
			DatasourceExtractActionResult result = vqlSessionAction
        .doNativeApiDatasourceExtractAction2(ExtractAction.Download, datasource.getName(), tmpFile);
			return result.tdsxFile;
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Uploads the extract, optionally rewrites the produced archive against the original tdsx
	 * file, then stores it through updateDatasourceAfterExtractAction, whose finally block deletes
	 * the archive. The whole sequence shares one session, closed at the end.
	 */
	public void uploadExtractsForDatasource(Datasource datasource, String tmpFile, User user, boolean skipQuotaCheck,
                                           String cookieWorkgroupSessionId, String origTdsxFile,
                                           Set<String> localWebdataconnectorFileNames) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		try {
			vqlSessionAction.setWarningsAsErrors(true);
			vqlSessionAction.createSession(null);
			vqlSessionAction.setSessionKeychain(null, null);
			DatasourceExtractActionResult result = vqlSessionAction
        .doNativeApiDatasourceExtractAction2(ExtractAction.Upload, datasource.getName(), tmpFile);
			if (origTdsxFile != null) {
				try {
					// publishMode is the site prefix for "/datasources", handed through unchanged
					// to editDatasourceOnPublish.
					String publishMode = m_siteService.prefix(datasource.getSite(), "/datasources");
				File tmpFileInternal = m_vqlServerService.editDatasourceOnPublish(
					result.tdsxFile.getAbsolutePath(), datasource, origTdsxFile, publishMode, localWebdataconnectorFileNames);
					// The first archive is deleted as soon as the edited copy exists, and the
					// result is pointed at the edited copy so later steps store and delete the
					// right file.
					result.tdsxFile.delete();
					result.tdsxFile = tmpFileInternal;
				} catch (Exception e) {
					// On an edit failure the unedited archive is deleted before rethrowing, since
					// no later step would delete it.
					result.tdsxFile.delete();
					throw e;
				}
			}
			Integer userId = (user == null ? null : user.getId());
			vqlSessionAction.updateDatasourceAfterExtractAction(null, datasource,
			    ExtractAction.Upload, result, skipQuotaCheck, null, userId);
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * No session is opened here because the action's own createDatasourceXMLFromExtractFile opens
	 * it. The XML goes into a new temp file, written by commons-io without a charset argument and
	 * so in the platform default encoding; the caller owns the file.
	 */
	public File createDatasourceXMLFromExtractFile(String datasourceName, String tmpFile,
                                                 User user, String cookieWorkgroupSessionId) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		try {
			vqlSessionAction.setWarningsAsErrors(true);
			String datasourceXml = vqlSessionAction.createDatasourceXMLFromExtractFile(datasourceName, tmpFile);

			File outFile = File.createTempFile("createDatasource", ".tmp");
			FileUtils.writeStringToFile(outFile, datasourceXml);

			return outFile;
		}
		finally {
			vqlSessionAction.closeSession();
		}
	}

	/**
	 * Applies extractAction, used with a source file for Append or Replace, to the datasource's
	 * stored extract copy and persists the result. Lock failures become
	 * ConcurrentUpdateDuringRefreshException, while other failures propagate unaudited, and no
	 * task failure count is touched. Zero is passed as the size, which only an incremental refresh
	 * reads.
	 */
	public void updateExtractsForDatasource(Datasource datasource,
			ExtractAction extractAction, String tmpFile,
			User user, String cookieWorkgroupSessionId, LanguageCode languageCode) throws Exception {
		VqlSessionAction vqlSessionAction = new VqlSessionAction(user, cookieWorkgroupSessionId);
		vqlSessionAction.setIsExtractAction(true);
		vqlSessionAction.setLanguageCode(languageCode);
		vqlSessionAction.setTimeout(m_app.getInt("backgrounder.querylimit"));
		File dsRepoFile = File.createTempFile("updateExtracts", ".tmp");
		try {
			vqlSessionAction.setWarningsAsErrors(true);
			m_repositoryService.getFile(dsRepoFile.getAbsolutePath(), datasource.getRepositoryExtractDataId());
			vqlSessionAction.newSessionWithDatasource(datasource, dsRepoFile.getAbsolutePath(), false);
			DatasourceExtractActionResult result = vqlSessionAction.doNativeApiDatasourceExtractAction(
            extractAction, tmpFile, datasource.getName(), 0);
			Integer userId = (user == null ? null : user.getId());
			vqlSessionAction.updateDatasourceAfterExtractAction(null, datasource, extractAction, result, false, null, userId);
        }
        catch (ObjectOptimisticLockingFailureException | PessimisticLockException ex) {
            // The helper always throws, so control never continues past this catch.
            throwDatasourceOverwrittenException(languageCode);
        }
        finally {
			// Cleanup deletes the temp file and destroys the session; an exception here is logged
			// and thrown, replacing any exception already leaving the try block.
			try {
				dsRepoFile.delete();
				vqlSessionAction.closeSession();
        }
			catch (Exception e) {
				m_logger.warn("Cleaning up update data source after extract: " + e.getMessage(), e);
            throw e;
        }
    }
	}

	/**
	 * Runs the reaping pass in one session without impersonation and returns the counters it
	 * collected; exceptions other than the per-extract DataSourceException handled in reapExtract
	 * propagate after the session is closed.
	 */
	public ReapExtractsResult reapExtracts() {
		ReapExtractsResult result = new ReapExtractsResult();
		VqlSessionAction vqlSessionAction = new VqlSessionAction();
		vqlSessionAction.setIsExtractAction(true);
		m_logger.info("starting reapExtracts");
		try {
			vqlSessionAction.createSession(null);
			vqlSessionAction.setSessionKeychain(null, null);
			vqlSessionAction.reapExtracts(result);
			m_logger.info("finished reapExtracts");
		}
		finally {
			vqlSessionAction.closeSession();
			m_logger.info("closed session");
		}
		return result;
	}

	/**
	 * errors starts as an empty list and is never null; exceptionTypeName and errors are filled
	 * only when the check raised a DataSourceException.
	 */
	public static final class ConnectionCheckResult {
		public boolean success;
		public String exceptionTypeName;
		public List<String> errors = new ArrayList<String> ();
	}

	public enum ExportType { PNG, CSV, PDF }

	/**
	 * Carries one export request; the constructor requires a view, a type and a file and defaults
	 * the size to 800 by 600 at pixel ratio 1.0.
	 */
	public static class ExportViewToFileParams {
		public static class ExportOverrides {
			public final boolean showOverlay;
			public final boolean watermarkUnavailable;
			public final Integer watermarkMargin;
			public ExportOverrides(boolean showOverlay, boolean watermarkUnavailable, Integer watermarkMargin) {
				this.showOverlay = showOverlay;
				this.watermarkUnavailable = watermarkUnavailable;
				this.watermarkMargin = watermarkMargin;
			}
		}
		public final View view;
		public final SheetLocator sheetLocator;
		public final File file;
		public final ExportType type;
		public User user;
		public CustomizedView cv;
		public SharedView sv;
		public Date minDataTime;
		public boolean refreshData;
		public String queryParams;
		public int width;
		public int height;
		public float pixelRatio;
		/**
		 * Seconds; null leaves the session's default query limit in place.
		 */
		public Integer timeout = null;
		/**
		 * Must be set before exporting: setupForExportAction passes locale and language to setters
		 * that throw IllegalArgumentException on null.
		 */
		public LocaleCode locale = null;
		public LanguageCode language = null;
		/**
		 * When true, the export fails with NonTransientSheetException unless some worksheet in the
		 * layout has transient data results.
		 */
		public boolean throwIfNotTransient = false;
		/**
		 * Null clears both the watermark and the overlay in setLayoutOptions.
		 */
		public ExportOverrides overrides;

		public ExportViewToFileParams(View view, ExportType type, File file) {
			this.width = 800;
			this.height = 600;
			this.pixelRatio = 1.0f;
			// checkNotNull throws NullPointerException, so a null view is rejected before
			// view.getName() is called for the sheet locator.
			Preconditions.checkNotNull(view);
			Preconditions.checkNotNull(type);
			Preconditions.checkNotNull(file);
			this.view = view;
			// The sheet locator is fixed at construction from the view's name; the view field is
			// final, so the two stay in step.
			this.sheetLocator = new SheetLocator(view.getName());
			this.type = type;
			this.file = file;
		}
	}

	/**
	 * croppedWidth and croppedHeight are filled only by a PNG export of a single worksheet and
	 * stay zero for dashboards and other types.
	 */
	public static class ExportViewToFileResult {
		public boolean hasUserReferences = false;
		public int croppedHeight = 0;
		public int croppedWidth = 0;
	}

	/**
	 * Counters for one reaping pass: reaped extracts and bytes, extracts skipped because they were
	 * in use, and failures with the last failure kept in lastException.
	 */
	public class ReapExtractsResult {
		public long reapedCount;
		public long reapedBytes;
		public long busyCount;
		public long busyBytes;
		public long errorCount;
		public Exception lastException;
	}

	/**
	 * twbxFile is a temp archive owned by the caller; extractsDescriptor stays null and
	 * extractsSizeBytes zero for a download.
	 */
	public class WorkbookExtractActionResult {
		public String extractsDescriptor;
		public File twbxFile;
		public long extractsSizeBytes;
		public String summary;
	}
	
	/**
	 * Datasource twin of WorkbookExtractActionResult; tdsxFile is a temp archive and the
	 * descriptor and size stay empty for a download.
	 */
	public class DatasourceExtractActionResult {
		public String extractsDescriptor;
		public File tdsxFile;
		public long extractsSizeBytes;
		public String summary;
	}

	/**
	 * Holds the state of one native session operation and reaches the service's collaborators as
	 * an inner class. The static transactional bodies come from VqlSessionActionBodies, which this
	 * class extends.
	 */
	class VqlSessionAction extends VqlSessionActionBodies {
		private User m_user = null;
		/**
		 * Set by the constructor or by createSession when it impersonates a positive user id;
		 * setSessionKeychain falls back to it when there is no user, and computeViewParams
		 * compares it with the user's id.
		 */
		private Integer m_impersonateUserId = null;
		private String m_cookieWorkgroupSessionId = null;
		/**
		 * Non-null only while this instance owns a session it created; closeSession destroys the
		 * session only then, so a wrapped, caller-supplied session is never destroyed here.
		 */
		private String m_vqlSessionId = null;
		private VQLSessionPtr m_vqlSession = null;
		/**
		 * Seconds; read only by createSession, so it takes effect only if set before the session
		 * is opened.
		 */
		private Integer m_timeout = null;
		private LanguageCode m_languageCode = null;
		private LocaleCode m_localeCode = null;
		/**
		 * Filled by setSessionKeychain and passed to every load and extract command; it stays null
		 * on paths that never set it, such as the data-server datasource path.
		 */
		private String m_sessionKeychain = null;
		/**
		 * When true, setSessionQueryCacheTS resets the query cache timestamp instead of refreshing
		 * cached data.
		 */
		private boolean m_isExtractAction = false;
		/**
		 * When true, throwOnError treats native warnings like errors and throws; otherwise it logs
		 * them.
		 */
		private boolean m_warningsAsErrors = false;

		/**
		 * No user, so language and locale come from the internationalization service's defaults.
		 */
		public VqlSessionAction() {
			initLanguageAndLocale();
		}

		/**
		 * Wraps a session opened elsewhere; m_vqlSessionId stays null, so closeSession on this
		 * instance leaves that session alone.
		 */
		public VqlSessionAction(VQLSessionPtr vqlSession, User user,
                          Integer impersonateUserId) {
			m_vqlSession = vqlSession;
			m_user = user;
			m_impersonateUserId = impersonateUserId;
			initLanguageAndLocale();
		}

		/**
		 * m_user is assigned before initLanguageAndLocale so the user's own language and locale
		 * are picked up.
		 */
		public VqlSessionAction(User user, String cookieWorkgroupSessionId) {
			m_user = user;
			m_cookieWorkgroupSessionId = cookieWorkgroupSessionId;
			initLanguageAndLocale();
		}

		public void setIsExtractAction(boolean isExtractAction) {
			m_isExtractAction = isExtractAction;
		}

		public void setWarningsAsErrors(boolean warningsAsErrors) {
			m_warningsAsErrors = warningsAsErrors;
		}

		/**
		 * Rejects null so createSession can always call getCode on the stored value.
		 */
		public void setLanguageCode(LanguageCode languageCode) {
			if (languageCode == null)
				throw new IllegalArgumentException("languageCode is null");
			m_languageCode = languageCode;
		}

		public void setLocaleCode(LocaleCode localeCode) {
			if (localeCode == null)
				throw new IllegalArgumentException("localeCode is null");
			m_localeCode = localeCode;
		}

		/**
		 * A user's system-user settings give the locale and language; without a user the service
		 * defaults apply. Constructors call this after assigning m_user, so the order of those two
		 * statements matters.
		 */
		private void initLanguageAndLocale() {
			if (m_user != null) {
				ISystemUser sysUser = SystemUserImpl.getISystemUser(m_user.getSystemUser());
				m_localeCode = new LocaleCode(m_userService.getLocaleForSystemUser(sysUser));
				m_languageCode = new LanguageCode(m_userService.getLanguageForSystemUser(sysUser));
			}
			else {
				m_localeCode = m_i18nService.getDefaultLocale();
				m_languageCode = m_i18nService.getDefaultLanguage();
			}
		}

		/**
		 * Destroys only a session this instance created; a failure while destroying is logged at
		 * debug level and swallowed. The fields are cleared in every case, so a second call does
		 * nothing.
		 */
		private void closeSession() {
			if (m_vqlSessionId != null) {
				try {
					m_nativeApiManager.getServer().DestroySession(m_vqlSessionId);
				}
				catch (Exception e) {
					m_logger.debug("Exception destroying session:" + m_vqlSessionId + " " + e.getMessage());
				}
				finally {
					m_vqlSessionId = null;
					m_vqlSession = null;
				}
			}
		}

		private File createTempFile(String prefix) throws IOException {
			File repoFile = File.createTempFile(prefix, ".tmp");
			return repoFile;
		}

		/**
		 * Deletes every orphan's database entry; for unshared orphans it also removes the stored
		 * extract. It then lists native extracts older than the "extract.unknown.holdoff" setting
		 * and reaps each one whose descriptor is not known to the extract service. The known set
		 * is read after the orphan entries above have been deleted.
		 */
		private void reapExtracts(ReapExtractsResult result) {
			IExtractService.IOrphanedExtracts orphans = m_extractService.getOrphans();

			m_logger.info("done fetching orphans");

			if (orphans != null) {
				for (Extract sharedOrphan : orphans.getSharedOrphans()) {
					m_logger.info("Deleting shared orphan  " + sharedOrphan.getDescriptor());
					m_extractService.deleteExtract(sharedOrphan);
				}
				for (Extract unsharedOrphan : orphans.getUnsharedOrphans()) {
					m_logger.info("Reaping orphan extract " + unsharedOrphan.getDescriptor());
					m_extractService.deleteExtract(unsharedOrphan);
					reapExtract(result, unsharedOrphan.getDescriptor());
				}
			}

			m_logger.info("fetching old extracts");

			List<String> oldDescriptors = m_extractsCommands.enumerateExtractsOlderThan(
         m_vqlSession, m_sessionKeychain, m_app.getInt("extract.unknown.holdoff"));

			m_logger.info("fetched old extracts");

			// A hash set gives constant-time membership checks while scanning the old descriptors.
			Set<String> knownDescriptors = Sets.newHashSet(m_extractService.getDescriptors());

			m_logger.info(String.format(
         "Number of old extracts: %d, Number of known extracts: %d",
         oldDescriptors.size(), knownDescriptors.size()));

			int numOldUnknownDescriptors = 0;
			for (String descriptor : oldDescriptors) {
				if (!knownDescriptors.contains(descriptor)) {
					numOldUnknownDescriptors++;
					m_logger.info("Reaping unknown extract " + descriptor);
					reapExtract(result, descriptor);
				}
			}
			m_logger.info("Number of old unknown extracts: " + numOldUnknownDescriptors);
		}

		/**
		 * The size is read before deleting so reaped or busy bytes can be credited. A
		 * DataSourceException whose message says the file is in use counts as busy; any other
		 * DataSourceException counts as an error and is kept as lastException. Other exceptions
		 * propagate, and if the size query itself fails the bytes stay zero.
		 */
		private void reapExtract(ReapExtractsResult result, String descriptor) {
			Long extractBytes = 0L;
			try {
				extractBytes = m_extractsCommands.getExtractsSize(m_vqlSession, m_sessionKeychain, descriptor);
				m_extractsCommands.deleteExtracts(m_vqlSession, m_sessionKeychain, descriptor);
				result.reapedCount++;
            result.reapedBytes += extractBytes;
        } catch (DataSourceException e) {
				// The leading (?s) lets the dots match newlines, so the phrase is found anywhere
				// in a multi-line native message.
				String busyPattern = ("(?s).*The process cannot access the file because it is being used by another process(?s).*");
				if (e.getMessage().matches(busyPattern)) {
					m_logger.info("Skipping extract " + descriptor + " because it's still busy");
					result.busyCount++;
					result.busyBytes += extractBytes;
				}
				else {
					m_logger.info("Failed to reap extract " + descriptor, e);
					result.errorCount++;
					result.lastException = e;
				}
        }
		}

		/**
		 * Loads the workbook in a session, matches each visible sheet that has a base sheet to a
		 * view by name, and for user-specific layouts writes a fresh thumbnail, stores it in the
		 * repository and points the view at the new repository data id. The workbook file and
		 * every thumbnail file are deleted in the finally block.
		 */
		private void refreshThumbnailsForWorkbook(Workbook workbook) throws Exception {
			List<File> deleteList = new ArrayList<>();
			try {
				File repoFile = m_workbookService.getWorkbookFile(workbook);
				newSessionWithWorkbook(repoFile.getAbsolutePath(), workbook, false, null, null, false);
				// The workbook file joins the delete list only after the load returns.
				deleteList.add(repoFile);

				SheetLocatorVector visibleSheets = m_vqlSession.GetSheetInfoModel().GetVisibleSheets();
				List<View> views = workbook.getViews();

				for (Object item : visibleSheets) {
					SheetLocator sheetLocator = (SheetLocator) item;

					// Skip sheets that have no base sheet.
					if (!m_vqlSession.HasBaseSheet(sheetLocator))
						continue;

					// Views are matched to visible sheets by name.
					View currentView = null;
					for (View view : views) {
						if (view.getName().equals(sheetLocator.Sheetname())) {
							currentView = view;
							break;
						}
					}

					if (currentView != null) {
						BaseSheetDoc baseSheet = m_vqlSession.GetBaseSheet(sheetLocator);
						// NewLayoutIfDoesntExist returns a pair whose second element is the layout
						// id used by every later layout call.
						String layoutId = m_vqlSession.NewLayoutIfDoesntExist(baseSheet).getSecond();
						DashboardImage layout = m_vqlSession.GetLayoutReference(layoutId);
						// Only user-specific thumbnails are regenerated.
						if (!isUserSpecific(layout)) {
							continue;
						}

						File tmpThumbFile = createTempFile("metadataThumbnailRefresh");
						deleteList.add(tmpThumbFile);
						// The final false writes the thumbnail without impersonated user
						// attributes.
						m_vqlSession.WriteThumbnail(tmpThumbFile.getAbsolutePath(), "image/png", layoutId, false);
						// Each thumbnail is stored under the sheet's name, and the returned id
						// replaces the view's earlier repository data id.
						Long repositoryDataId = m_repositoryService.insertFile(
							tmpThumbFile.getAbsolutePath(), sheetLocator.Sheetname());
                    currentView.setRepositoryDataId(repositoryDataId);
                    m_viewDao.persist(currentView);
					}

				}
			}
			finally {
				for (File file : deleteList) { file.delete(); }
			}
		}

		/**
		 * Builds one PublishViewParams for each visible sheet that has a base sheet, with a
		 * thumbnail file, names, sheet type, title, caption and fields. Example: with generic
		 * thumbnails allowed, user 5, impersonated user 9 and a user-specific layout, the generic
		 * resource thumbnail is written; any other case writes a rendered thumbnail.
		 */
		private List<PublishViewParams> computeViewParams(boolean allowThumbnailsForImpersonatedUser)
          throws Exception {
			List<PublishViewParams> viewParamsList = new ArrayList<PublishViewParams>();
			SheetLocatorVector sheetLocatorVector = m_vqlSession.GetSheetInfoModel().GetVisibleSheets();

         // True only when generic thumbnails are allowed and both ids exist and differ; with the
         // same user and impersonated id it is false.
         boolean writeUserSpecificThumbnails = allowThumbnailsForImpersonatedUser && 
            m_impersonateUserId != null && m_user != null && !m_impersonateUserId.equals(m_user.getId());

			for (Object item : sheetLocatorVector) {

				SheetLocator sheetLoc = (SheetLocator) item;
				if (!m_vqlSession.HasBaseSheet(sheetLoc))
					continue;
				BaseSheetDoc baseSheetDoc = m_vqlSession.GetBaseSheet(sheetLoc);
				String layoutId = m_vqlSession.NewLayoutIfDoesntExist(baseSheetDoc).getSecond();
				DashboardImage layout = m_vqlSession.GetLayoutReference(layoutId);
				// One temp file per sheet, whose path is handed out in thumbnailPath and not
				// deleted here.
				File tmpFile = File.createTempFile("metadataThumbnail", ".tmp");

				boolean computeUserSpecificThumbnails =    
               writeUserSpecificThumbnails && isUserSpecific(layout);

				if (computeUserSpecificThumbnails) {
					// if the view has user filters, write the generic user-specific thumbnail
					m_vqlSession.WriteResourceThumbnail(
						tmpFile.getAbsolutePath(), "image/png", "PNG_USER_SPECIFIC_THUMBNAIL");
				} else {
					boolean setImpersonatedUserAttributes = false;
					if (m_impersonateUserId != null) {
						// Without a user, -1 stands in for the user id, so any impersonated id
						// other than -1 sets the impersonated attributes; for example impersonated
						// id 9 and no user gives true.
						Integer userId = (m_user!=null) ? m_user.getId() : -1;
						setImpersonatedUserAttributes = !m_impersonateUserId.equals(userId);
					}
					m_vqlSession.WriteThumbnail(
						tmpFile.getAbsolutePath(), "image/png", layoutId, setImpersonatedUserAttributes);
				}

				SheetPublishMetadata sheetPublishMetadata = m_vqlSession.ComputeMetadata(layoutId);

				PublishViewParams viewParams = new PublishViewParams();
				viewParams.name = sheetLoc.Sheetname();

            // Use the published sheet name when there is one, otherwise the sheet's own name
				SheetLocator publishedSheetLocator = m_vqlSession.GetPublishedSheetLocatorFromCurrentSheetLocator(sheetLoc);
				if(publishedSheetLocator != null) {
					viewParams.publishedName = publishedSheetLocator.Sheetname();
				} else {
					viewParams.publishedName = sheetLoc.Sheetname();
				}

				// A storyboard check comes first, so a sheet reporting both storyboard and
				// dashboard is typed as "story".
				if (baseSheetDoc.IsStoryboard()) {
					viewParams.sheettype = "story";
				}
				else if (baseSheetDoc.IsDashboard()) {
					viewParams.sheettype = "dashboard";
				}
				else {
					viewParams.sheettype = "view";
				}
				viewParams.thumbnailPath = tmpFile.getAbsolutePath();
				viewParams.title = sheetPublishMetadata.getTitle();
				viewParams.caption = sheetPublishMetadata.getCaption();
				// Field names are joined with ", ", for example "Sales, Region".
				viewParams.fields = StringUtils.join(sheetPublishMetadata.getFields(), ", ");
				viewParamsList.add(viewParams);
			}
			return viewParamsList;
		}

		/**
		 * True as soon as any worksheet in the layout is user-specific; a layout with no
		 * worksheets yields false.
		 */
		private boolean isUserSpecific(DashboardImage layout) {
			WorksheetImageList wsiList = layout.GetAllViews();
			for (int j=0; j< wsiList.size(); j++) {
				WorksheetImagePtr wsi = wsiList.get(j);
				if (WorksheetUtils.IsUserSpecific(wsi.GetWorksheet())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Same scan as isUserSpecific, testing for transient data results instead.
		 */
		private boolean hasTransientDataResults(DashboardImage layout) {
			WorksheetImageList wsiList = layout.GetAllViews();
			for (int j=0; j< wsiList.size(); j++) {
				WorksheetImagePtr wsi = wsiList.get(j);
				if (WorksheetUtils.HasTransientDataResults(wsi.GetWorksheet())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Loads the view's workbook in a session, applies any customized view, checks that the
		 * sheet and layout exist, sets pixel ratio, link parameters, size and cache age, then
		 * writes PNG, CSV or PDF. Dashboards export through a copy of the dashboard's layout
		 * options, while single sheets export their first worksheet with its own options.
		 */
		private ExportViewToFileResult doExportAction(ExportViewToFileParams params) throws Exception {
			ExportViewToFileResult result = new ExportViewToFileResult();

			setupForExportAction(params);


			// Customized view attributes must be set after the workbook is loaded and before the
			// layout is built; when both cv and sv are set, cv wins.
			if (params.cv != null || params.sv != null) {
				String customizedViewText = null;
				if (params.cv != null) {
					customizedViewText = m_customizedViewService.getCustomizedViewText(params.cv);
					m_vqlSession.SetSheetAttribute(
						params.sheetLocator, "CURRENT_CUSTOM_VIEW_ID", params.cv.getId().toString());
				}
				else {
					// params.sv
					customizedViewText = params.sv.getBigText().getTxt();
				}
				m_vqlSession.SetAttribute(VQLSession.getAttrApplyCustomizedViews(), "true");
				m_vqlSession.SetSheetAttribute(
					params.sheetLocator, VQLSession.getAttrCVData(), customizedViewText);
			}
			// ExportViewException is thrown when the sheet named by the view is not in the loaded
			// workbook.
			if (!m_vqlSession.HasBaseSheet(params.sheetLocator))
				throw new ExportViewException("Sheet not found.");

	        // refresh cached data from the database when requested
			if(params.refreshData) {
				// Age zero forces a fresh query; otherwise the cache age is set from minDataTime
				// after sizing, further down.
				m_vqlSession.RefreshCachedData(0, true);
			}

			BaseSheetDoc baseSheetDoc = m_vqlSession.GetBaseSheet(params.sheetLocator);
			String layoutId = m_vqlSession.NewLayoutIfDoesntExist(baseSheetDoc).getSecond();
			if (!m_vqlSession.HasLayout(layoutId)) {
				throw new ExportViewException("Layout not found.");
			}
			DashboardImage layout = m_vqlSession.GetLayoutReference(layoutId);
            if (params.throwIfNotTransient && !hasTransientDataResults(layout)) {
                throw new NonTransientSheetException("Following sheet has no transient references:" + baseSheetDoc.GetName());
            }

			m_vqlSession.GetSessionContext().SetDevicePixelRatio(params.pixelRatio);

			// Non-empty query parameters are applied to the layout through ApplyLink with the
			// view's name before the port size is set.
			if(!Strings.isNullOrEmpty(params.queryParams)) {
				layout.ApplyLink("tsl", params.view.getName(), params.queryParams, "");
			}

			layout.SetPortSize(new TSize(params.width, params.height));
			if (!params.refreshData) {
				setSessionQueryCacheTS(params.minDataTime);
			}

			String fileName = params.file.getAbsolutePath();
			// Reported for every export type, since it depends only on the layout's worksheets.
			result.hasUserReferences = isUserSpecific(layout);

			if (layout.IsDashboard()) {
				// Works on a copy of the dashboard's layout options, so the overrides do not alter
				// the dashboard itself.
				VizLayoutOptions layoutOptions = setLayoutOptions(layout.GetDashboard().CopyVLO(), params.overrides);
				PointList collapsePoints = new PointList();
				switch (params.type) {
				case PNG: {
					layout.ExportImage(fileName, "image/png", new ArrayList<>(), collapsePoints, layoutOptions);
					break;
				}
				case CSV: {
					// A CSV export of a dashboard writes the data of the first worksheet in the
					// layout only; the world and the visual model are brought up to date before
					// the export.
					WorksheetImageList wsiList = layout.GetAllViews();
					WorksheetImagePtr wsi = wsiList.get(0);
					layout.EnsureWorldIsUpToDate();
					wsi.EnsureVisualModel();
					// The field separator is the native locale's list separator and rows end with
					// "\n".
					wsi.ExportData(fileName, "csv", NativeApi.L18N_GetListSeparator(), "\n");
					break;
				}
				case PDF: {
					layout.ExportPdf(fileName, new ArrayList<>(), collapsePoints, layoutOptions);
					break;
				}
				}
			}
			else {
				WorksheetImageList wsiList = layout.GetAllViews();
				WorksheetImagePtr wsi = wsiList.get(0);
				VizLayoutOptions options = setLayoutOptions(
                wsi.GetWorksheet().GetVizLayoutOptions(), params.overrides);
				switch (params.type) {
				case PNG: {
					// outExtent receives the exported image size, cx as width and cy as height,
					// which become the cropped size in the result.
					TSize outExtent = new TSize();
					wsi.ExportImage(fileName, "image/png", options, outExtent);
					result.croppedHeight = outExtent.getCy();
					result.croppedWidth = outExtent.getCx();
					break;
				}
				case CSV: {
					layout.EnsureWorldIsUpToDate();
					wsi.EnsureVisualModel();
					wsi.ExportData(fileName, "csv", NativeApi.L18N_GetListSeparator(), "\n");
					break;
				}
				case PDF: {
					wsi.ExportPdf(fileName, options);
					break;
				}
				}
			}

			return result;
		}

		/**
		 * Loads the workbook and writes a snapshot image of the sheet's layout at the params'
		 * width and height; unlike doExportAction it applies no customized view and does no sheet
		 * existence check.
		 */
		private void doExportSnapshot(ExportViewToFileParams params) throws Exception {
			setupForExportAction(params);

			BaseSheetDoc baseSheetDoc = m_vqlSession.GetBaseSheet(params.sheetLocator);
			String layoutId = m_vqlSession.NewLayoutIfDoesntExist(baseSheetDoc).getSecond();
			m_vqlSession.GetSessionContext().SetDevicePixelRatio(params.pixelRatio);
			m_vqlSession.WriteSnapshot(
				params.file.getAbsolutePath(), "image/png", layoutId, new TSize(params.width, params.height));
		}

		/**
		 * Same setup as doExportSnapshot but writes the layout's thumbnail, without impersonated
		 * user attributes.
		 */
		private void doExportThumbnail(ExportViewToFileParams params) throws Exception {
			setupForExportAction(params);
			BaseSheetDoc baseSheetDoc = m_vqlSession.GetBaseSheet(params.sheetLocator);
			String layoutId = m_vqlSession.NewLayoutIfDoesntExist(baseSheetDoc).getSecond();
			m_vqlSession.GetSessionContext().SetDevicePixelRatio(params.pixelRatio);
			m_vqlSession.WriteThumbnail(params.file.getAbsolutePath(), "image/png", layoutId,false);
		}

		/**
		 * Prefers the extract copy of the workbook and falls back to the plain copy. Timeout,
		 * language and locale are set before newSessionWithWorkbook because createSession reads
		 * them, so null language or locale in params throws IllegalArgumentException here. The
		 * temp file is deleted after the load, since the session has already read it.
		 */
		private void setupForExportAction(ExportViewToFileParams params) throws Exception {
			Workbook workbook = params.view.getWorkbook();
			Long repositoryDataId = workbook.getRepositoryExtractDataId();
			if (repositoryDataId == null) {
				repositoryDataId = workbook.getRepositoryDataId();
			}

			File wbRepoFile = File.createTempFile("exportRepoFile", ".tmp");
			try {
				m_repositoryService.getFile(wbRepoFile.getAbsolutePath(), repositoryDataId);
				setTimeout(params.timeout);
				setLanguageCode(params.language);
				setLocaleCode(params.locale);
				// userOverride true makes the session impersonate the requesting user rather than
				// the workbook's thumbnail user.
				newSessionWithWorkbook(wbRepoFile.getAbsolutePath(), workbook, true, params.minDataTime, null, false);
			}
			finally {
				wbRepoFile.delete();
			}
		}

		/**
		 * Clears watermark and overlay first, so null overrides leave neither. A watermark is
		 * added only when "vizqlserver.watermark.enable" is true: the unavailable resource or the
		 * logo, plus an optional margin. The play-button overlay follows showOverlay regardless of
		 * that setting, and the same options object is changed and returned.
		 */
		private VizLayoutOptions setLayoutOptions(
          VizLayoutOptions layoutOptions, ExportViewToFileParams.ExportOverrides params) {
			layoutOptions.SetShowWatermark("");
			layoutOptions.SetShowOverlay("");
			if(params != null) {
            if (m_app.getBool("vizqlserver.watermark.enable")) {
                if (params.watermarkUnavailable) {
                    layoutOptions.SetShowWatermark("PNG_WATERMARK_UNAVAILABLE");
                } else {
                    layoutOptions.SetShowWatermark("PNG_WATERMARK_LOGO");
                }
                if (params.watermarkMargin != null) {
                    layoutOptions.SetWatermarkMargin(params.watermarkMargin);
                }
            }
            if (params.showOverlay) {
                layoutOptions.SetShowOverlay("PNG_PLAY_BUTTON_OVERLAY");
            }
			}

			return layoutOptions;
		}


		/**
		 * For any action but Download, reads the session's extract descriptor and fails with a
		 * localized error when it is missing or empty, then looks up the extract size. Example: an
		 * empty descriptor after Upload uses the key "extracts.errors.nothing_to_upload". The
		 * summary is a space plus the native task summary for an incremental refresh and empty
		 * otherwise.
		 */
		private DatasourceExtractActionResult createDatasourceExtractActionResult(ExtractAction extractAction,
				                                          String datasourceName) {
			DatasourceExtractActionResult result = new DatasourceExtractActionResult();

			if (extractAction != ExtractAction.Download) {
				result.extractsDescriptor = m_extractsCommands.getExtractsID(m_vqlSession);
				if (result.extractsDescriptor == null || result.extractsDescriptor.isEmpty()) {
					String summary = m_localizedStrings.get("extracts.errors.title", m_languageCode);
					String details = m_localizedStrings.get("extracts.errors.nothing_to_" + extractAction.toString(),
													 m_languageCode, "Datasource", datasourceName);
					throw new RuntimeException(summary + "\n" + details);
				}
				result.extractsSizeBytes = m_extractsCommands.getExtractsSize(
          m_vqlSession, m_sessionKeychain, result.extractsDescriptor);
			}

			if (extractAction == ExtractAction.IncrementalRefresh) {
				result.summary = " " + m_extractsCommands.getExtractTaskSummary(m_vqlSession);
			}
			else
			{
				result.summary = "";
			}
			
			return result;
		}

		/**
		 * Workbook twin of createDatasourceExtractActionResult, with "Workbook" as the resource
		 * label in the error message.
		 */
		private WorkbookExtractActionResult createWorkbookExtractActionResult(ExtractAction extractAction,
                                                          String workbookName) {
			WorkbookExtractActionResult result = new WorkbookExtractActionResult();

			if (extractAction != ExtractAction.Download) {
				result.extractsDescriptor = m_extractsCommands.getExtractsID(m_vqlSession);
				if (result.extractsDescriptor == null || result.extractsDescriptor.isEmpty()) {
					String summary = m_localizedStrings.get("extracts.errors.title", m_languageCode);
					String details = m_localizedStrings.get("extracts.errors.nothing_to_" + extractAction.toString(),
													 m_languageCode, "Workbook", workbookName);
					throw new RuntimeException(summary + "\n" + details);
				}
				result.extractsSizeBytes = m_extractsCommands.getExtractsSize(
            m_vqlSession, m_sessionKeychain, result.extractsDescriptor);
			}

			if (extractAction == ExtractAction.IncrementalRefresh) {
				result.summary = " " + m_extractsCommands.getExtractTaskSummary(m_vqlSession);
			}
			else
			{
				result.summary = "";
			}
			
			return result;
		}

		/**
		 * Handles only Upload and Download; any other action throws IllegalArgumentException. The
		 * output archive is a temp file created up front and returned in the result; the upload
		 * goes through DataEngineWrapper with no datasource filter.
		 */
		private DatasourceExtractActionResult doNativeApiDatasourceExtractAction2(
               ExtractAction extractAction, String datasourceName, String tmpFile) throws Exception {
			File tdsxFile = File.createTempFile("DatasourceExtractAction" + extractAction.toString(), ".tmp");

			switch(extractAction) {
			case Upload: {
				DataEngineWrapper deWrapper;
				deWrapper = new DataEngineWrapper(m_vqlSession, m_sessionKeychain,
				                                  m_configurationSupportService.isFileStoreEnabled(),
				                                  m_app,
				                                  m_extractsCommands,
				                                  m_fileStoreSettings,
				                                  m_hostLocator,
				                                  m_fileStorePath,
				                                  null);
				deWrapper.uploadDatasourceExtracts(datasourceName, tmpFile, tdsxFile.getAbsolutePath());
				break;
			}
			case Download: {
				m_extractsCommands.downloadDatasourceExtracts(
            m_vqlSession, m_sessionKeychain, datasourceName, tmpFile, tdsxFile.getAbsolutePath());
				break;
			}
			default:
				throw new IllegalArgumentException("Unsupported extractAction: " + extractAction.toString());
			}

			// Built after the native step, so an upload that produced no extract fails here before
			// the caller stores anything.
			DatasourceExtractActionResult result = createDatasourceExtractActionResult(extractAction, datasourceName);
			result.tdsxFile = tdsxFile;

			return result;
		}

		/**
		 * Workbook twin of doNativeApiDatasourceExtractAction2; only Upload and Download are
		 * supported.
		 */
		private WorkbookExtractActionResult doNativeApiWorkbookExtractAction2(
               ExtractAction extractAction, String workbookName, String tmpFile, String publicAddress) throws Exception {
            File twbxFile = File.createTempFile("WorkbookExtractAction" + extractAction.toString(), ".tmp");

            switch(extractAction) {
            case Upload: {
            	DataEngineWrapper deWrapper;
            	deWrapper = new DataEngineWrapper(m_vqlSession, m_sessionKeychain,
            					  m_configurationSupportService.isFileStoreEnabled(),
            					  m_app,
            					  m_extractsCommands,
            					  m_fileStoreSettings,
            					  m_hostLocator,
            					  m_fileStorePath,
            					  null);
            	deWrapper.uploadWorkbookExtracts(workbookName, tmpFile, twbxFile.getAbsolutePath());
                break;
            }
            case Download: {
            	// The native download receives an empty string rather than null when no public
            	// address is given.
            	if (publicAddress == null)
            		publicAddress = "";
            	m_extractsCommands.downloadWorkbookExtracts(
                  m_vqlSession, m_sessionKeychain, workbookName, tmpFile, twbxFile.getAbsolutePath(), publicAddress);
            	break;
            }
            default:
            	throw new IllegalArgumentException("Unsupported extractAction: " + extractAction.toString());
            }

            WorkbookExtractActionResult result = createWorkbookExtractActionResult(extractAction, workbookName);
            result.twbxFile = twbxFile;

            return result;
        }

		/**
		 * Refreshes or increments the session's workbook extracts, passing
		 * allowedDatasourcesByName to DataEngineWrapper, then checks for a descriptor and for
		 * session errors and saves the workbook as a version-preserving archive in a new temp
		 * file. An active transaction is only logged, not refused. The temp file is deleted if
		 * saving fails.
		 */
		private WorkbookExtractActionResult doNativeApiWorkbookExtractAction(
          ExtractAction extractAction, String workbookName, long workbookSize,
          List<String> allowedDatasourcesByName) throws Exception {
			if (TransactionSynchronizationManager.isActualTransactionActive()) {
				m_logger.warn("Transaction during extract action not allowed: " + extractAction);
			}
			// The cache timestamp is reset before the refresh runs.
			m_vqlSession.ResetQueryCacheTimestamp();

			DataEngineWrapper deWrapper;
			deWrapper = new DataEngineWrapper(m_vqlSession, m_sessionKeychain,
                                      m_configurationSupportService.isFileStoreEnabled(),
                                      m_app,
                                      m_extractsCommands,
                                      m_fileStoreSettings,
                                      m_hostLocator,
                                      m_fileStorePath,
                                      allowedDatasourcesByName);

			switch (extractAction) {
			case FullRefresh: {
				deWrapper.refreshWorkbookExtracts();
				break;
			}
			case IncrementalRefresh: {
				deWrapper.incrementWorkbookExtracts(workbookSize);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unsupported extractAction: " + extractAction.toString());
			}
			}

			// The result is built before throwOnError, so a missing descriptor is reported ahead
			// of session errors or warnings.
			WorkbookExtractActionResult result = createWorkbookExtractActionResult(extractAction, workbookName);
			throwOnError("extracts.errors." + extractAction.toString(), "Workbook", workbookName);

			result.twbxFile = File.createTempFile("WorkbookExtractAction" + extractAction.toString(), ".tmp");
			// The flags are OR-ed bits asking for an archive that keeps the original file version.
			int saveFlags = VQLSession.SaveFlags.Save_Archive | VQLSession.SaveFlags.Save_PreserveVersion;
			try {
				m_vqlSession.SaveWorkbookFile(result.twbxFile.getAbsolutePath(), saveFlags);
			} catch(Exception e) {
				result.twbxFile.delete();
				throw e;
			}

			return result;
		}

		/**
		 * Datasource variant that also supports Append and Replace, both reading tmpFile as the
		 * source; an empty datasource list is passed to DataEngineWrapper. Any other action skips
		 * the native step and still goes on to build the result and save the archive.
		 */
		private DatasourceExtractActionResult doNativeApiDatasourceExtractAction(
          ExtractAction extractAction, String tmpFile, String datasourceName, long datasourceSize)
          throws Exception {
			if (TransactionSynchronizationManager.isActualTransactionActive()) {
				m_logger.warn("Transaction during extract action not allowed: " + extractAction);
			}
			m_vqlSession.ResetQueryCacheTimestamp();

			List<String> importDatasources = new ArrayList<String>();
			DataEngineWrapper deWrapper;
			deWrapper = new DataEngineWrapper(m_vqlSession, m_sessionKeychain,
                                      m_configurationSupportService.isFileStoreEnabled(),
                                      m_app,
                                      m_extractsCommands,
                                      m_fileStoreSettings,
                                      m_hostLocator,
                                      m_fileStorePath,
                                      importDatasources);

			switch (extractAction) {
			case FullRefresh: {
				deWrapper.refreshWorkbookExtracts();
				break;
			}
			case IncrementalRefresh: {
				deWrapper.incrementWorkbookExtracts(datasourceSize);
				break;
			}
			case Append: {
				deWrapper.appendWorkbookExtracts(tmpFile);
				break;
			}
			case Replace: {
				deWrapper.replaceWorkbookExtracts(tmpFile);
				break;
			}
			default:
				// Other actions are dealt with in doNativeApiDatasourceExtractAction2.
				break;
			}

			// As in the workbook variant, the descriptor check runs before throwOnError looks at
			// session errors and warnings.
			DatasourceExtractActionResult result = createDatasourceExtractActionResult(extractAction, datasourceName);
			throwOnError("extracts.errors." + extractAction.toString(), "Datasource", datasourceName);

			result.tdsxFile = File.createTempFile("DatasourceExtractAction" + extractAction.toString(), ".tmp");
			int saveFlags = VQLSession.SaveFlags.Save_Archive | VQLSession.SaveFlags.Save_PreserveVersion;
			try {
				m_vqlSession.SaveDataSourceFile(result.tdsxFile.getAbsolutePath(), datasourceName, saveFlags);
			} catch(Exception e) {
				result.tdsxFile.delete();
				throw e;
			}

			return result;
		}

		/**
		 * Passes the arguments, boxed in a closure, to the transaction aspect's around advice with
		 * the VqlSessionActionBodies.ajc$tjp_0 descriptor, so the persistence step runs in a
		 * REQUIRED transaction rolled back on any Exception.
		 */
		@Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
		@RequiresIndexUpdate
        private void updateDatasourceAfterExtractAction(
			IPendingItemsTracker tracker,
			Datasource datasource, ExtractAction extractAction,
			DatasourceExtractActionResult result, boolean skipQuotaCheck, Integer taskId,
			Integer userId) throws Exception {
			JoinPoint ajc$joinPoint = Factory.makeJP(VqlSessionActionBodies.ajc$tjp_0, this, this, new Object[] {tracker, datasource, extractAction, result, skipQuotaCheck, taskId, userId});
			AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VqlSessionService$VqlSessionAction$AjcClosure3(new Object[] {this, tracker, datasource, extractAction, result, skipQuotaCheck, taskId, userId, ajc$joinPoint}), VqlSessionActionBodies.ajc$tjp_0);
		}

		/**
		 * Same routing as updateDatasourceAfterExtractAction, using the ajc$tjp_1 descriptor.
		 */
		@Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
		@RequiresIndexUpdate
        private void updateWorkbookAfterExtractAction(IPendingItemsTracker tracker, Workbook workbook, ExtractAction extractAction,
                WorkbookExtractActionResult result, boolean skipQuotaCheck, Integer taskId,
                Integer userId) throws Exception {
            JoinPoint ajc$joinPoint = Factory.makeJP(VqlSessionActionBodies.ajc$tjp_1, this, this, new Object[] {tracker, workbook, extractAction, result, skipQuotaCheck, taskId, userId});
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VqlSessionService$VqlSessionAction$AjcClosure7(new Object[] {this, tracker, workbook, extractAction, result, skipQuotaCheck, taskId, userId, ajc$joinPoint}), VqlSessionActionBodies.ajc$tjp_1);
        }

		private long doGetExtractsSize(String extractsDescriptor) throws Exception {
			return m_extractsCommands.getExtractsSize(m_vqlSession, m_sessionKeychain, extractsDescriptor);
		}

		/**
		 * Adds an empty sheet to the session's workbook and returns its locator.
		 */
		private SheetLocator createSheet() {
			return m_vqlSession.NewSheet();
		}

		private void outputSessionTwb(File twbFile) throws Exception {
			m_vqlSession.SaveWorkbookFile(twbFile.getAbsolutePath(), VQLSession.SaveFlags.Save_Default);
		}

		private void setTimeout(Integer timeoutInSeconds) {
			m_timeout = timeoutInSeconds;
		}

		/**
		 * Picks whom to impersonate: the workbook's thumbnail user unless there is a user and
		 * either userOverride is set or no thumbnail user exists. Example: thumbnail user 7 and
		 * user 5 give 7, or 5 with userOverride; with neither, no one is impersonated. It then
		 * sets the keychain, session attributes, loads the file, checks for errors and sets the
		 * cache age.
		 */
		private void newSessionWithWorkbook(String twbPath, Workbook workbook, boolean userOverride, Date minDataTime,
				String keychainOverride, boolean ignoreMissingExtract) {
			Integer impersonateId = workbook.getThumbUserId();
			if (m_user != null && (userOverride || impersonateId == null)) {
				impersonateId = m_user.getId();
			}
			createSession(impersonateId);
			// The keychain must be set before the load, which reads m_sessionKeychain.
			setSessionKeychain(workbook.getSite(), workbook, keychainOverride);
			m_vqlSession.SetAttribute("WORKBOOK_NAME", workbook.getName());
			m_vqlSession.SetAttribute("BASE_URL", workbook.getRepositoryUrl());
			m_vqlSession.SetAttribute("IGNORE_MISSING_EXTRACTS", ignoreMissingExtract ? "1" : "0");
			m_vqlSession.LoadWorkbookFromFile(twbPath, m_sessionKeychain);
			// Errors always throw here; warnings throw only when m_warningsAsErrors is set.
			throwOnError("workbooks.messages.load_error", workbook.getName());
			setSessionQueryCacheTS(minDataTime);
		}

		/**
		 * Impersonates the user when one is present, builds the keychain without an override and
		 * loads the datasource file under its own name. The cache age is set with no minimum data
		 * time.
		 */
		private void newSessionWithDatasource(Datasource datasource, String tdsPath, boolean ignoreMissingExtract) {
			Integer impersonateId = null;
			if (m_user != null) {
				impersonateId = m_user.getId();
			}
			createSession(impersonateId);
			setSessionKeychain(datasource.getSite(), datasource);
			m_vqlSession.SetAttribute("BASE_URL", datasource.getRepositoryUrl());
			m_vqlSession.SetAttribute("IGNORE_MISSING_EXTRACTS", ignoreMissingExtract ? "1" : "0");
			m_vqlSession.NewDatasourceFromFile(datasource.getName(), tdsPath, m_sessionKeychain);
			throwOnError("datasources.messages.load_error", datasource.getName());
			setSessionQueryCacheTS(null);
		}

		/**
		 * Opens a session on the datasource published on the data server; no keychain is set and
		 * no cache age is applied.
		 */
		private void newSessionWithDataServerDatasource(Datasource datasource) throws Exception {
			Integer impersonateId = null;
			if (m_user != null) {
				impersonateId = m_user.getId();
			}
			createSession(impersonateId);
			m_vqlSession.NewDataSourceFromDataServer(datasource.getName(), datasource.getRepositoryUrl());
			throwOnError("datasources.messages.load_error", datasource.getName());
		}

		/**
		 * Uses the datasource name as BASE_URL, since there is no published resource yet, and
		 * returns the XML the session builds from the extract file.
		 */
		private String createDatasourceXMLFromExtractFile(String datasourceName, String tdePath) throws Exception {
			Integer impersonateId = null;
			if (m_user != null) {
				impersonateId = m_user.getId();
			}
			createSession(impersonateId);
			m_vqlSession.SetAttribute("BASE_URL", datasourceName);
			String tdsString = m_vqlSession.CreateDatasourceXMLFromExtractFile(datasourceName, tdePath);
			throwOnError("datasources.messages.load_error", datasourceName);
			return tdsString;
		}

		/**
		 * Any session error throws a RuntimeException whose message is the localized text for
		 * stringId, a newline and every error with its details. Example: error "E" with details
		 * "a" and "b" gives "E: a b ". Warnings are formatted as title and text and thrown only
		 * when m_warningsAsErrors is set, otherwise logged.
		 */
		private void throwOnError(String stringId, Object... args) {
			if (!m_vqlSession.GetErrors().isEmpty()) {
				String errors = "";
				for (Object item : m_vqlSession.GetErrors()) {
					DetailedErrorMsgPtr err = (DetailedErrorMsgPtr) item;
					errors = errors + err.GetError() + ": ";
					for (Object errDetail : err.GetDetailsVector()) {
						errors = errors + (String) errDetail + " ";
					}
				}
				String msg = m_localizedStrings.get(stringId, m_languageCode, args);
				throw new RuntimeException(msg + "\n" + errors);
			}
			if (!m_vqlSession.GetWarnings().isEmpty()) {
				String warnings = "";
				for (Object item : m_vqlSession.GetWarnings()) {
					WarningMsgPtr warn = (WarningMsgPtr) item;
					warnings = warnings + warn.GetTitle() + ": " + warn.GetText() + " ";
				}
				String msg = m_localizedStrings.get(stringId, m_languageCode, args);
				if (m_warningsAsErrors) {
					throw new RuntimeException(msg + "\n" + warnings);
				}
				m_logger.warn("VQLSessionService warnings ignored: " + msg + "\n" + warnings);
			}
		}

		/**
		 * Extract actions only reset the cache timestamp. Otherwise the allowed cache age in
		 * minutes comes from minDataTime (whole minutes since it, so 90 seconds ago gives 1), else
		 * from "vizqlserver.data_refresh", where "always" means 0, a number is used as is and
		 * anything else keeps the default. A negative result, such as from a future minDataTime,
		 * falls back to the default.
		 */
		private void setSessionQueryCacheTS(Date minDataTime) {
			if (m_isExtractAction) {
				m_vqlSession.ResetQueryCacheTimestamp();
				return;
			}
			// cache age in minutes; a negative value falls back to the default
			int defaultDelta = m_app.getInt("native_api.default_cache_timeout_minutes");
			int delta = defaultDelta;
			if (minDataTime != null) {
				long deltaMillis = System.currentTimeMillis() - minDataTime.getTime();
				// Integer division drops partial minutes before the long is narrowed to an int.
				delta = (int) (deltaMillis / 60000L);
			}
			else {
				String dataRefresh = m_app.getString("vizqlserver.data_refresh");
				if ("always".equalsIgnoreCase(dataRefresh)) {
					delta = 0;
				}
				else {
					try {
						delta = Integer.parseInt(dataRefresh);
					}
					catch (NumberFormatException e) {
						// keep the default
					}
				}
			}
			if (delta < 0) {
				delta = defaultDelta;
			}
			m_vqlSession.RefreshCachedData(delta, true);
		}

		private void setSessionKeychain(Site site, IPublishedResource resourceEmbedsCredentials) {
			setSessionKeychain(site, resourceEmbedsCredentials, null);
		}

		/**
		 * The viewer is the user when present, otherwise the impersonated id; a null site passes a
		 * null site id. The keychain service gets the resource, the viewer, the site and any
		 * override.
		 */
		private void setSessionKeychain(Site site, IPublishedResource resourceWithEmbeddedCredentials,
				String keychainOverride) {
			Integer viewerId = null;
			if (m_user != null) {
				viewerId = m_user.getId();
			}
			else {
				viewerId = m_impersonateUserId;
			}
			Integer siteId = (site == null ? null : site.getId());
			m_sessionKeychain = m_keychainService.getKeychainForVqlSessionService(
				resourceWithEmbeddedCredentials, viewerId, siteId, keychainOverride);
		}

		/**
		 * Opens and locks a native session named by the user's site and system-user names, empty
		 * strings when there is no user, and sets the session id, user id, query time limit,
		 * cookie, locale and language. A positive impersonateId sets the session user attributes
		 * and is remembered in m_impersonateUserId; any other non-null value is treated as a
		 * group, so -12 looks up group 12.
		 */
		private void createSession(Integer impersonateId) {
			String userName = "";
			String siteName = "";
			if (m_user != null) {
				userName = m_user.getSystemUser().getName();
				siteName = m_user.getSite().getName();
			}
			m_vqlSessionId = m_nativeApiManager.getServer().CreateSession(siteName, userName);
			m_vqlSession = m_nativeApiManager.getServer().LockSession(m_vqlSessionId);
			m_logger.info("Created session id:" + m_vqlSessionId);
			m_vqlSession.SetAttribute("SESSION_ID", m_vqlSessionId);
			if (m_user != null) {
				m_vqlSession.SetAttribute("USER_ID", m_user.getId().toString());
			}
			if (m_timeout != null) {
				ResourceLimits limits = new ResourceLimits(m_vqlSession.GetResourceLimits());
				// Seconds become milliseconds: a 300 second limit is stored as 300000.
				limits.setMaxQueryTimeMS(m_timeout * 1000);
				m_vqlSession.SetResourceLimits(limits);
			}
			setSessionAttrIfNotNull("USER_COOKIE", m_cookieWorkgroupSessionId);
			// Locale and language are never null here, because the constructors fill them and the
			// setters reject null.
			m_vqlSession.PresetLocale(m_localeCode.getCode());
			m_vqlSession.SetLanguage(m_languageCode.getCode());
			if (impersonateId != null) {
				if (impersonateId > 0) {
					m_impersonateUserId = impersonateId;
					IUser user = m_userService.getUserForId(impersonateId);
					m_vqlSession.SetAttribute("SESSION_USER", m_userService.getFullyQualifiedName(user));
					m_vqlSession.SetAttribute("SESSION_USERDISPLAY", user.getSystemUser().getFriendlyName());
					m_vqlSession.SetAttribute("SESSION_USER_SHORT_DOMAIN", m_userService.getShortDomainName(user));
					m_vqlSession.SetAttribute("SESSION_GROUPS", m_groupService.getGroupsString(user.getId()));
				}
				else {
					// non-positive ids stand for a group, given as the negated group id
					IGroup group = m_groupService.findGroupById(-impersonateId);
					m_vqlSession.SetAttribute("SESSION_GROUPS",
						group.getDomain().getName() + "\\" + group.getName());
				}
			}
		}

		/**
		 * Copies the attributes into a native option table and asks the session to test the
		 * connection, so a session must already be open.
		 */
		private boolean checkConnection(Map<String,String> connAttrs) {
			StringOptionTable attrs = new StringOptionTable();
			for (Map.Entry<String,String> attr : connAttrs.entrySet()) {
				attrs.put(attr.getKey(), attr.getValue());
			}
			return m_vqlSession.CheckConnection(attrs, true);
		}

		/**
		 * Returns the native keychain pair as two maps: connection attributes first, keychain
		 * attributes second.
		 */
		private Pair<Map<String,String>, Map<String,String>> createKeychainForAuthCode(String oAuthDsType,
				String authCode) {
			KeychainPair pair = OAuthSessionAction.CreateKeychainForAuthCode(m_vqlSession, oAuthDsType, authCode);
			Map<String,String> connAttrs = m_vqlServerService.stringOptionTableToMap(pair.getFirst());
			Map<String,String> keychainAttrs = m_vqlServerService.stringOptionTableToMap(pair.getSecond());
			return Pair.getPair(connAttrs, keychainAttrs);
		}

		/**
		 * Skips the attribute entirely when the value is null, so the session keeps any default
		 * for it.
		 */
		private void setSessionAttrIfNotNull(String key, String value) {
			if (key != null && value != null) {
				m_vqlSession.SetAttribute(key, value);
			}
		}

		/**
		 * The service this action belongs to; the woven bodies in VqlSessionActionBodies are static
		 * and reach the service's members through it.
		 */
		VqlSessionService ajc$outer() {
			return VqlSessionService.this;
		}
	}

	/**
	 * The woven bodies of VqlSessionAction's transactional methods. An inner class may not declare
	 * static members at this language level, so they live here and VqlSessionAction inherits them;
	 * the bodies reach the service's members through VqlSessionAction.ajc$outer().
	 */
	static class VqlSessionActionBodies {
		/**
		 * Join point describing updateDatasourceAfterExtractAction, filled by the static
		 * initializer below.
		 */
		private static JoinPoint.StaticPart ajc$tjp_0;
		/**
		 * Join point describing updateWorkbookAfterExtractAction.
		 */
		private static JoinPoint.StaticPart ajc$tjp_1;

		static {
			ajc$preClinit();
		}

		/**
		 * Locks the datasource row for writing and throws ConcurrentUpdateDuringRefreshException
		 * if it is gone, then merges the caller's copy. When "public.enabled" is false the size
		 * becomes archive length plus extract bytes, for example 2000 + 50000 = 52000, and the
		 * storage quota is checked unless skipped. The archive is stored under the repository URL
		 * plus "/extract" and deleted in the finally block; then the extract entry, timestamp,
		 * audit and UPDATE indexing follow.
		 */
		static final void updateDatasourceAfterExtractAction_aroundBody0(VqlSessionAction ajc$this, IPendingItemsTracker tracker, Datasource datasource, ExtractAction extractAction, DatasourceExtractActionResult result, boolean skipQuotaCheck, Integer taskId, Integer userId, JoinPoint ajc$joinPoint)
		{
		    try {
    			try {
    				Datasource locked = ajc$this.ajc$outer().m_datasourceDao.findById(datasource.getId(), LockModeType.PESSIMISTIC_WRITE);
    				if (locked == null) {
    					String summary = ajc$this.ajc$outer().m_localizedStrings.get("extracts.errors.refresh_summary", ajc$this.m_languageCode);
    					String details = ajc$this.ajc$outer().m_localizedStrings.get("extracts.errors.datasource_overwritten", ajc$this.m_languageCode);
    					throw new ConcurrentUpdateDuringRefreshException(summary + "\n" + details);
    				}
    				try {
    					datasource = ajc$this.ajc$outer().m_datasourceDao.merge(datasource);
    				} catch (OptimisticLockException e) {
    					// Wrapping the JPA exception in Spring's
    					// JpaOptimisticLockingFailureException, a subclass of
    					// ObjectOptimisticLockingFailureException, lets the refresh callers' catch
    					// blocks turn it into the overwritten error.
    					throw new JpaOptimisticLockingFailureException(e);
    				}
    				// Captured before the size is overwritten, so the quota check compares the new
    				// size with the old.
    				Long existingDatasourceSize = datasource.getSize();

    				long twbxSize = result.tdsxFile.length();
    				if (!ajc$this.ajc$outer().m_app.getBool("public.enabled")) {
    					datasource.setSize(twbxSize + result.extractsSizeBytes);
    				}
    				if (!skipQuotaCheck) {
    					ajc$this.ajc$outer().m_siteService.verifyStorageQuota(
                   datasource.getSize(), existingDatasourceSize, datasource.getSite(), ajc$this.m_languageCode);
    				}

    				String repositoryPath = datasource.getRepositoryUrl() + "/extract";
    				long did = ajc$this.ajc$outer().m_repositoryService.insertFile(result.tdsxFile.getAbsolutePath(), repositoryPath);
    				datasource.setRepositoryExtractDataId(did);

    				ajc$this.ajc$outer().m_logger.info("Storing to repository: " + repositoryPath + " repoExtractId:" + did +
                              " size:" + twbxSize + " (twb) + " + result.extractsSizeBytes +
                              " (guid=" + result.extractsDescriptor + ") = " + datasource.getSize());
    			}
    			finally {
    				// Runs even when storing fails, so the temp archive never outlives this call.
    				result.tdsxFile.delete();
    			}

    			ajc$this.ajc$outer().m_extractService.createExtractEntryForDatasource(result.extractsDescriptor, datasource);

    			Date time = new Date();
    			switch (extractAction) {
    			case FullRefresh:
    				datasource.setExtractsRefreshedAt(time);
    				ajc$this.ajc$outer().m_auditService.auditRefresh("Datasource", datasource.getId(), taskId, HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_FULL.id, userId, result.summary);
    				break;
    			case IncrementalRefresh:
    				datasource.setExtractsIncrementedAt(time);
    				ajc$this.ajc$outer().m_auditService.auditRefresh("Datasource", datasource.getId(), taskId, HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL.id, userId, result.summary);
    				break;
             case Append:
                datasource.setExtractsIncrementedAt(time);
                // Append and Replace are audited against the action's user rather than through the
                // refresh audit with a task id.
                ajc$this.ajc$outer().m_auditService.auditAppendToDatasourceExtract(UserImpl.getIUser(ajc$this.m_user), datasource);
                break;
             case Replace:
                datasource.setExtractsRefreshedAt(time);
                ajc$this.ajc$outer().m_auditService.auditReplaceDatasourceExtract(UserImpl.getIUser(ajc$this.m_user), datasource);
                break;
             default:
                break;
    			}
    			tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, datasource.getId());
		    } catch (Throwable thrown) {
		        throw rethrow$(thrown);
		    }
		}

		static final void updateDatasourceAfterExtractAction_aroundBody2(VqlSessionAction ajc$this, IPendingItemsTracker tracker, Datasource datasource, ExtractAction extractAction, DatasourceExtractActionResult result, boolean skipQuotaCheck, Integer taskId, Integer userId, JoinPoint ajc$joinPoint)
		{
			RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new VqlSessionService$VqlSessionAction$AjcClosure1(new Object[] {ajc$this, tracker, datasource, extractAction, result, skipQuotaCheck, taskId, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
		}

		/**
		 * Same locking, merge, sizing, quota check and storage as the datasource body, applied to
		 * the workbook. Any action other than FullRefresh is recorded as incremental, every view's
		 * updatedAt is set to the same time, and the workbook is queued for UPDATE_CHILDREN
		 * indexing.
		 */
		static final void updateWorkbookAfterExtractAction_aroundBody4(VqlSessionAction ajc$this, IPendingItemsTracker tracker, Workbook workbook, ExtractAction extractAction, WorkbookExtractActionResult result, boolean skipQuotaCheck, Integer taskId, Integer userId, JoinPoint ajc$joinPoint)
		{
		    try {
                try {
                    Workbook locked = ajc$this.ajc$outer().m_workbookDao.findById(workbook.getId(), LockModeType.PESSIMISTIC_WRITE);
                    if (locked == null) {
                        String summary = ajc$this.ajc$outer().m_localizedStrings.get("extracts.errors.refresh_summary", ajc$this.m_languageCode);
                        String details = ajc$this.ajc$outer().m_localizedStrings.get("extracts.errors.workbook_overwritten", ajc$this.m_languageCode);
                        throw new ConcurrentUpdateDuringRefreshException(summary + "\n" + details);
                    }
                    try {
                        workbook = ajc$this.ajc$outer().m_workbookDao.merge(workbook);
                    } catch (OptimisticLockException e) {
                        throw new JpaOptimisticLockingFailureException(e);
                    }
                    Long existingWorkbookSize = workbook.getSize();

                    long twbxSize = result.twbxFile.length();
                    if (!ajc$this.ajc$outer().m_app.getBool("public.enabled")) {
                        workbook.setSize(twbxSize + result.extractsSizeBytes);
                    }
                    if (!skipQuotaCheck) {
                        ajc$this.ajc$outer().m_siteService.verifyStorageQuota(
                            workbook.getSize(), existingWorkbookSize, workbook.getSite(), ajc$this.m_languageCode);
                    }

                    String repositoryPath = workbook.getRepositoryUrl() + "/extract";
                    long did = ajc$this.ajc$outer().m_repositoryService.insertFile(result.twbxFile.getAbsolutePath(), repositoryPath);
                    workbook.setRepositoryExtractDataId(did);

                    ajc$this.ajc$outer().m_logger.info("Storing to repository: " + repositoryPath + " repoExtractId:" + did +
                              " size:" + twbxSize + " (twb) + " + result.extractsSizeBytes +
                              " (guid=" + result.extractsDescriptor + ") = " + workbook.getSize());
                }
                finally {
                    result.twbxFile.delete();
                }

                ajc$this.ajc$outer().m_extractService.createExtractEntryForWorkbook(result.extractsDescriptor, workbook);

                // An update on the workbook should be reflected in its views.
                Date time = new Date();
                if (extractAction == ExtractAction.FullRefresh) {
                    workbook.setExtractsRefreshedAt(time);
                    ajc$this.ajc$outer().m_auditService.auditRefresh("Workbook", workbook.getId(), taskId, HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_FULL.id, userId, result.summary);
                }
                else {
                    workbook.setExtractsIncrementedAt(time);
                    ajc$this.ajc$outer().m_auditService.auditRefresh("Workbook", workbook.getId(), taskId, HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL.id, userId, result.summary);
                }
                // Touching every view gives the views the same update time as the workbook's
                // extract change.
                for (View view : workbook.getViews()) {
                    view.setUpdatedAt(time);
                }

                tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
		    } catch (Throwable thrown) {
		        throw rethrow$(thrown);
		    }
		}

		static final void updateWorkbookAfterExtractAction_aroundBody6(VqlSessionAction ajc$this, IPendingItemsTracker tracker, Workbook workbook, ExtractAction extractAction, WorkbookExtractActionResult result, boolean skipQuotaCheck, Integer taskId, Integer userId, JoinPoint ajc$joinPoint)
		{
			RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new VqlSessionService$VqlSessionAction$AjcClosure5(new Object[] {ajc$this, tracker, workbook, extractAction, result, skipQuotaCheck, taskId, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
		}

		/**
		 * Builds the two static join point descriptors from the method names, declaring class,
		 * parameter types and names, declared exceptions and return type of the two transactional
		 * methods.
		 */
		private static void ajc$preClinit() {
			Factory factory = new Factory("VqlSessionService.java", VqlSessionAction.class);
			ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateDatasourceAfterExtractAction", "com.elverel.model.workgroup.service.VqlSessionService$VqlSessionAction", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Datasource:com.elverel.model.workgroup.service.VqlSessionService$ExtractAction:com.elverel.model.workgroup.service.VqlSessionService$DatasourceExtractActionResult:boolean:java.lang.Integer:java.lang.Integer", "tracker:datasource:extractAction:result:skipQuotaCheck:taskId:userId", "java.lang.Exception", "void"), 1706);
			ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateWorkbookAfterExtractAction", "com.elverel.model.workgroup.service.VqlSessionService$VqlSessionAction", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.service.VqlSessionService$ExtractAction:com.elverel.model.workgroup.service.VqlSessionService$WorkbookExtractActionResult:boolean:java.lang.Integer:java.lang.Integer", "tracker:workbook:extractAction:result:skipQuotaCheck:taskId:userId", "java.lang.Exception", "void"), 1781);
		}
	}

	/** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
	    // The cast to the type parameter is erased, so the same throwable object is thrown as is;
	    // the RuntimeException return type only lets callers write throw rethrow$(...).
	    throw (T) thrown;
	}

	/**
	 * Builds the service's two static join point descriptors, for refreshThumbnailsForWorkbook and
	 * updateTaskFailureCount.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("VqlSessionService.java", VqlSessionService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshThumbnailsForWorkbook", "com.elverel.model.workgroup.service.VqlSessionService", "com.elverel.domain.search.IPendingItemsTracker:java.lang.Integer:java.lang.String:com.elverel.core.localization.LanguageCode", "tracker:siteId:parentWorkbookRepositoryUrl:languageCode", "java.lang.Exception", "void"), 464);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateTaskFailureCount", "com.elverel.model.workgroup.service.VqlSessionService", "java.lang.Integer:boolean", "taskId:resetConsecutiveFailureCount", "", "void"), 559);
	}
}
