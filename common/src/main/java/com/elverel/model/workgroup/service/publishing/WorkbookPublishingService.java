/*
 * Publishes a workbook file into a site. It turns incoming form, query and cookie maps into a
 * PublishWorkbookParams, checks them, and then, inside one transaction, creates or updates the
 * workbook record with its data connections, permissions, views, tags, schedules and keychains,
 * stores the file and queues image jobs. publishWorkbookFromExternalClient picks one of three
 * parsers, and two of them also prepare the keychain before publishWorkbook runs. publishWorkbook
 * keeps a fixed order: validate, resolve the project and lock, read the file's metadata, write and
 * flush the workbook, write the views, then store the file and check quota. The params object is
 * the shared state, and several steps change it in place.
 */
package com.elverel.model.workgroup.service.publishing;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.core.util.Pair;
import com.elverel.core.util.SimpleParams;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.Tag;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.IUserStorageQuota;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IAssetListItemDao;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IPermissionDao;
import com.elverel.model.workgroup.dao.IPersistenceContextDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IDataConnectionService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.service.ISheetImageService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.service.ITaggingService;
import com.elverel.model.workgroup.service.IViewOptionService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.ManagedKeychainService;
import com.elverel.model.workgroup.service.NoRightToEditViewOptionException;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.DomainSupportService;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.WorkbookMetaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose collaborators are all field-injected; no method assigns a field, so all
 * per-publish state travels in PublishWorkbookParams and local variables.
 */
@Service
public class WorkbookPublishingService implements IWorkbookPublishingService {
    /**
     * Limit on the workbook name, counted in Unicode characters through UnicodeUtils rather than
     * in UTF-16 chars.
     */
    public static final int WORKBOOK_NAME_MAX_CHARS = 255;
    /**
     * Limit on view names, also used by generateUniqueSheetId as the maximum length of a generated
     * sheet id including its numeric suffix.
     */
    public static final int VIEW_NAME_MAX_CHARS = 255;
    /**
     * Configuration key read with m_app.getInt when a description is checked; the value is a key,
     * not a length.
     */
    public static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";

    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    IApp m_app;
    @Autowired
    EncryptedAttributesService m_encryptedAttributesService;
    @Autowired
    ConfigurationSupportService m_configurationSupportService;
    @Autowired
    IRepositoryService m_repositoryService;
    @Autowired
    ILockService m_lockService;
    @Autowired
    IWorkbookDao m_workbookDao;
    @Autowired
    IViewDao m_viewDao;
    @Autowired
    IProjectDao m_projectDao;
    @Autowired
    IPermissionDao m_permissionDao;
    @Autowired
    IPermissionService m_permissionService;
    @Autowired
    ICustomizedViewDao m_customizedViewDao;
    @Autowired
    IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    @Autowired
    ISharedViewDao m_sharedViewDao;
    @Autowired
    IViewsStatDao m_viewsStatDao;
    @Autowired
    ICommentDao m_commentDao;
    @Autowired
    IUserService m_userService;
    @Autowired
    IDataConnectionDao m_dataConnectionDao;
    @Autowired
    IAssetListItemDao m_assetListItemDao;
    @Autowired
    ISiteService m_siteService;
    @Autowired
    ISubscriptionService m_subscriptionService;
    @Autowired
    PermissionsXmlParser m_permissionsXmlParser;
    @Autowired
    PublishingHelperService m_publishingHelperService;
    @Autowired
    WorkbookDeleter m_workbookDeleter;
    @Autowired
    LocalizedStrings m_localizedStrings;
    @Autowired
    IGroupService m_groupService;
    @Autowired
    IDomainService m_domainService;
    @Autowired
    VqlSessionService m_vqlSessionService;
    @Autowired
    VqlServerService m_vqlServerService;
    @Autowired
    IDataConnectionService m_dataConnectionService;
    @Autowired
    KeychainService m_keychainService;
    @Autowired
    IBackgroundJobService m_backgroundJobService;
    @Autowired
    ISchedulingService m_schedulingService;
    @Autowired
    ITaggingService m_taggingService;
    @Autowired
    ITagService m_tagService;
    @Autowired
    ITagDao m_tagDao;
    @Autowired
    ManagedKeychainService m_managedKeychainService;
    @Autowired
    ITaskDao m_taskDao;
    @Autowired
    IAuditService m_auditService;
    @Autowired
    IPersistenceContextDao m_persistenceContextDao;
    @Autowired
    IViewOptionService m_viewOptionService;
    @Autowired
    IKeychainEntryUsageDao m_keychainEntryUsageDao;
    @Autowired
    IUsageService m_usageService;
    @Autowired
    IGlobalSettingService m_globalSettingService;
    @Autowired
    ISheetImageService m_sheetImageService;
    @Autowired
    WebDataConnectorHelper m_webDataConnectorHelper;
    @Autowired
    IAuthorizationService m_authorizationService;
    @Autowired
    WorkbookFileStoringHandler m_workbookFileStoringHandler;

    @Override
    public Workbook publishWorkbookFromExternalClient(Map<String, String> queryParams, Map<String,
            String> formFields, Map<String, String> cookies, User user, String languageCode, String localeCode)
            throws Exception {

        // localeCode must be non-null; replaceFirst swaps only the first underscore, so "en_US"
        // becomes "en-US" and "zh_Hant_TW" becomes "zh-Hant_TW".
        LanguageCode language = new LanguageCode(languageCode);
        LocaleCode locale = new LocaleCode(localeCode.replaceFirst("_", "-"));

        // The REST flag is tested first, so a request with both rest_api=true and
        // compute_metadata=true takes the REST path; Boolean.parseBoolean yields false for any
        // value other than a case-insensitive "true".
        if (formFields.get("rest_api") != null && Boolean.parseBoolean(formFields.get("rest_api"))) {
            return publishWorkbookFromRestApi(new SimpleParams(queryParams), new SimpleParams(formFields),
                    new SimpleParams(cookies), user, language, locale);
        }
        if (Boolean.parseBoolean(formFields.get("compute_metadata"))) {
            return publishWorkbookFromTabcmd(new SimpleParams(queryParams), new SimpleParams(formFields),
                    new SimpleParams(cookies), user, language, locale);
        }
        // Default path: the client sent its own sheet metadata as sheetN_* form fields, so no
        // metadata is computed from the file.
        return publishWorkbookFromDesktop(new SimpleParams(queryParams), new SimpleParams(formFields),
                new SimpleParams(cookies), user, language, locale);

    }

    private Workbook publishWorkbookFromDesktop(SimpleParams queryParams, SimpleParams formFields,
                                                SimpleParams cookies, User user, LanguageCode language, LocaleCode locale)
            throws Exception {

        PublishWorkbookParams workbookParams = new PublishWorkbookParams();
        // Shared fields come first; the desktop and view parsers only add to the same params
        // object.
        parseSharedParams(queryParams, formFields, cookies, workbookParams);
        parseDesktopParams(formFields, workbookParams);
        parseViewParams(formFields, workbookParams);
        // A null tracker is passed to publishWorkbook on every external-client path.
        return publishWorkbook(null, workbookParams, user, language, locale);

    }

    private Workbook publishWorkbookFromTabcmd(SimpleParams queryParams, SimpleParams formFields,
                                               SimpleParams cookies, User user, LanguageCode language, LocaleCode locale)
            throws Exception {

        PublishWorkbookParams workbookParams = new PublishWorkbookParams();
        parseSharedParams(queryParams, formFields, cookies, workbookParams);
        parseTabcmdParams(formFields, workbookParams);
        // Set after parsing because no view fields are read on this path; the views are derived
        // from the file later by computeViewParams.
        workbookParams.computeMetadata = true;
        boolean discardKeychain = formFields.getBoolean("discard_keychain", false);
        // Must run after parseSharedParams, which supplies twbPath and the encrypted keychainData
        // this step consumes and then clears.
        processTabcmdKeychain(workbookParams, discardKeychain, user, language);
        return publishWorkbook(null, workbookParams, user, language, locale);

    }

    private Workbook publishWorkbookFromRestApi(SimpleParams queryParams, SimpleParams formFields,
                                                SimpleParams cookies, User user, LanguageCode language, LocaleCode locale)
            throws Exception {

        PublishWorkbookParams workbookParams = new PublishWorkbookParams();
        parseSharedParams(queryParams, formFields, cookies, workbookParams);
        // Shares the metadata-computing parser; it differs from publishWorkbookFromTabcmd only in
        // that credentials arrive as a plain credentials_keychain field instead of an encrypted
        // file.
        parseTabcmdParams(formFields, workbookParams);
        workbookParams.computeMetadata = true;
        boolean discardKeychain = formFields.getBoolean("discard_keychain", false);
        processRestApiKeychain(workbookParams, discardKeychain, formFields.get("credentials_keychain"), user, language);
        return publishWorkbook(null, workbookParams, user, language, locale);

    }

    /**
     * Maps null to an empty string so callers always get a non-null schedule list string.
     */
    private static String normalizeScheduleIdString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Package-visible and static, so it uses no injected service.
     */
    static void parseDesktopParams(SimpleParams formFields, PublishWorkbookParams workbookParams) {
        workbookParams.projectId = formFields.getInteger("project", null);
        // Because missing fields default to "", the desktop path always passes non-null schedule
        // ids, and createScheduledTasksForWorkbook therefore always clears existing refresh tasks
        // before recreating them.
        workbookParams.scheduleIds = normalizeScheduleIdString(formFields.getString("schedule_ids", ""));
        workbookParams.incrementalScheduleIds = normalizeScheduleIdString(
                formFields.getString("incremental_schedule_ids", ""));
    }

    private void parseTabcmdParams(SimpleParams formFields, PublishWorkbookParams workbookParams) {
        // This path names the project while the desktop path gives a numeric id;
        // verifyWorkbookParameters requires at least one of the two.
        workbookParams.projectName = formFields.get("project_name");
        workbookParams.oauthUsername = formFields.getString("oauth_username", null);
        workbookParams.embedOAuthCredential = formFields.getBoolean("embed_oauth_credential", false);
    }

    private void processTabcmdKeychain(PublishWorkbookParams workbookParams, boolean discardKeychain, User user,
                                       LanguageCode language)
            throws Exception {

        List<Map<String, String>> keychainAttrsList;
        try {
            // Reads, from the workbook file itself, the connection attributes the keychain must
            // cover; native failures are turned into the publishing exception type.
            keychainAttrsList = m_vqlServerService.getKeychainAttrsList(workbookParams.twbPath);
        } catch (TableauException exc) {
            throw m_publishingHelperService.convertTableauException(exc);
        }
        String credentialsKeychain = null;
        KeychainData keychainData = workbookParams.keychainData;
        if (keychainData != null) {
            // The encrypted keychain is verified before decrypting, so a malformed upload fails
            // here rather than inside decryptKeychain.
            m_publishingHelperService.verifyKeychainData(keychainData, language);
            credentialsKeychain = m_encryptedAttributesService.decryptKeychain(keychainData.keyModulus,
                    keychainData.keyExponent, keychainData.keychainKey, keychainData.encryptedKeychain);
        }
        processKeychain(keychainAttrsList, workbookParams, discardKeychain, credentialsKeychain, user, language);
    }

    private void processRestApiKeychain(PublishWorkbookParams workbookParams, boolean discardKeychain,
                                        String credentialsKeychain, User user, LanguageCode language)
            throws Exception {

        List<Map<String, String>> keychainAttrsList;
        try {
            keychainAttrsList = m_vqlServerService.getKeychainAttrsList(workbookParams.twbPath);
        } catch (TableauException exc) {
            throw m_publishingHelperService.convertTableauException(exc);
        }
        // credentialsKeychain may be null when the form has no credentials_keychain field; it is
        // passed on unchanged.
        processKeychain(keychainAttrsList, workbookParams, discardKeychain, credentialsKeychain, user, language);
    }

    /**
     * Builds two keychains from one source: the one stored with the workbook (passwords stripped
     * when discardKeychain is set) and computeMetadataKeychain, which keeps passwords and gains
     * OAuth and global credentials so the metadata computation can connect.
     */
    private void processKeychain(List<Map<String, String>> keychainAttrsList, PublishWorkbookParams workbookParams,
                                 boolean discardKeychain, String credentialsKeychain, User user, LanguageCode language)
            throws Exception {

        // Combines the file's connection attributes with any supplied credentials for this user
        // into the full keychain string.
        String completeKeychain = m_keychainService
                .createKeychainFromDataConnectionInfo(keychainAttrsList, credentialsKeychain, user.getId());

        String persistedKeychain;
        if (discardKeychain) {
            Keychain tempKeychain = new Keychain(completeKeychain);
            // Only the persisted copy loses its passwords; completeKeychain keeps them for
            // computing metadata during this publish.
            tempKeychain.deletePasswords();
            persistedKeychain = tempKeychain.getString();
            m_logger.info("Discarding credentials from keychain by deleting passwords for workbook " +
                    workbookParams.workbookName);
        } else {
            m_logger.info("Keeping credentials from keychain by holding on to passwords for workbook " +
                    workbookParams.workbookName);
            persistedKeychain = completeKeychain;
        }
        // Clearing keychainData while setting nonEncryptedKeychain is needed:
        // verifyWorkbookParameters rejects params that carry both, and the later processKeychain
        // overload then takes the plain string without decrypting.
        workbookParams.keychainData = null;
        workbookParams.nonEncryptedKeychain = persistedKeychain;

        if (workbookParams.oauthUsername == null) {
            workbookParams.computeMetadataKeychain = completeKeychain;
        } else {
            m_logger.debug("OAuth username found, looking for oauth credentials for workbook " +
                    workbookParams.workbookName);
            // With an OAuth username, credentials saved for that user must exist, otherwise
            // publishing stops with a localized error naming the username.
            workbookParams.oauthCredentials = m_keychainService
                    .getOAuthCredentials(workbookParams.oauthUsername, keychainAttrsList, user.getId());
            if (workbookParams.oauthCredentials == null) {
                throw new PublishingException(m_localizedStrings
                        .get("errors.publish.workbook.missing_oauth_credential", language,
                                workbookParams.oauthUsername));
            }
            workbookParams.computeMetadataKeychain = addUserOAuthCredentialsToPublishKeychain(completeKeychain,
                    workbookParams.oauthCredentials);
        }

        m_logger.debug("Adding global credential to support kerberos for workbook " +
                workbookParams.workbookName);
        // Global credentials are added to the compute-metadata keychain only, never to
        // persistedKeychain.
        Keychain keyChainWithGlobalCred = new Keychain(workbookParams.computeMetadataKeychain);
        m_keychainService.addGlobalCredentials(keyChainWithGlobalCred);
        workbookParams.computeMetadataKeychain = keyChainWithGlobalCred.getString();
    }

    // oauthCredentials correspond to the first connection in the keychain.
    private String addUserOAuthCredentialsToPublishKeychain(String keychainXml, Keychain oauthCredentials) {
        // Expects oauthCredentials to hold at least one connection, since get(0) fails on an empty
        // list. The credentials are rebuilt from their string form, so the publish-metadata-only
        // flag is set on that new Keychain object before it is merged into the parsed keychainXml.
        Keychain updated = new Keychain(keychainXml);
        Keychain oauthCredentialsCopy = new Keychain(oauthCredentials.getString());
        Map<String, String> connectionAttrs =
                Keychain.elementAttrsToMap(oauthCredentialsCopy.getConnections().get(0));
        oauthCredentialsCopy.changeConnectionAttribute(connectionAttrs, "publish-metadata-only", "yes");

        updated.mergeWith(oauthCredentialsCopy);
        return updated.getString();
    }

    private void parseSharedParams(SimpleParams queryParams, SimpleParams formFields, SimpleParams cookies,
                                   PublishWorkbookParams workbookParams)
            throws Exception {

        workbookParams.workbookName = formFields.get("name");
        workbookParams.description = formFields.get("description");
        workbookParams.noOverwrite = formFields.getBoolean("no_overwrite", false);
        workbookParams.displayTabs = formFields.getBoolean("tabs_allowed", false);
        // The form sends a deny flag, so it is inverted: a missing field means raw data access is
        // allowed.
        workbookParams.allowDataAccess = !formFields.getBoolean("deny_raw_data_access", false);
        workbookParams.tags = m_tagService.parseTags(formFields.get("tags"));
        workbookParams.impersonateUsername = formFields.get("impersonate_username");
        workbookParams.impersonateGroupname = formFields.get("impersonate_groupname");
        workbookParams.includeFiles = formFields.getBoolean("include-files", false);
        workbookParams.twbPath = formFields.get("twb");
        workbookParams.skipOAuthUsernameLookup = false;

        String permissionsXmlPath = formFields.get("permissions");
        if (permissionsXmlPath != null) {
            // The permissions field holds a file path; only view entries under
            // /permissions/views/view are read, with base permissions also taken from the parsed
            // result.
            workbookParams.parsedPermissionsData = m_permissionsXmlParser.parsePermissionsXml(permissionsXmlPath,
                    "/permissions/views/view");
        }

        // full_keychain and managed_keychain are paths to uploaded files whose contents are the
        // encrypted keychains; the RSA modulus and exponent come from the query string, not the
        // form.
        if (formFields.containsKey("full_keychain")) {
            KeychainData keychainData = new KeychainData();
            keychainData.keyModulus = queryParams.get("modulus");
            keychainData.keyExponent = queryParams.get("exponent");
            keychainData.keychainKey = formFields.get("full_keychain_key");
            keychainData.encryptedKeychain =
                    FileUtils.readFileToString(new File(formFields.get("full_keychain")), "UTF-8");

            // A managed keychain is read only when a full keychain is also present; on its own it
            // is ignored.
            if (formFields.containsKey("managed_keychain")) {
                keychainData.managedKeychainKey = formFields.get("managed_keychain_key");
                keychainData.managedEncryptedKeychain =
                        FileUtils.readFileToString(new File(formFields.get("managed_keychain")), "UTF-8");
            }

            workbookParams.keychainData = keychainData;
        }

        // host, xmlbase and the session cookie are not used here, but verifyWorkbookParameters
        // rejects the publish if any of them is null.
        workbookParams.host = queryParams.get("host");
        workbookParams.xmlbase = queryParams.get("xmlbase");
        workbookParams.workgroupSessionId = cookies.get("workgroup_session_id");
    }

    private void parseViewParams(SimpleParams formFields, PublishWorkbookParams workbookParams) {
        List<PublishViewParams> viewParamsList = new ArrayList<PublishViewParams>();
        int viewIndex = 0;
        // Sheets are read as sheet0_, sheet1_ and so on until the first missing index, so sheet0,
        // sheet1 and sheet3 yield two views and sheet3 is dropped.
        while (formFields.containsKey("sheet" + viewIndex + "_name")) {
            String paramSheetPrefix = "sheet" + viewIndex;

            PublishViewParams viewParams = new PublishViewParams();
            viewParams.name = formFields.get(paramSheetPrefix + "_name");
            // Desktop views are matched to existing views by their own name, since publishedName
            // equals name here.
            viewParams.publishedName = viewParams.name;
            viewParams.fields = formFields.get(paramSheetPrefix + "_fields");
            viewParams.title = formFields.get(paramSheetPrefix + "_title");
            viewParams.caption = formFields.get(paramSheetPrefix + "_caption");
            viewParams.sheettype = formFields.get(paramSheetPrefix + "_sheettype");
            viewParams.thumbnailPath = formFields.get(paramSheetPrefix + "_thumbnail");
            // Hidden sheets are kept in the list with isUnpublished set, and
            // createOrUpdateViewsAndAssociatedEntities skips them.
            viewParams.isUnpublished = formFields.getBoolean(paramSheetPrefix + "_hidden", false);
            viewParamsList.add(viewParams);

            ++viewIndex;
        }
        workbookParams.viewParamsList = viewParamsList;
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.REQUIRED)
    public Workbook publishWorkbook(IPendingItemsTracker tracker, PublishWorkbookParams workbookParams,
                                User user, LanguageCode language, LocaleCode locale)
            throws Exception {

        // Explicit null checks for the three arguments used immediately; tracker and locale are
        // not checked here.
        if (workbookParams == null || user == null || language == null) {
            throw new NullPointerException();
        }

        m_logger.info(String.format("Publishing workbook: %s", workbookParams.workbookName));
        // Updates made through this tracker are not indexed one by one; the whole workbook is
        // queued with UPDATE_CHILDREN at the end instead.
        final IPendingItemsTracker noOpTracker = new NoOpPendingItemsTracker();// nothing tracks these updates

        if (m_configurationSupportService.isPublic()) {
            // Runs before validation so the forced project name and dropped permissions are what
            // get checked.
            modifyWorkbookParamsForPublic(workbookParams, user);
        }
        verifyWorkbookParameters(workbookParams, language);

        // Deferring constraints lets rows that reference one another be written in any order
        // within the transaction, for example views and permissions before every referenced row is
        // flushed.
        m_persistenceContextDao.deferConstraints();

        final Site site = user.getSite();
        final Integer projectId = workbookParams.projectId;
        final String projectName = workbookParams.projectName;
        final String workbookName = workbookParams.workbookName;
        final String twbPath = workbookParams.twbPath;

        m_logger.info(String.format("Retrieving project: siteId=%d, id=%s, name=%s", site.getId(), projectId, projectName));
        final Project project = m_publishingHelperService.getProject(site, projectId, projectName, language);
        assert (project != null);
        m_publishingHelperService.verifyProjectPublishPermissions(project, UserImpl.getIUser(user), language);

        // The lock is keyed by site, project and workbook name and is taken before looking up the
        // existing workbook, so concurrent publishes of the same name do not both decide to create
        // it.
        m_lockService.lockOnWorkbookWithoutBlocking(site, project, workbookName);

        final Workbook existingWorkbook = m_workbookDao.findByProjectIdAndName(project.getId(), workbookName);
        Long existingSize = null;
        if (existingWorkbook != null) {
            m_logger.info(String.format("Found existing workbook to overwrite: id=%d", existingWorkbook.getId()));
            // Overwrite checks run only when a workbook with this name exists; noOverwrite is
            // passed in so that case can be refused.
            m_publishingHelperService
                    .verifyWorkbookPublishPermissions(existingWorkbook,
                            UserImpl.getIUser(user), workbookParams.noOverwrite, language);
            // Kept so the quota check later counts only the growth over the old file.
            existingSize = existingWorkbook.getSize();
        }

        // Check if this is a valid workbook from public
        if (m_configurationSupportService.isPublic()) {
            IUser iuser = UserImpl.getIUser(user);
            IUserStorageQuota userQuota = m_userService.getUserQuota(iuser);
            m_vqlServerService.validatePublicWorkbook(twbPath, iuser, userQuota, existingWorkbook);
        }

        if (user.getSystemAdminAuto()) {
            // System admins flagged for automatic membership are added to the site before anything
            // is written as their user.
            m_userService.ensureSiteMembership(tracker, user.getSystemUser().getId(), user.getSiteId());
        }

        if (workbookParams.keychainData != null) {
            if (workbookParams.keychainData.managedEncryptedKeychain != null &&
                    workbookParams.keychainData.managedKeychainKey != null) {
                KeychainData keychainData = workbookParams.keychainData;
                // Managed credentials are decrypted with the same key pair as the main keychain
                // but their own key, and merged into the site's managed keychain, not into this
                // workbook's keychain.
                String managedKeychain = m_encryptedAttributesService.decryptKeychain(keychainData.keyModulus,
                        keychainData.keyExponent, keychainData.managedKeychainKey, keychainData.managedEncryptedKeychain);
                m_managedKeychainService.mergeWithExisting(site, managedKeychain, language);
            }
        }

        // One timestamp is shared by the workbook and every new view so their first-published
        // times match.
        final Date publishDateUtc = new Date();

        WorkbookMetaInfo workbookMetaInfoFromTwb;
        try {
            workbookMetaInfoFromTwb = m_vqlServerService.getWorkbookMetaInfo(twbPath);
        } catch (TableauException exc) {
            throw m_publishingHelperService.convertTableauException(exc);
        }

        // Rejects files whose document version this server cannot open before any record is
        // written.
        m_vqlServerService.verifyVersionCompatibility(workbookMetaInfoFromTwb.getVersion(), language);

        ExtractAndDCInfoList dcInfoList = workbookMetaInfoFromTwb.getExtractAndDCInfoList();
        Set localWebdataconnectors = m_publishingHelperService.getLocalWebdataconnectors(dcInfoList);
        String defaultViewName = workbookMetaInfoFromTwb.getDefaultViewName();

        // Connection rules apply only to non-admins required to use extracts; the site's
        // live-connection whitelist flag is passed through.
        if (!user.isSystemAdmin() && user.getExtractsRequired()) {
            m_vqlServerService.validateWorkbookConnections(dcInfoList, language,
                    user.getSite().getLiveDBConnectionsWhitelistEnabled());
        }
        m_publishingHelperService.verifyDataServerDatasources(dcInfoList, site, workbookParams.workbookName, language);

        // Resolved before the workbook is written because the keychain is encrypted onto the
        // workbook record and used to build each data connection.
        String keychain = processKeychain(user.getId(), workbookParams, language);

        if (m_configurationSupportService.isWorkbookVersioningEnabled() && existingWorkbook != null
                && user.getSite().getVersionHistoryEnabled()) {
            // The revision of the previous file is saved under the service process user before the
            // entity is overwritten, while the old file is still current.
            IAuthenticatedUser actor = m_authorizationService.getAuthenticatedServiceProcessUser();
            m_workbookFileStoringHandler.saveWorkbookFileRevision(actor, existingWorkbook);
        }

        Workbook publishedWorkbook = createOrUpdateWorkbookAndAssociatedEntities(noOpTracker, tracker,
                workbookParams, workbookMetaInfoFromTwb, dcInfoList, site, project, user, existingWorkbook,
                publishDateUtc, keychain, language);

        List<PublishViewParams> viewParamsList = workbookParams.viewParamsList;
        if (workbookParams.computeMetadata) {
            try {
                // Needs publishedWorkbook, so it runs after the workbook is persisted; the result
                // replaces any view list from the form.
                viewParamsList = computeViewParams(twbPath, publishedWorkbook, user, workbookParams);
            } catch (TableauException exc) {
                throw m_publishingHelperService.convertTableauException(exc);
            }
        }

        try {
            List<View> existingViews = (existingWorkbook == null) ? null : existingWorkbook.getViews();
            createOrUpdateViewsAndAssociatedEntities(noOpTracker, tracker, site, publishedWorkbook,
                    viewParamsList, existingViews, publishDateUtc, defaultViewName,
                    workbookParams.parsedPermissionsData, workbookParams.tags, language);
        } finally {
            // Computed thumbnails are files made for this publish; they are deleted even when view
            // creation fails, and only after createOrUpdateView has inserted them into the
            // repository.
            if (workbookParams.computeMetadata) {
                for (PublishViewParams viewParams : viewParamsList) {
                    if (viewParams.thumbnailPath != null) {
                        File thumbFile = new File(viewParams.thumbnailPath);
                        thumbFile.delete();
                    }
                }
            }
        }

        // The file is stored only after the workbook and views are written, and the size it
        // records is what the quota check reads next.
        m_workbookFileStoringHandler.saveWorkbookFile(publishedWorkbook,workbookParams,dcInfoList,user,localWebdataconnectors);

        // A quota failure throws and, through rollbackFor Exception, undoes every record written
        // above.
        m_siteService.verifyStorageQuota(publishedWorkbook.getSize(), existingSize, site, language);

        // Both edits need the persisted workbook and its id, which is why they come after the file
        // is stored.
        keychain = m_keychainService.editKeychainForDataserverOnWorkbookPublish(
                publishedWorkbook, keychain, user.getId());

        m_keychainService.editKeychainForWebDataConnectorsOnPublish(publishedWorkbook, keychain, localWebdataconnectors);

        // Runs after the data connections are written, whose extract flags on the workbook decide
        // which tasks are cleared.
        createScheduledTasksForWorkbook(user, publishedWorkbook, workbookParams, site);

        processTabCmdCustomOAuthParams(workbookParams, user, publishedWorkbook, language);

        // A static image job is queued when any one of the three settings is on.
        if (m_app.getBool("wgserver.staticimages.upload") ||
                m_app.getBool("wgserver.staticimages.save") ||
                m_app.getBool("wgserver.staticimages.simplified_upload")) {
            queueJobToGenerateStaticImage(
                    publishedWorkbook, workbookParams.workgroupSessionId, user, language, locale, site);
        }
        if ( m_app.getBool("wgserver.staticimages.generate_snapshots")) {
            queueJobToGenerateSnapshotImages(publishedWorkbook);
        }

        auditPublishWorkbook(user, publishedWorkbook);

        m_logger.info(String.format("Successfully published workbook: %s", workbookName));
        // The workbook is queued for reindexing together with its children, which covers the
        // changes made through noOpTracker.
        tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, publishedWorkbook.getId());
        return publishedWorkbook;
    }

    private void processTabCmdCustomOAuthParams(PublishWorkbookParams workbookParams, User user,
            Workbook publishedWorkbook, LanguageCode language) {
        // Acts only when an OAuth username was given and its credentials have at least one
        // connection; the class and username of that first connection identify what to embed or
        // prompt for.
        if (!(Strings.isNullOrEmpty(workbookParams.oauthUsername) || workbookParams.oauthCredentials == null
                || workbookParams.oauthCredentials.getConnections().isEmpty())) {
            Element conn = workbookParams.oauthCredentials.getConnections().get(0);
            String dbClass = conn.attributeValue("class");
            String username = conn.attributeValue("username");
            // Embedding stores the user's saved credential with the workbook; otherwise viewers
            // are prompted for that connection class.
            if (workbookParams.embedOAuthCredential) {
                try {
                    m_keychainService
                            .embedOAuthUserKeychain(publishedWorkbook, user.getId(), username, dbClass);
                } catch (KeychainService.KeychainNotFoundException e) {
                    throw new PublishingException(
                            m_localizedStrings.get("errors.publish.workbook.missing_oauth_credential", language,
                                    username), e);
                }
            } else {
                m_keychainService.setPromptForOAuth(publishedWorkbook, dbClass);
            }
        }
    }

    private void applyViewOptionsToWorkbook(
            Workbook publishedWorkbook, Workbook existingWorkbook) throws MissingDataException, NoRightToEditViewOptionException
    {
        // An overwrite carries over the old workbook's view options; a new workbook inherits its
        // project's.
        if (existingWorkbook != null) {
            m_viewOptionService.transferViewOptionsToNewWorkbook(existingWorkbook, publishedWorkbook);
        } else {
            m_viewOptionService.copyViewOptionsFromProjectToWorkbook(publishedWorkbook.getProject(), publishedWorkbook);
        }
    }

    private void modifyWorkbookParamsForPublic(PublishWorkbookParams workbookParams, User user) {
        // Non-admins are always placed in a project named after their email, whatever they asked
        // for; admins only get that default when no project was named.
        if (user.isAdmin()) {
            if (workbookParams.projectId == null && workbookParams.projectName == null) {
                workbookParams.projectName = user.getEmail();
            }
        } else {
            workbookParams.projectId = null;
            workbookParams.projectName = user.getEmail();
        }
        workbookParams.calculateChecksum = true;
        // Permissions from the client are dropped, so the new-workbook path gives default
        // permissions and views copy the workbook's.
        workbookParams.parsedPermissionsData = null;
    }

    private void verifyWorkbookParameters(PublishWorkbookParams workbookParams, LanguageCode language) {
        if (workbookParams.projectId == null && workbookParams.projectName == null) {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }
        // host, xmlbase and workgroupSessionId are required, so a caller building params directly
        // must set them even though nothing here reads them.
        if (!(workbookParams.workbookName != null) || !(workbookParams.twbPath != null) ||
                !(workbookParams.host != null) || !(workbookParams.xmlbase != null) ||
                !(workbookParams.workgroupSessionId != null)) {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        String workbookName = workbookParams.workbookName;
        if (workbookName.isEmpty()) {
            throw new PublishingException(m_localizedStrings.get("errors.argument.workbook_name.empty", language));
        }
        // Example: a 256-character name exceeds the 255 limit and is rejected; the message
        // receives 256 (the limit plus one) as the first disallowed length.
        if (UnicodeUtils.getUnicodeCharacterCount(workbookName) > WORKBOOK_NAME_MAX_CHARS) {
            throw new PublishingException(
                    m_localizedStrings.get("errors.argument.workbook_name.too_long", language,
                            workbookName.length(), WORKBOOK_NAME_MAX_CHARS + 1, workbookName));
        }

        if (workbookParams.description != null) {
            // The trimmed description is written back into workbookParams, so it is the value
            // later stored on the workbook.
            workbookParams.description = workbookParams.description.trim();
            final int maxDescriptionLength = m_app.getInt(MAX_DESCRIPTION_LENGTH);
            if (UnicodeUtils.getUnicodeCharacterCount(workbookParams.description) > maxDescriptionLength) {
                throw new PublishingException(
                        m_localizedStrings.get("errors.argument.workbook_description.too_long", language,
                                workbookParams.description.length(), maxDescriptionLength + 1, workbookParams.description));
            }
        }

        File twbFile = new File(workbookParams.twbPath);
        // The workbook file must exist, be a regular file and be non-empty; all three cases share
        // one message.
        if (!twbFile.exists() || !twbFile.isFile() || twbFile.length() == 0) {
            throw new PublishingException(
                    m_localizedStrings.get("errors.argument.workbook_file.missing_or_empty", language));
        }

        // The three pairwise checks allow at most one of id, username and group name to be set.
        if ((workbookParams.impersonateId != null && workbookParams.impersonateUsername != null) ||
                (workbookParams.impersonateId != null && workbookParams.impersonateGroupname != null) ||
                (workbookParams.impersonateUsername != null && workbookParams.impersonateGroupname != null)) {
            m_logger.error("Cannot have more than 1 way of impersonation");
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        // Without a view list the views must be computed from the file; having neither leaves
        // nothing to publish.
        if (workbookParams.viewParamsList == null && !workbookParams.computeMetadata) {
            m_logger.error("view params or computeMetadata should be provided");
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        // Only one keychain source may be set; the metadata-computing paths clear keychainData for
        // this reason.
        if (workbookParams.keychainData != null && workbookParams.nonEncryptedKeychain != null) {
            m_logger.error("Cannot have both encrypted and unencrypted keychain data");
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        KeychainData keychainData = workbookParams.keychainData;
        if (keychainData != null) {
            m_publishingHelperService.verifyKeychainData(keychainData, language);
        }

        // A reduced twbx needs its extract descriptor; the check applies only when isReducedTwbx
        // is set.
        if (workbookParams.isReducedTwbx && workbookParams.extractsDescriptor == null) {
            m_logger.error("Reduced twbxs require extract descriptor");
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }
    }

    private Workbook createOrUpdateWorkbookAndAssociatedEntities(
            final IPendingItemsTracker noOpTracker,
            final IPendingItemsTracker tracker,
            final PublishWorkbookParams workbookParams,
            final WorkbookMetaInfo workbookMetaInfo,
            final ExtractAndDCInfoList dcInfoList,
            final Site site,
            final Project project,
            final User user,
            final Workbook existingWorkbook,
            final Date publishDateUtc,
            final String keychain, final LanguageCode language)
            throws Exception {
        // Persists the workbook row; the flush that follows writes it so its id can be used by the
        // data connection and permission rows below.
        Workbook workbook = createOrUpdateWorkbook(existingWorkbook, site, project, user, workbookParams,
                publishDateUtc, language, keychain, workbookMetaInfo.getVersion());

        m_persistenceContextDao.flush();

        // Data Sources //////////////////////////////////////////////////////////////////////////////////
        m_dataConnectionService.deleteByOwner(
                tracker, IDataConnection.OwnerType.Workbook, workbook.getId());

        for (int i = 0; i < dcInfoList.size(); ++i) {
            final ExtractAndDCInfo dcInfo = dcInfoList.get(i);
            final DataConnection dc = m_dataConnectionService.createDataConnectionForOwner(
                    IDataConnection.OwnerType.Workbook, workbook.getId(), site, keychain, dcInfo);
            String checkboxLabel = m_localizedStrings.get("labels.publish.embed_credentials", language);

            // The localized error embeds the label of the embed-credentials checkbox, so the
            // message can name the option the publisher must use.
            m_publishingHelperService.verifyBigQueryConnection(
                    dc, dcInfo, m_localizedStrings.get(
                            "errors.publish.workbook.bigquery_no_embedded_credentials", language, checkboxLabel));
        }

        ParsedPermissionsData parsedPermissionsData = workbookParams.parsedPermissionsData;
        if (parsedPermissionsData != null) {
            // Supplied permissions replace the workbook's existing ones rather than adding to
            // them.
            if (existingWorkbook != null) {
                m_permissionDao.deletePermissions(
                    IPermission.AuthorizableType.Workbook, Ints.asList(existingWorkbook.getId()));
            }
            m_publishingHelperService.applyPermissions(
                noOpTracker, workbook, parsedPermissionsData.getBasePermissions(), language);
        } else if (existingWorkbook == null) {

            IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();
            m_authorizationService.setDefaultPermissions(
                    serviceProcessUser, workbook.getSite().getId(), IResource.Type.WORKBOOK, workbook.getId(), project.getId());

        }

        // View options are handled only when the feature is enabled in configuration.
        if(m_configurationSupportService.isViewOptionsEnabled()) {
            applyViewOptionsToWorkbook(workbook, existingWorkbook);
        }

        return workbook;
    }

    private Workbook createOrUpdateWorkbook(
        final Workbook existingWorkbook,
        final Site site,
        Project project,
        final User user,
        final PublishWorkbookParams workbookParams,
        final Date publishDateUtc,
        final LanguageCode language,
        final String keychain, final String documentVersion)
        throws Exception {
    Workbook workbook = existingWorkbook;
    if (existingWorkbook == null) {
        m_logger.info("No workbook entity exists, creating a new one.");
        workbook = new Workbook();
        // New workbooks start at revision "1.0" and, with versioning on, content version 1.
        workbook.setRevision("1.0"); //$NON-NLS-1$
        if (m_configurationSupportService.isWorkbookVersioningEnabled()) {
            workbook.setContentVersion(1);
        }
        workbook.setFirstPublishedAt(publishDateUtc);

        // The repository URL is set only at creation; later publishes keep the same URL even if
        // the name changes.
        final String repositoryUrl = getUniqueRepositoryUrl(workbookParams.workbookName, site);
        workbook.setRepositoryUrl(repositoryUrl);
        workbook.setShareDescription(workbookParams.workbookName);

    } else {
        m_logger.info("Updating workbook entity with Id " + workbook.getId());
        workbook = existingWorkbook;
        if (m_configurationSupportService.isWorkbookVersioningEnabled()) {
            Integer contentVersion = workbook.getContentVersion();
            // A workbook created before versioning was enabled has no content version; its first
            // versioned overwrite is treated as version 2.
            if (contentVersion == null) {
                m_logger.debug("No content version on workbook record, we will set it to 2 for workbook Id "
                        + workbook.getId());
                workbook.setContentVersion(2);
            } else {
                // The increment happens inside the format argument, so this call is what raises
                // the value; for example 3 is logged and stored as 4.
                m_logger.debug(String.format("Incrementing content version to %d for workbook Id %s", ++contentVersion, workbook.getId()));
                workbook.setContentVersion(contentVersion);
            }
        }
        workbook.setRevision(m_publishingHelperService.incrementRevision(existingWorkbook.getRevision()));
    }

    // A missing description keeps the current one; an empty string clears it.
    if (workbookParams.description != null) {
        workbook.setDescription(workbookParams.description);
    }

    workbook.setSite(site);
    workbook.setProject(project);
    // Overwriting reassigns ownership to the publishing user.
    workbook.setOwner(user);
    workbook.setName(workbookParams.workbookName);
    workbook.setDisplayTabs(workbookParams.displayTabs);
    workbook.setDocumentVersion(documentVersion);

    final Integer impersonateId = getImpersonateId(site, workbookParams, language);
    // The thumbnail user is the impersonation id, null when none was given; groups arrive as
    // negative ids.
    workbook.setThumbUserId(impersonateId);

    // The keychain is stored encrypted on the workbook record.
    workbook.setEmbeddedAndAssetKey(m_encryptedAttributesService.encryptAttribute(keychain));

    m_workbookDao.persist(workbook);

    return workbook;
}


    private String processKeychain(final int userId, final PublishWorkbookParams workbookParams, final LanguageCode language)
            throws Exception {
        String keychain;
        // Precedence: a plain keychain, else the decrypted upload, else a new empty keychain; all
        // three then go through OAuth rectification for this user.
        if (workbookParams.nonEncryptedKeychain != null) {
            keychain = workbookParams.nonEncryptedKeychain;
        } else if (workbookParams.keychainData != null) {
            KeychainData keychainData = workbookParams.keychainData;
            keychain = m_encryptedAttributesService.decryptKeychain(keychainData.keyModulus, keychainData.keyExponent,
                    keychainData.keychainKey, keychainData.encryptedKeychain);
        } else {
            keychain = new Keychain().getString();
        }
        return m_publishingHelperService
                .rectifyKeychainOAuthConnections(userId, keychain, workbookParams.skipOAuthUsernameLookup, language);
    }

    private void createScheduledTasksForWorkbook(
        final User user,
        final Workbook workbook,
        final PublishWorkbookParams workbookParams,
        final Site site) {
        // Non-admins without the scheduling setting return here, so existing refresh tasks are
        // kept and no new ones are created.
        if (!user.isAdmin() && !m_globalSettingService.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING)) {
            m_logger.warn("User is not allowed to schedule data extract refreshes for workbook " + workbook.getId());
            return;
        }
        // BooleanUtils.isFalse is true only for Boolean.FALSE, so an unknown (null) extract flag
        // does not delete tasks on its own.
        if(workbookParams.scheduleIds != null || BooleanUtils.isFalse(workbook.getRefreshableExtracts())) {
            m_taskDao.deleteTasksByObjectAndTaskType(
                Task.ObjectType.Workbook,
                workbook.getId(),
                Task.TaskType.RefreshExtractTask);
        }
         // Same rule for incremental refresh tasks, driven by the incremental ids and the
         // incrementable flag.
         if(workbookParams.incrementalScheduleIds != null || BooleanUtils.isFalse(workbook.getIncrementableExtracts())) {
            m_taskDao.deleteTasksByObjectAndTaskType(
                    Task.ObjectType.Workbook,
                    workbook.getId(),
                    Task.TaskType.IncrementExtractTask);
         }
        // Called even when no ids were given, after any stale tasks were deleted above.
        m_schedulingService.createRefreshTasksForWorkbook(workbook, site, workbookParams.scheduleIds, workbookParams.incrementalScheduleIds);
    }

    private Integer getImpersonateId(final Site site, final PublishWorkbookParams workbookParams, final LanguageCode language) throws Exception {
        Integer impersonateId = null;
        // Precedence: an explicit id, then a user name, then a group name;
        // verifyWorkbookParameters already ensured at most one is set.
        if (workbookParams.impersonateId != null) {
            impersonateId = workbookParams.impersonateId;
        } else if (workbookParams.impersonateUsername != null) {
            final String impersonateUsername = workbookParams.impersonateUsername;
            DomainSupportService dss = new DomainSupportService(m_configurationSupportService, m_domainService);
            // The name may carry a domain; it is split into the user name and a domain id, and the
            // lookup is confined to this site.
            Pair<String, Integer> pair = dss.splitSysUserNameAndDomainId(impersonateUsername, false);
            final IUser user = m_userService.getUserByNameAndDomainId(pair.first, pair.second, site.getId());
            if (user == null) {
                throw new PublishingException(m_localizedStrings.get(
                    "errors.reportable.impersonation.user_not_found", language, impersonateUsername));
            }
            impersonateId = user.getId();
        } else if (workbookParams.impersonateGroupname != null) {
            final String impersonateGroupname = workbookParams.impersonateGroupname;
            try{
                final IGroup group = m_groupService.lookupByName(impersonateGroupname, site.getId());
                // Groups are stored as negated ids to tell them from users in the same column;
                // group 7 becomes -7.
                impersonateId = -(group.getId());
            } catch(NotFoundException e) {
                throw new PublishingException(m_localizedStrings.get(
                    "errors.reportable.impersonation.group_not_found", language, impersonateGroupname));
            }
        }

        return impersonateId;
    }

        /**
         * Computes the view params from the workbook file and marks every view as published.
         *
         * @param twbPath
         * @param workbook
         * @param user
         * @param workbookParams
         */
        List<PublishViewParams> computeViewParams(final String twbPath,
                        final Workbook workbook,
                        final User user,
                        final PublishWorkbookParams workbookParams) throws Exception {
                // The keychain with passwords, OAuth and global credentials is used here, not the
                // one stored on the workbook, along with the client's session id.
                List<PublishViewParams> viewParamsList = m_vqlSessionService.computeViewParams(twbPath, workbook, user,
                                workbookParams.computeMetadataKeychain, workbookParams.workgroupSessionId);
                for (final PublishViewParams viewParams : viewParamsList) {
                        viewParams.isUnpublished = false;
                }
                return viewParamsList;
        }


        private void createOrUpdateViewsAndAssociatedEntities(
            final IPendingItemsTracker noOpTracker,
            final IPendingItemsTracker tracker,
            final Site site,
            final Workbook workbook,
            final List<PublishViewParams> viewParamsList,
            final List<View> existingViews,
            final Date publishDateUtc,
            final String defaultViewName,
            final ParsedPermissionsData parsedPermissionsData,
            final Set<String> workbookTags,
            final LanguageCode language)
            throws Exception {
        // usedSheetIds starts with the ids of all existing views so that new views never reuse
        // one, even one belonging to a view deleted in this publish.
        ArrayList<String> usedSheetIds = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();
        HashSet<View> deletedViews = new HashSet<View>();
        Integer defaultViewIndex = null;

        if (existingViews != null) {
            // Every existing view starts as deleted; each view matched by name below is removed
            // from the set, and what remains is deleted after the loop.
            deletedViews.addAll(existingViews);
            List<Integer> existingViewIds = new ArrayList<Integer>();
            for (final View existingView : existingViews) {
                usedSheetIds.add(existingView.getSheetId());
                existingViewIds.add(existingView.getId());
            }
            // Sheet images of all existing views are removed up front, matched or not.
            m_sheetImageService.deleteAllWithViewIds(existingViewIds);
        }

        // Tags common to all existing views are carried over to the published views
        Set<String> existingViewsCommonTags = m_taggingService.getCommonTagNames(existingViews);
        Set<Tagging> newlyCreatedTaggings = Sets.newLinkedHashSet();

        // viewIndex counts only published views; it is zero-based, feeds the "sheetN" fallback id,
        // and becomes the one-based view index in createOrUpdateView.
        int viewIndex = 0;
        for (final PublishViewParams viewParams : viewParamsList) {
            verifyViewParameters(viewParams, language);

            // Published name is used to look up the existing view
            View existingView = getViewByName(existingViews, viewParams.publishedName);

            Boolean isUnpublished = viewParams.isUnpublished;
            // A null flag, possible only when the caller built the list itself, means: hide sheets
            // that are new in a republish of a workbook that already has views, and publish all
            // sheets of a new workbook.
            if (isUnpublished == null)
                isUnpublished = (existingViews != null && existingView == null);

            // Skipped sheets do not advance viewIndex, and an existing view with this name stays
            // in deletedViews and is deleted.
            if (isUnpublished)
                continue;

            deletedViews.remove(existingView);
            String sheetId;
            if (existingView != null) {
                // Matched views keep their sheet id, so their repository URLs stay stable across
                // publishes.
                sheetId = existingView.getSheetId();
            } else {
                sheetId = generateUniqueSheetId(viewParams.name, viewIndex, usedSheetIds);
            }

            View view = createOrUpdateView(existingView, site, workbook,
                    viewIndex, sheetId, viewParams, publishDateUtc);

            // Pick the first view with the same name as the default view of the workbook file.
            if (defaultViewIndex == null && view.getName().equals(defaultViewName)) {
                // Stores the one-based index; it stays null when no published view matches the
                // file's default view name.
                defaultViewIndex = view.getIndex();
            }

            // Flushed so the view row has an id before permissions and taggings refer to it.
            m_persistenceContextDao.flush();

            if (parsedPermissionsData != null) {
                applyPermissionsToView(noOpTracker, view, parsedPermissionsData, existingView, language);
            } else if (existingView == null) {
                // Without supplied permissions, new views copy the workbook's; existing views keep
                // theirs.
                m_permissionDao.copyPermissions(view, view.getWorkbook());
            }

            m_taggingService.addViewTaggingsWithoutRecordingUsage(noOpTracker, view, existingViewsCommonTags, site,
                    view.getOwner(), language);
            // Only workbook-level tag taggings are collected for usage recording; carried-over
            // common tags are added without it.
            if (!workbookTags.isEmpty())
            {
                newlyCreatedTaggings.addAll(m_taggingService.addViewTaggingsWithoutRecordingUsage(noOpTracker, view, workbookTags,
                        site, view.getOwner(), language));
            }

            Set<String> viewTags = Sets.newLinkedHashSet();
            viewTags.addAll(existingViewsCommonTags);
            viewTags.addAll(workbookTags);
            // The tag names stored on the view are the union of carried-over and workbook tags, in
            // insertion order.
            view.setTagNames(viewTags);
            usedSheetIds.add(view.getSheetId());
            views.add(view);

            ++viewIndex;
        }

        // Usage is recorded once per new tagging after all views exist, attributed to the workbook
        // owner.
        for (final Tagging tagging : newlyCreatedTaggings) {
            m_usageService.recordUsage(
                    UserImpl.getIUser(workbook.getOwner()),
                    new Tag(tagging.getTag())
            );
        }

        processDeletedViews(tracker, deletedViews);
        // The view list, default index and view count are replaced together so they agree.
        workbook.setViews(views);
        workbook.setDefaultViewIndex(defaultViewIndex);
        workbook.setViewCount(views.size());
    }

    private void processDeletedViews(IPendingItemsTracker tracker, HashSet<View> deletedViews) {
        // Subscriptions of the removed views and their customized views go first, before the views
        // are deleted.
        m_subscriptionService.deleteViewAndCustomizedViewSubscriptions(deletedViews);
        for( View deletedView : deletedViews) {
            m_workbookDeleter.deleteView(deletedView);
            // Remove the deleted view from the search index
            tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, deletedView.getId());
        }
    }

    private void verifyViewParameters(final PublishViewParams viewParams, final LanguageCode language) {

        // All six view fields are required; a missing one gives the generic internal-argument
        // error.
        if (!(viewParams.name != null) || !(viewParams.fields != null) || !(viewParams.title != null) ||
                !(viewParams.caption != null) || !(viewParams.sheettype != null) || !(viewParams.thumbnailPath != null)) {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        // Verify the worksheet name field
        String viewName = viewParams.name;
        // Empty names and names over 255 Unicode characters share the too-long message.
        if (viewName.isEmpty() || UnicodeUtils.getUnicodeCharacterCount(viewName) > VIEW_NAME_MAX_CHARS) {
            throw new PublishingException(
                    m_localizedStrings.get("errors.argument.worksheet_name.too_long", language,
                            viewName.length(), VIEW_NAME_MAX_CHARS + 1, viewName));
        }

        // Only the three sheet types "dashboard", "view" and "story" are accepted, matched
        // case-sensitively.
        if (!viewParams.sheettype.equals("dashboard") && !viewParams.sheettype.equals("view")
                && !viewParams.sheettype.equals("story")) {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }
    }

    private View createOrUpdateView(
        final View existingView,
        final Site site,
        final Workbook workbook,
        int viewIdx,
        final String sheetId,
        final PublishViewParams viewParams,
        final Date gmt) throws Exception {

    // The thumbnail file is copied into the repository on every publish, including for existing
    // views, and its id replaces the view's previous one.
    final long repoThumbId = m_repositoryService.insertFile(viewParams.thumbnailPath, viewParams.name);

    String viewTitle = viewParams.title;
    // A blank or whitespace-only title falls back to the sheet name.
    if (viewTitle == null || viewTitle.trim().isEmpty()) {
        viewTitle = viewParams.name;
    }

    View view = existingView;
    if (view == null) {
        view = new View();
        view.setRevision("1.0");
        view.setFirstPublishedAt(gmt);
    } else {
        view.setRevision(m_publishingHelperService.incrementRevision(existingView.getRevision()));
    }
    view.setName(viewParams.name);
    view.setTitle(viewTitle);
    // Stored one-based: the first published view has index 1.
    view.setIndex(viewIdx+1);
    view.setOwner(workbook.getOwner());
    view.setSite(site);
    view.setFields(viewParams.fields);
    view.setCaption(viewParams.caption);
    view.setRepositoryDataId(repoThumbId);
    view.setSheetType(viewParams.sheettype);
    view.setSheetId(sheetId);
    view.setState(View.State.active);
    // Example: workbook URL "sales" and sheet id "Overview" give "sales/sheets/Overview".
    view.setRepositoryUrl(workbook.getRepositoryUrl() + "/sheets/" + sheetId);
    view.setWorkbook(workbook);
    m_viewDao.persist(view);
    return view;
}

    private void applyPermissionsToView(IPendingItemsTracker tracker, View view,
                                        ParsedPermissionsData parsedPermissionsData,
                                        View existingView, LanguageCode language) {
        // The view's previous permissions are cleared before the parsed ones are applied.
        if (existingView != null) {
            m_permissionDao.deletePermissions(
                    IPermission.AuthorizableType.View, Ints.asList(existingView.getId()));
        }

        if (parsedPermissionsData != null) {
            // Permissions listed for this view, matched by its URL and name, win; otherwise the
            // base permissions apply. If neither list exists, nothing is applied after the delete
            // above.
            List<ParsedPermission> viewPermissions = parsedPermissionsData.getViewPermissions(
                    view.getRepositoryUrl(), view.getName());
            if (viewPermissions != null) {
                m_publishingHelperService.applyPermissions(tracker, view, viewPermissions, language);
            } else {
                List<ParsedPermission> basePermissions = parsedPermissionsData.getBasePermissions();
                if (basePermissions != null) {
                    m_publishingHelperService.applyPermissions(tracker, view, basePermissions, language);
                }
            }
        }
    }

    private void queueJobToGenerateStaticImage(Workbook workbook, String cookieWorkgroupSessionId,
                                               User user, LanguageCode language, LocaleCode locale, Site site) {
        Map<String, Object> opts = new HashMap<String, Object>();
        // The job receives the publisher's session id and user id along with the workbook id and
        // name.
        opts.put("workgroup_session_id", cookieWorkgroupSessionId);
        opts.put(":user_id", user.getId());
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateStaticImage);
        builder.setTitle(workbook.getName()).setSite(site).setLanguageCode(language).setLocaleCode(locale)
                .setArgs(workbook.getId(), workbook.getName(), opts);
        m_backgroundJobService.queueJob(builder.build());
    }

    private void queueJobToGenerateSnapshotImages(Workbook workbook) {
        // The snapshot job carries only the workbook id and name; no site, language or locale is
        // set on it.
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateSnapshot)
                .setTitle(workbook.getName()).setArgs(workbook.getId(), workbook.getName());
        m_backgroundJobService.queueJob(builder.build());
    }

    private void auditPublishWorkbook(User user, Workbook publishedWorkbook) {
        m_auditService.auditPublishWorkbook(UserImpl.getIUser(user), publishedWorkbook);
        // One audit entry for the workbook, then one per view in the list set during this publish.
        for (View view : publishedWorkbook.getViews()) {
            m_auditService.auditPublishView(UserImpl.getIUser(user), view);
        }
    }

    private View getViewByName(final List<View> views, final String viewName) {
        // Matching is exact and case-sensitive, and returns the first view with the name; a null
        // list returns null.
        assert(viewName != null);
        if (views == null) {
            return null;
        }
        for (View view : views) {
            if (viewName.equals(view.getName())) {
                return view;
            }
        }
        return null;
    }

    private String generateUniqueSheetId(final String viewName, final int viewIndex, final ArrayList<String> usedSheetIds) {
        assert(viewName != null && !viewName.isEmpty() && usedSheetIds != null);

        String sheetId;
        // The id comes from the URL-normalized view name, so two names that normalize alike
        // compete for the same id.
        sheetId = m_publishingHelperService.normalizeForUrl(viewName);

        // Sheet ID should not be an empty string; names can normalize to an empty string for the repository url
        if (sheetId.isEmpty()) {
            // Example: a name that normalizes to "" at zero-based index 2 gets the id "sheet2".
            sheetId = "sheet" + viewIndex;
        }

        if (!usedSheetIds.contains(sheetId)) {
            return sheetId;
        }

        String baseSheetId = sheetId;

        // Tries suffixes _1, _2 and so on, one more than the number of ids already in use;
        // "Overview" with "Overview" and "Overview_1" taken yields "Overview_2".
        for (int i = 1; i <= usedSheetIds.size() + 1; ++i) {
            String suffix = "_" + i;

            // Make sure the sheetId length doesn't go over the limit.
            if ((baseSheetId.length() + suffix.length()) > VIEW_NAME_MAX_CHARS) {
                // The base is cut so base plus suffix fits in 255; a 254-character base with "_1"
                // is cut to 253. The cut base is kept for the later, longer suffixes.
                baseSheetId = baseSheetId.substring(0, VIEW_NAME_MAX_CHARS - suffix.length());
            }

            sheetId = baseSheetId + suffix;

            assert(sheetId.length() <= VIEW_NAME_MAX_CHARS);
            if (!usedSheetIds.contains(sheetId)) {
                return sheetId;
            }
        }
        throw new RuntimeException("Internal server error.  Unexpected failure.");
    }

    private String getUniqueRepositoryUrl(final String name, final Site site) {
        // Unlike sheet ids, the first suffix here is _0: with "sales" taken the result is
        // "sales_0", then "sales_1". A name that normalizes to "" starts at "_0" and continues
        // with "_1".
        final String base = m_publishingHelperService.normalizeForUrl(name);
        String repo = base;
        Integer i = 0;
        if (repo.isEmpty()) {
            repo = "_" + 0;
            i = 1;
        }
        // Uniqueness is checked against workbooks in the same site only, one query per candidate.
        while (m_workbookDao.findByRepositoryUrl(repo, site.getId()) != null) {
            repo = base + "_" + i;
            i += 1;
        }
        return repo;

    }

}
