package com.elverel.model.workgroup.service.publishing;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;
import com.google.common.primitives.Ints;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.core.util.IpAddressUtils;
import com.elverel.core.util.ListUtil;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.LocalizableStringDetails;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.DatasourcePrecheckResultData;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.publishing.DatasourceFileStoringHandler;
import com.elverel.domain.exception.NativeException;
import com.elverel.domain.exception.PublishingConnectionCheckException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IPermissionDao;
import com.elverel.model.workgroup.dao.IPersistenceContextDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IDataConnectionService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.ITaggingService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.ManagedKeychainService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.WorkgroupErrorCode;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * Publishes datasources from desktop, tabcmd and REST API uploads, and updates extracts of
 * existing datasources. publishDatasource runs in one transaction that rolls back on any
 * Exception, so a failure after the entity is written, such as the sqlproxy or storage quota
 * check, undoes the whole publish.
 */
@Service
public class DatasourcePublishingService implements IDatasourcePublishingService
{
    /**
     * Join point for publishDatasource; it is filled once in the static initializer, and every
     * call builds its runtime join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Must run before publishDatasource can be called, because each call reads ajc$tjp_0.
        ajc$preClinit();
    }

    @SuppressWarnings("unused")
    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired IApp m_app;
    @Autowired PublishingHelperService m_publishingHelperService;
    @Autowired ILockService m_lockService;
    @Autowired IDatasourceDao m_datasourceDao;
    @Autowired EncryptedAttributesService m_encryptedAttributesService;
    @Autowired ConfigurationSupportService m_configurationSupportService;
    @Autowired IPermissionDao m_permissionDao;
    @Autowired IPermissionService m_permissionService;
    @Autowired VqlSessionService m_vqlSessionService;
    @Autowired IDataConnectionService m_dataConnectionService;
    @Autowired LocalizedStrings m_localizedStrings;
    @Autowired ISiteService m_siteService;
    @Autowired IUserService m_userService;
    @Autowired VqlServerService m_vqlServerService;
    @Autowired PermissionsXmlParser m_permissionsXmlParser;
    @Autowired ITagService m_tagService;
    @Autowired ITaggingService m_taggingService;
    @Autowired ISchedulingService m_schedulingService;
    @Autowired ITagDao m_tagDao;
    @Autowired KeychainService m_keychainService;
    @Autowired ManagedKeychainService m_managedKeychainService;
    @Autowired IAuditService m_auditService;
    @Autowired IPersistenceContextDao m_persistenceContextDao;
    @Autowired IKeychainEntryUsageDao m_keychainEntryUsageDao;
    @Autowired ITaskDao m_taskDao;
    @Autowired IGlobalSettingService m_globalSettingService;
    @Autowired IWorkbookDao m_workbookDao;
    @Autowired IAuthorizationService m_authorizationService;
    @Autowired com.elverel.domain.content.IDataConnectionService m_contentDataConnectionService;

    @Autowired DatasourceFileStoringHandler m_datasourceFileStoringHandler;

    // Maximum number of characters in the name of a data source.
    public static final int DATASOURCE_NAME_MAX_CHARS = 255;

    // Config key for the maximum length of a datasource description in characters.
    public static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";

    /**
     * Connection classes that never need credentials. An always-publishable connection of one of
     * these classes reports credentialsRequired as false, so checkConnection makes no live check
     * for it.
     */
    private static final Set<String> CREDENTIALS_NOT_REQUIRED_DATASOURCE_TYPE = Sets.newHashSet(
        new String[]{"dataengine", "bigquery"});
    /**
     * Updates an extract associated with an existing datasource TDE file on disk.
     *
     * @param datasourceName          The datasource name for which we update the extract.
     * @param projectName             The project name.
     * @param datasourceRepoUrl       The datasource repository URL. If given, the datasource name and
     *                                project name are taken from the datasource found by this URL.
     * @param updateMode              Specifies how to update the extract. Currently only supports: replace, append.
     * @param tdePath                 The path of the TDE file on disk.
     * @param cookieWorkgroupSessionId The workgroup session ID from the cookie.
     * @param user  The user updating the extract.
     * @param languageCode  The language code used for any user-facing strings.
     * @return The updated datasource object.
     * @throws Exception A generic top level exception.
     */
    @Override
    public Datasource updateExtract(String datasourceName, String projectName, String datasourceRepoUrl,
        String updateMode, String tdePath, String cookieWorkgroupSessionId, User user, String languageCode) throws Exception
    {
        LanguageCode lang = new LanguageCode(languageCode);

        // Determine if this updateMode is valid.
        VqlSessionService.ExtractAction extractAction;
        // updateMode must be non-null. Only the exact lowercase "append" and "replace" are
        // accepted; any other value is rejected with a localized error before any permission check
        // or lookup.
        if (updateMode.equals("append"))
        {
            extractAction = VqlSessionService.ExtractAction.Append;
        }
        else if (updateMode.equals("replace"))
        {
            extractAction = VqlSessionService.ExtractAction.Replace;
        }
        else
        {
            throw new PublishingException(
                m_localizedStrings.get("errors.publish.datasource_update_mode", lang, updateMode));
        }

        // Check the permissions.
        Site site = user.getSite();
        assert site == SessionSite.getSite();

        m_publishingHelperService.verifyInteractor(user, lang);

        // Look up the datasource, if URL was set. Otherwise, look up project and datasource by name.
        if (datasourceRepoUrl != null)
        {
            // When a repository URL is given it wins: the datasourceName and projectName arguments
            // are overwritten with the values of the datasource found, so those arguments may be
            // null in that case.
            m_logger.info(String.format("Finding datasource by datasourceRepoUrl:%s",
                    datasourceRepoUrl));
            Datasource datasourceTemp = m_datasourceDao.findByRepositoryUrl(datasourceRepoUrl, site.getId());
            // A URL not found on this site gets the same public message as a missing name below,
            // so callers see one response for both kinds of miss.
            if (datasourceTemp == null)
            {
                String publicMessage = m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", lang);
                String infoLog = m_localizedStrings.get("errors.permissions.publish.datasource.non_existent", lang,
                    datasourceRepoUrl);
                throw new PublishingPermissionDeniedException(publicMessage, infoLog);
            }
            datasourceName = datasourceTemp.getName();
            projectName = datasourceTemp.getProject().getName();
        }

        assert datasourceName != null;
        assert projectName != null;

        m_logger.info(String.format("Updating extract (%s) for site:%s, project:%s, datasource:%s",
            extractAction.toString(), site.getName(), projectName, datasourceName));

        // The project is resolved by name even when the datasource was found by URL, so the
        // publish permission is always checked on the datasource's current project.
        Project project = m_publishingHelperService.getProject(site, null, projectName, lang);
        assert project != null;

        m_publishingHelperService.verifyProjectPublishPermissions(project, UserImpl.getIUser(user), lang);

        // The lookup is by name within the project, also when the datasource was first found by
        // URL.
        Datasource datasource = m_datasourceDao.findByProjectIdAndName(project.getId(), datasourceName);

        if (datasource == null)
        {
            String publicMessage = m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", lang);
            String infoLog = m_localizedStrings.get("errors.permissions.publish.datasource.non_existent", lang,
                    datasourceName);
            throw new PublishingPermissionDeniedException(publicMessage, infoLog);
        }
        m_logger.info(String.format("Found existing datasource for update: id=%d", datasource.getId()));

        // The third argument is false, the position that carries noOverwrite when publishing, so
        // an extract update is checked as an allowed overwrite of the existing datasource.
        m_publishingHelperService.verifyDatasourcePublishPermissions(datasource, user, false, lang);

        try
        {
            m_vqlSessionService.updateExtractsForDatasource(datasource, extractAction, tdePath, user,
                cookieWorkgroupSessionId, lang);
        }
        catch (DataSourceException exc)
        {
            if (DataSourceException.Type.Unknown == exc.GetType())
            {
                String dse = exc.getMessage();
                // Only an Unknown-type error whose message contains "errno=32" becomes
                // WERR_EXTRACT_APPEND_FILE_ACCESS. Every other DataSourceException, including
                // Unknown ones without that text, goes through the generic conversion below.
                if (dse.contains("errno=32"))
                {
                    throw new NativeException(exc.GetTypeName(), exc, WorkgroupErrorCode.WERR_EXTRACT_APPEND_FILE_ACCESS);
                }
            }

            throw m_publishingHelperService.convertTableauException(exc);
        }
        catch (TableauException exc)
        {
            throw m_publishingHelperService.convertTableauException(exc);
        }

        m_logger.info(String.format("Successfully updated extract (%s) to datasource: %s",
            extractAction.toString(), datasourceName));
        return datasource;
    }

    /**
     * Parses the uploaded form data and publishes the datasource through the REST API,
     * tabcmd or desktop path, depending on the parameters.
     */
    @Override
    public Datasource publishDatasourceFromExternalClient
    (
        Map<String,String> opts,
        Map<String, String> params,
        Map<String,String> cookies,
        User user,
        String languageCode
    )
        throws Exception
    {
        LanguageCode lang = new LanguageCode(languageCode);

        // rest_api takes precedence over compute_metadata. Boolean.parseBoolean returns false for
        // null and for anything other than "true" (ignoring case), so a request with neither flag
        // takes the desktop path.
        if (params.get("rest_api") != null && Boolean.parseBoolean(params.get("rest_api")))
        {
            return this.publishDatasourceFromRestApi(opts, params, cookies, user, lang);
        }
        else if (Boolean.parseBoolean(params.get("compute_metadata")))
        {
            return this.publishDatasourceFromTabcmd(opts, params, cookies, user, lang);
        }
        else
        {
            return this.publishDatasourceFromDesktop(opts, params, cookies, user, lang);
        }
    }

    private Datasource publishDatasourceFromDesktop
    (
        Map<String, String> opts,
        Map<String, String> params,
        Map<String, String> cookies,
        User user,
        LanguageCode lang
    )
        throws Exception
    {
        // Get the uploaded form data and set up params.
        PublishDatasourceParams datasourceParams = new PublishDatasourceParams();

        // Parse the shared params and the desktop specific params
        parseSharedParams(opts, params, cookies, datasourceParams);
        parseDesktopParams(params, datasourceParams);

        // Publish the datasource
        return publishDatasource(null, datasourceParams, user, lang);
    }

    private Datasource publishDatasourceFromTabcmd
    (
        Map<String, String> opts,
        Map<String, String> params,
        Map<String, String> cookies,
        User user,
        LanguageCode lang
    )
        throws Exception
    {
        // Get the uploaded form data and set up params
        PublishDatasourceParams datasourceParams = new PublishDatasourceParams();

        // Parse the shared params and the tabcmd specific params
        parseSharedParams(opts, params, cookies, datasourceParams);
        // parseTabcmdParams sets a project name but no project id, so getProject resolves the
        // project by name.
        parseTabcmdParams(params, datasourceParams);

        // In the case of tabcmd we need to compute-metadata.
        datasourceParams.computeMetadata = true;

        // A TDE upload has no client TDS. publishDatasource builds one from the extract, and the
        // table caption is forced to the datasource name.
        if (datasourceParams.tdePath != null)
        {
            // For a TDE file, caption = datasource name and we always include a file.
            datasourceParams.caption = datasourceParams.datasourceName;
            datasourceParams.includeFiles = true;
        }

        // Publish the datasource
        return publishDatasource(null, datasourceParams, user, lang);
    }

    private Datasource publishDatasourceFromRestApi
    (
        Map<String, String> opts,
        Map<String, String> params,
        Map<String, String> cookies,
        User user,
        LanguageCode lang
    )
        throws Exception
    {
        // Get the uploaded form data and set up params
        PublishDatasourceParams datasourceParams = new PublishDatasourceParams();

        // Parse the shared params and the REST API specific params
        parseSharedParams(opts, params, cookies, datasourceParams);
        // The REST API reuses the tabcmd parser. It therefore also identifies the project by name
        // and reads "tde", "oauth_username" and "embed_oauth_credential".
        parseTabcmdParams(params, datasourceParams);

        // In the case of the REST API we need to compute-metadata.
        datasourceParams.computeMetadata = true;

        // Set the rest API keychain
        datasourceParams.restApiKeychain = params.get("credentials_keychain");

        if (datasourceParams.tdePath != null)
        {
            // For a TDE file, caption = datasource name and we always include a file.
            datasourceParams.caption = datasourceParams.datasourceName;
            datasourceParams.includeFiles = true;
        }

        // Publish the datasource
        return publishDatasource(null, datasourceParams, user, lang);
    }


    private void parseDesktopParams
    (
        Map<String, String> params,
        PublishDatasourceParams datasourceParams
    )
    {
        // "project" must hold an integer id. A missing or non-numeric value throws
        // NumberFormatException before anything is published.
        datasourceParams.projectId = Integer.parseInt(params.get("project"));
        datasourceParams.scheduleIds = params.get("schedule_ids");
        datasourceParams.incrementalScheduleIds = params.get("incremental_schedule_ids");
        datasourceParams.caption = params.get("caption");
        datasourceParams.discardKeychain = Boolean.parseBoolean(params.get("discard_keychain"));
        datasourceParams.checkConnection = Boolean.parseBoolean(params.get("check_connection"));
        // A non-null legacy keychain marks the datasource as not connectable. It becomes the
        // keychain only when no full keychain was uploaded.
        datasourceParams.pre70Keychain = params.get("ds_keychain");
    }

    private void parseTabcmdParams
    (
        Map<String, String> params,
        PublishDatasourceParams datasourceParams
    )
    {
        // A non-null "tde" path makes publishDatasource build the TDS from that extract, replacing
        // any "tds" path.
        datasourceParams.tdePath = params.get("tde");
        datasourceParams.projectName = params.get("project_name");
        datasourceParams.discardKeychain = Boolean.parseBoolean(params.get("discard_keychain"));
        datasourceParams.oauthUsername = params.get("oauth_username");
        datasourceParams.embedOAuthCredential = Boolean.parseBoolean(params.get("embed_oauth_credential"));
    }

    private void parseSharedParams
    (
        Map<String, String> opts,
        Map<String, String> params,
        Map<String, String> cookies,
        PublishDatasourceParams datasourceParams
    )
        throws Exception
    {
        datasourceParams.datasourceName = params.get("name");
        datasourceParams.description = params.get("description");
        datasourceParams.noOverwrite = Boolean.parseBoolean(params.get("no_overwrite"));
        datasourceParams.tags = m_tagService.parseTags(params.get("tags"));
        datasourceParams.tdsPath = params.get("tds");
        // Parsed for every client. The tabcmd and REST paths force it to true when a TDE is given.
        datasourceParams.includeFiles = Boolean.parseBoolean(params.get("include-files"));

        // Parse permissions XML.
        String permissionsXmlPath = params.get("permissions");
        // Only the datasource entries of the permissions XML are read. Without this parameter
        // parsedPermissionsData stays unset, so a new datasource gets default permissions and an
        // overwrite keeps its current ones.
        if(permissionsXmlPath != null)
        {
            ParsedPermissionsData permissionsData = m_permissionsXmlParser.parsePermissionsXml(permissionsXmlPath, "/permissions/datasources/datasource");
            datasourceParams.parsedPermissionsData = permissionsData;
        }

        // Use full keychains provided by client, if any.
        if (params.get("full_keychain") != null)
        {
            // "full_keychain" and "managed_keychain" are paths to uploaded files whose UTF-8
            // contents are the encrypted keychains. The modulus and exponent come from opts, not
            // params.
            KeychainData keychainData = new KeychainData();
            keychainData.keyModulus = opts.get("modulus");
            keychainData.keyExponent = opts.get("exponent");
            keychainData.keychainKey = params.get("full_keychain_key");
            keychainData.encryptedKeychain =
                FileUtils.readFileToString(new File(params.get("full_keychain")), "UTF-8");

            // A managed keychain is read only together with a full keychain; without
            // "full_keychain" the managed parameters are ignored.
            if (params.get("managed_keychain") != null)
            {
                keychainData.managedKeychainKey = params.get("managed_keychain_key");
                keychainData.managedEncryptedKeychain =
                   FileUtils.readFileToString(new File(params.get("managed_keychain")), "UTF-8");
            }

            datasourceParams.keychainData = keychainData;
        }
        datasourceParams.xmlbase = opts.get("xmlbase");
        datasourceParams.workgroupSessionId = cookies.get("workgroup_session_id");
    }

    /**
     * After validating the parameters provided by the client, either creates or updates the datasource, depending
     * on whether the datasource name is being used for an existing datasource in the given project or not.
     *
     * @param tracker                   The tracker for items that need to be indexed.
     * @param datasourceParams          Parameters for publishing the datasource.
     * @param user                      The user who is publishing the datasource.
     * @param language                  The language code used for any user-facing strings.
     * @return The created or updated datasource object.
     * @throws Exception A generic top level exception.
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @SuppressWarnings("deprecation")
    public Datasource publishDatasource(IPendingItemsTracker tracker,
                                        PublishDatasourceParams datasourceParams,
                                        User user,
                                        LanguageCode language)
        throws Exception
    {
        // Builds the join point from the arguments and hands the call to the transaction advice.
        // That advice runs the closure in a transaction that rolls back on any Exception.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, datasourceParams, user, language});
        return (Datasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourcePublishingService$AjcClosure3(new Object[] {this, tracker, datasourceParams, user, language, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * Performs the publish. The parameter, interactor and project permission checks, the name lock
     * and the overwrite permission check all come before any entity is created.
     */
    static final Datasource publishDatasource_aroundBody0(DatasourcePublishingService ajc$this, IPendingItemsTracker tracker, PublishDatasourceParams datasourceParams, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        try {
            // These arguments are dereferenced throughout and are rejected up front; tracker is
            // not checked here.
            if (datasourceParams == null || user == null || language == null)
            {
                throw new NullPointerException();
            }
            ajc$this.m_logger.info(String.format("Publishing datasource: %s", datasourceParams.datasourceName));
        
            // Tracker for the nested entity updates; indexing is requested below through the given tracker.
            IPendingItemsTracker noOpTracker = new NoOpPendingItemsTracker();

            // Check the permissions and ensure that the datasource request is valid.
            ajc$this.verifyDatasourceParameters(datasourceParams, language);
            ajc$this.m_persistenceContextDao.deferConstraints();

            Site site = user.getSite();
            assert site == SessionSite.getSite();

            ajc$this.m_publishingHelperService.verifyInteractor(user, language);

            ajc$this.m_logger.info(String.format("Retrieving project: siteId=%d, id=%s, name=%s",
                site.getId(), datasourceParams.projectId, datasourceParams.projectName));
            Project project = ajc$this.m_publishingHelperService.getProject(site, datasourceParams.projectId,
                datasourceParams.projectName, language);
            assert project != null;
            ajc$this.m_publishingHelperService.verifyProjectPublishPermissions(project, UserImpl.getIUser(user), language);

            // Taken before the lookup by name, so the existence check and the create-or-update
            // below happen under the lock for this site, project and name.
            ajc$this.m_lockService.lockOnDatasourceWithoutBlocking(site, project, datasourceParams.datasourceName);

            Datasource existingDatasource =
                ajc$this.m_datasourceDao.findByProjectIdAndName(project.getId(), datasourceParams.datasourceName);
            // Captured before the update, because createOrUpdateDatasource modifies this same
            // object. verifyStorageQuota compares the new size against it; the value is null for a
            // first publish.
            Long existingSize = null;

            if (existingDatasource != null)
            {
                ajc$this.m_logger.info(String.format("Found existing datasource to overwrite: id=%d, overwrite allowed=%b", 
                        existingDatasource.getId(), !datasourceParams.noOverwrite));
                // noOverwrite is passed on, so the overwrite decision is made together with the
                // permission check.
                ajc$this.m_publishingHelperService.verifyDatasourcePublishPermissions(existingDatasource,
                    user, datasourceParams.noOverwrite, language);
                existingSize = existingDatasource.getSize();
            }

            // If the system admin is publishing the datasource, add them to the site membership automatically.
            if (user.getSystemAdminAuto())
            {
                // Uses the caller's tracker rather than the no-op one.
                ajc$this.m_userService.ensureSiteMembership(tracker, user.getSystemUser().getId(), user.getSiteId());
            }

            // Determine if keychain data was supplied by the client.
            if (datasourceParams.keychainData != null)
            {
                // The managed keychain is merged into the site only when both the encrypted data
                // and its key are present. The merge happens inside this transaction, before the
                // datasource is written.
                if (datasourceParams.keychainData.managedEncryptedKeychain != null)
                {
                    if (datasourceParams.keychainData.managedKeychainKey != null)
                    {
                        KeychainData keychainData = datasourceParams.keychainData;
                        String managedKeychainStr =
                            ajc$this.m_encryptedAttributesService.decryptKeychain(
                                keychainData.keyModulus, keychainData.keyExponent,
                                keychainData.managedKeychainKey, keychainData.managedEncryptedKeychain);

                        // Merge the given managed keychain string with existing managed keychain data.
                        ajc$this.m_managedKeychainService.mergeWithExisting(site, managedKeychainStr, language);
                    }
                }
            }

            // Taken once at the start, so a new datasource's first-published time is when this
            // publish began.
            Date publishDateUtc = new Date();
            if (datasourceParams.tdePath != null)
            {
                // Create a temporary TDS.
                try
                {
                    // The generated TDS replaces tdsPath, so the TDS read below describes the
                    // extract file rather than any TDS the client sent.
                    File tdsFile = ajc$this.m_vqlSessionService.createDatasourceXMLFromExtractFile(datasourceParams.datasourceName,
                        datasourceParams.tdePath, user, datasourceParams.workgroupSessionId);
                    datasourceParams.tdsPath = tdsFile.getAbsolutePath();
                }
                catch (TableauException exc)
                {
                    throw ajc$this.m_publishingHelperService.convertTableauException(exc);
                }
            }

            // Read the extract and data connection info from the TDS.
            ExtractAndDCInfo dcInfo;
            try
            {
                dcInfo = ajc$this.m_vqlServerService.getDSExtractAndDCInfo(datasourceParams.tdsPath);
            }
            catch (TableauException exc)
            {
                throw ajc$this.m_publishingHelperService.convertTableauException(exc);
            }

            // Collect the local web data connectors used by the TDS.
            Set<String> localWebdataconnectors = ajc$this.m_publishingHelperService.getLocalWebdataconnectors(dcInfo);

            // Verify if this TDS version is compatible with VizPortal.
            ajc$this.m_vqlServerService.verifyVersionCompatibility(dcInfo.getVersion(), language);

            if (datasourceParams.tdePath != null)
            {
                // A TDE publish names the database after the datasource, regardless of the
                // uploaded file name; for example, "Sales" becomes "Sales.tde".
                dcInfo.setDBName(datasourceParams.datasourceName + ".tde");
            }


            // Users who are required to publish extracts have the connection validated against the
            // site's live-connection whitelist. System admins are exempt.
            if (!user.isSystemAdmin() && user.getExtractsRequired())
            {
                ajc$this.m_vqlServerService.validateDatasourceConnection(dcInfo, language,
                        user.getSite().getLiveDBConnectionsWhitelistEnabled());
            }

            if (datasourceParams.caption != null)
            {
                // Give the table in the TDE a pretty name.
                dcInfo.setCaption(datasourceParams.caption);
            }

            if (dcInfo.getName().isEmpty())
            {
                // Use the datasource name if the TDS has no name.
                dcInfo.setName(datasourceParams.datasourceName);
            }

            // Runs before createOrUpdateDatasourceAndAssociatedEntities changes
            // existingDatasource, so the stored version is the one being overwritten. Versioning
            // must be enabled both in configuration and on the site.
            if (ajc$this.m_configurationSupportService.isDatasourceVersioningEnabled() &&
                existingDatasource != null && user.getSite().getVersionHistoryEnabled())
            {
                // The file version is saved as the service process user, not the publishing user.
                IAuthenticatedUser actor = ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser();
                ajc$this.m_datasourceFileStoringHandler.saveDatasourceFileVersion(actor, existingDatasource);
            }

            // Process the keychain.
            String keychain = ajc$this.processKeychain(datasourceParams, user, dcInfo, language);

            // Validate the connection if the client requests it.
            // Note: this must be done before discarding keychain credentials.
            ajc$this.checkConnection(datasourceParams, dcInfo, keychain, user, language);

            // Discard passwords if requested by the user.
            if (datasourceParams.removeKeychainCredentials())
            {
                // Only passwords are removed. The remaining entries are still stored and still
                // used for the web data connector entries below.
                Keychain kc = new Keychain(keychain);
                kc.deletePasswords();
                keychain = kc.getString();
            }

            Datasource datasource  =
                ajc$this.createOrUpdateDatasourceAndAssociatedEntities(noOpTracker, datasourceParams, dcInfo, site,
                    project, user, existingDatasource, publishDateUtc, keychain, language);

            // Test that the dbclass is not sqlproxy.
            String dbClass = datasource.getDbClass();

            // Checked after the entity is written, so this throw relies on the transaction
            // rollback to undo the writes.
            if ("sqlproxy".equals(dbClass))
            {
                throw new PublishingException(ajc$this.m_localizedStrings.get("errors.publish.datasource.restricted", language, user));
            }

            // The quota check below reads datasource.getSize() after this call, and a failing
            // check rolls back the whole publish.
            ajc$this.m_datasourceFileStoringHandler.saveDatasourceFile(datasource, datasourceParams, dcInfo, user, localWebdataconnectors);

            // Make sure that we are not going over the site's quota.
            ajc$this.m_siteService.verifyStorageQuota(datasource.getSize(), existingSize, site, language);

            // Add keychain entries for web data connectors.
            ajc$this.m_keychainService.editKeychainForWebDataConnectorsOnPublish(datasource, keychain, localWebdataconnectors);

            // Schedule data extract refreshes if requested (available) by the user.
            ajc$this.createScheduledTasksForDatasource(user, datasource, datasourceParams, site);

            // Embed the OAuth credential or set a prompt for OAuth, if an OAuth username was given.
            ajc$this.processTabCmdCustomOAuthParams(datasourceParams, user, datasource, language);

            // Create audit record to log the datasource publish event.
            ajc$this.m_auditService.auditPublishDatasource(UserImpl.getIUser(user), datasource);

            ajc$this.m_logger.info(String.format("Successfully published datasource: %s", datasourceParams.datasourceName));

            // Workbooks that use this datasource, found by its id, are queued for reindexing along
            // with it.
            tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, datasource.getId());
            Collection<Integer> workbookIds = ajc$this.m_workbookDao.findByDatasourceId(datasource.getId());
            for (Integer id : workbookIds)
            {
                tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, id);
            }
        
            return datasource;
        } catch (Throwable thrown) {
            // Rethrown unchanged rather than wrapped, so callers and the rollbackFor rule see the
            // original exception type, checked exceptions included.
            throw rethrow$(thrown);
        }
    }

    /**
     * Wraps the publish closure with index-update tracking for the given tracker.
     */
    static final Datasource publishDatasource_aroundBody2(DatasourcePublishingService ajc$this, IPendingItemsTracker tracker, PublishDatasourceParams datasourceParams, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        return (Datasource) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourcePublishingService$AjcClosure1(new Object[] {ajc$this, tracker, datasourceParams, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Creates or updates a datasource entity and performs all operations that must be performed in a
     * transactional context regardless of whether we are creating or updating a datasource:
     *
     * - Creates the datasource entity and creates all other necessary entities related to the datasource.
     * - Saves the Datasource entity and all other objects we've created.
     */
    private Datasource createOrUpdateDatasourceAndAssociatedEntities(
            IPendingItemsTracker tracker,
            PublishDatasourceParams datasourceParams,
            ExtractAndDCInfo dcInfo,
            Site site,
            Project project,
            User user,
            Datasource existingDatasource,
            Date publishDateUtc,
            String keychain,
            LanguageCode language)
        throws Exception
    {
        String repositoryUrl;
        if (existingDatasource != null)
        {
            // If we are updating an existing datasource, its repository_url is set to a temporary
            // value during the update.
            repositoryUrl = "$temp$_" + UUID.randomUUID().toString();
        }
        else
        {
            // Unique within the site; getUniqueRepositoryUrl adds a numeric suffix on conflict.
            repositoryUrl = getUniqueRepositoryUrl(datasourceParams.datasourceName, site);
        }

        Datasource datasource = createOrUpdateDatasource(
            site, project, user, datasourceParams, repositoryUrl, dcInfo, publishDateUtc, keychain, existingDatasource);

        // Flushed so the datasource row is written before the data connection, permissions and
        // taggings that refer to its id.
        m_persistenceContextDao.flush();

        // Keeps the client's tag order and drops duplicate tag names.
        Set<String> datasourceTags = new LinkedHashSet<String>();

        // Collect the tags given by the client
        if (datasourceParams.tags != null)
        {
            datasourceTags.addAll(datasourceParams.tags);
        }

        DataConnection dc;
        // An overwrite replaces the datasource's data connection using the new keychain; a first
        // publish creates a connection owned by the datasource.
        if (existingDatasource != null)
        {
            dc = m_dataConnectionService.replaceDataConnectionForDatasource(
                datasource.getId(), keychain, dcInfo);
        }
        else
        {
            dc = m_dataConnectionService.createDataConnectionForOwner(
                IDataConnection.OwnerType.Datasource, datasource.getId(), site, keychain, dcInfo);
        }

        // Runs after the connection is stored; a failure rolls back everything written so far.
        m_publishingHelperService.verifyBigQueryConnection(dc, dcInfo,
            m_localizedStrings.get("errors.publish.datasource.bigquery_no_embedded_credentials", language));

        ParsedPermissionsData parsedPermissionsData = datasourceParams.parsedPermissionsData;
        // A permissions XML on an overwrite replaces all existing datasource permissions. Without
        // XML, an overwrite keeps its current permissions, and only a new datasource gets the
        // project defaults.
        if (parsedPermissionsData != null)
        {
            if (existingDatasource != null)
            {
                m_permissionDao.deletePermissions(
                    IPermission.AuthorizableType.Datasource,
                    Ints.asList(existingDatasource.getId()));
            }

            // Apply the permissions from the permissions XML.
            m_publishingHelperService.applyPermissions(tracker, datasource, parsedPermissionsData.getBasePermissions(), language);
        }
        else if (existingDatasource == null)
        {
            IAuthenticatedUser actor = m_authorizationService.getAuthenticatedServiceProcessUser();
            m_authorizationService.setDefaultPermissions(
                actor, site.getId(), IResource.Type.DATASOURCE, datasource.getId(), project.getId());
        }



        // Add the tags
        m_taggingService.addDatasourceTaggings(tracker, datasource, datasourceTags, site, user, language);
        // The returned entity carries the full set of tag names just applied.
        datasource.setTagNames(datasourceTags);

        return datasource;
    }

    /**
     * Creates or updates a Datasource entity object for a given datasource and persists it.
     */
    private Datasource createOrUpdateDatasource(
            Site site,
            Project project,
            User user,
            PublishDatasourceParams datasourceParams,
            String repositoryUrl,
            ExtractAndDCInfo dcInfo,
            Date publishDateUtc,
            String keychain,
            Datasource existingDatasource)
        throws Exception
    {
        Datasource datasource = existingDatasource;
        if (datasource == null)
        {
            // Create the new object.
            m_logger.info("No datasource entity exists, creating a new one.");

            datasource = new Datasource();
            // The revision starts at "1.0" and incrementRevision advances it on each overwrite.
            // The content version starts at 1 only when versioning is enabled.
            datasource.setRevision("1.0");

            if (m_configurationSupportService.isDatasourceVersioningEnabled())
            {
                datasource.setContentVersion(1);
            }

            datasource.setFirstPublishedAt(publishDateUtc);
            datasource.setRepositoryUrl(repositoryUrl);
        }
        else
        {
            m_logger.info("Updating datasource entity with Id " + datasource.getId());
            if (m_configurationSupportService.isDatasourceVersioningEnabled())
            {
                // Update contentVersion once we have a datasource record in the db.
                Integer contentVersion = datasource.getContentVersion();

                // If there is no content version on the record it must be version 2
                // since version 1 is initial Publication
                if (contentVersion == null)
                {
                    m_logger.debug("No content version on datasource record, we will set it to 2 for datasource Id " + datasource.getId());
                    datasource.setContentVersion(2);
                }
                else
                {
                    // For example, a stored content version of 3 becomes 4.
                    contentVersion++;
                    m_logger.debug(String.format("Incrementing content version to %d for datasource Id %s", contentVersion, datasource.getId()));
                    datasource.setContentVersion(contentVersion);
                }
            }

            datasource.setRevision(m_publishingHelperService.incrementRevision(existingDatasource.getRevision()));
        }

        datasource.setSite(site);
        datasource.setProject(project);
        // The owner becomes the publishing user, also on an overwrite.
        datasource.setOwner(user);

        datasource.setName(datasourceParams.datasourceName);
        datasource.setDescription(datasourceParams.description);
        datasource.setIsHierarchical(dcInfo.getIsHierarchical());
        // Only datasources published without a legacy keychain are marked connectable.
        datasource.setConnectable(datasourceParams.pre70Keychain == null);
        datasource.setDocumentVersion(dcInfo.getVersion());

        StringOptionTable connAttrs = dcInfo.getConnectionAttrs();
        // Class, database and table names come from the TDS connection attributes, so the sqlproxy
        // check after this call sees the uploaded class.
        datasource.setDbClass(connAttrs.get("class"));
        datasource.setDbName(connAttrs.get("dbname"));
        datasource.setTableName(connAttrs.get("tablename"));

        // Encrypt & store the embedded & asset keychains, if any.
        datasource.setEmbeddedAndAssetKey(
                m_encryptedAttributesService.encryptAttribute(keychain));

        // Save the datasource entity.
        m_datasourceDao.persist(datasource);

        return datasource;
    }

    /**
     * Processes the keychain associated to this datasource by looking at any client-passed parameters.
     *
     * @param datasourceParams The params that includes data submitted by the client.
     * @param user The user publishing the datasource.
     * @param dcInfo The extract and data connection info object.
     * @param language The language to look up externalized strings.
     * @return The rectified keychain, which fixes any OAuth keychain entries.
     * @throws Exception Throws an exception.
     */
    private String processKeychain(PublishDatasourceParams datasourceParams, User user, ExtractAndDCInfo dcInfo, LanguageCode language)
        throws Exception
    {
        // Sources in order of precedence: the uploaded encrypted keychain, the legacy keychain,
        // the REST API keychain, and otherwise an empty keychain.
        String keychain;
        if (datasourceParams.keychainData != null)
        {
            KeychainData keychainData = datasourceParams.keychainData;
            m_publishingHelperService.verifyKeychainData(keychainData, language);
            keychain = m_encryptedAttributesService.decryptKeychain(
                keychainData.keyModulus, keychainData.keyExponent,
                keychainData.keychainKey, keychainData.encryptedKeychain);
        }
        else if (datasourceParams.pre70Keychain != null)
        {
            keychain = datasourceParams.pre70Keychain;
        }
        else if (datasourceParams.restApiKeychain != null)
        {
            keychain = datasourceParams.restApiKeychain;
        }
        else
        {
            keychain = new Keychain().getString();
        }

        // tabcmd and REST publishes rebuild the keychain from the TDS keychain attributes,
        // starting from the keychain chosen above, for the publishing user.
        if (datasourceParams.computeMetadata)
        {
            // When computing metadata, build the keychain from the data connection info.
            List<Map<String, String>> keychainAttrsList = new ArrayList<Map<String, String>>();
            keychainAttrsList.add(m_vqlServerService.stringOptionTableToMap(dcInfo.getKeychainAttrs()));
            keychain = m_keychainService.createKeychainFromDataConnectionInfo(keychainAttrsList, keychain, user.getId());
        }

        // Applied to every source, including the empty keychain.
        keychain = m_publishingHelperService.rectifyKeychainOAuthConnections(user.getId(), keychain, false, language);
        return keychain;
    }

    /**
     * Returns normally when validation is skipped or succeeds; it throws only after a failed or
     * refused check.
     */
    void checkConnection(PublishDatasourceParams params,
                         ExtractAndDCInfo dcInfo,
                         String keychain,
                         User user,
                         LanguageCode language)
    {
        // There are several conditions in which connection validation is skipped:
        // 1. Connection validation is disabled in configuration.
        // 2. Client did not request validation.
        // 3. Datasource is an extract.
        if (!m_app.getBool("wgserver.publish.datasource.check_connection"))
        {
            m_logger.debug("wgserver.publish.datasource.check_connection is disabled, skipping checkConnection.");
            return;
        }
        else if (!params.checkConnection)
        {
            m_logger.debug("Skipping checkConnection, the client did not request it.");
            return;
        }
        else if (dcInfo.getExtractActive())
        {
            m_logger.debug("Skipping checkConnection for extract.");
            return;
        }

        // The precheck decides whether a live check is needed: only publishable connections that
        // need credentials are tested.
        DatasourcePrecheckResultData result = precheckDatasource(user, dcInfo);
        if (result.isPublishable() && result.isCredentialsRequired())
        {
            VqlSessionService.ConnectionCheckResult connectionResult =
                m_vqlSessionService.checkConnection(user, dcInfo, keychain);

            //certain datasources (e.g. bigquery) can fail the connection check, but should be allowed to be published
            if ("bigquery".equals(dcInfo.getConnectionAttrs().get("class")))
            {
                m_logger.debug("Skipping checkConnection for BigQuery connection.");
                return;
            }

            // Throw if the connection failed
            Map<String,String> connectionDetails = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
            if (!connectionResult.success)
            {
                m_logger.info(String.format("Error connecting to data source.\r\nConnection details: %s\r\nErrors: %s",
                	connectionDetails.toString(), Joiner.on("\r\n").join(connectionResult.errors)));
                
                throw new PublishingConnectionCheckException(connectionDetails, connectionResult.exceptionTypeName, connectionResult.errors);
            }
            else
            {
                m_logger.debug("Connected to data source. Connection details: " + connectionDetails);
            }
        }
        else if (!result.isPublishable() || result.isExtractRequired())
        {
            // Reached when no live check was made. Unpublishable or extract-required connections
            // are rejected here, while a publishable one that needs no credentials passes without
            // a check.
            throw new PublishingException(
                m_localizedStrings.get("errors.publish.datasource.restricted", language));
        }
    }

    private void createScheduledTasksForDatasource(
        User user,
        Datasource datasource,
        PublishDatasourceParams datasourceParams,
        Site site
    )
    {
        // Without admin rights or the global setting, the requested schedule ids are ignored with
        // a warning and the publish still succeeds.
        if (user.isAdmin() || m_globalSettingService.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING))
        {
            // Delete existing refresh or incremental tasks if new schedule IDs are provided,
            // or if the datasource does not support that kind of extract refresh.
            if (datasourceParams.scheduleIds != null ||
                BooleanUtils.isFalse(datasource.getRefreshableExtracts()))
            {
                // BooleanUtils.isFalse is false for null, so an unknown refreshable flag keeps
                // existing tasks unless new schedule ids are given.
                m_taskDao.deleteTasksByObjectAndTaskType(
                    Task.ObjectType.Datasource, datasource.getId(), Task.TaskType.RefreshExtractTask);
            }

            if (datasourceParams.incrementalScheduleIds != null ||
                BooleanUtils.isFalse(datasource.getIncrementableExtracts()))
            {
                m_taskDao.deleteTasksByObjectAndTaskType(
                    Task.ObjectType.Datasource, datasource.getId(), Task.TaskType.IncrementExtractTask);
            }

            // When new ids were given, the old tasks of that type were deleted above, so the new
            // schedule takes their place.
            m_schedulingService.createRefreshTasksForDatasource(
                datasource, site, datasourceParams.scheduleIds, datasourceParams.incrementalScheduleIds);
        }
        else
        {
            m_logger.warn("User is not allowed to schedule data extract refreshes for datasource " + datasource.getId());
        }
    }

    /**
     * Returns the first free URL in the order base, base_0, base_1 and so on. For example, if
     * "sales" is taken the result is "sales_0", and if "sales_0" is taken too it is "sales_1". A
     * name that normalizes to empty tries "_0", then "_1", and so on.
     */
    private String getUniqueRepositoryUrl(String name, Site site)
    {
        String base = m_publishingHelperService.normalizeForUrl(name);
        String repo = base;
        Integer i = 0;

        // If base datasource name normalizes to empty string then use _0 for url without inc
        if (repo.isEmpty())
        {
            // i is advanced so the try after "_0" is "_1", not "_0" again.
            repo = "_0";
            i++;
        }

        // Increment postfix if base name conflicts with existing datasource
        while (m_datasourceDao.findByRepositoryUrl(repo, site.getId()) != null)
        {
            repo = base + "_" + i;
            i++;
        }

        return repo;
    }

    /**
     * Processes the custom OAuth username set by tabcmd/rest API.
     *
     * @param publishParams The publish parameters that includes the custom OAuth username.
     * @param user The user publishing the datasource.
     * @param ds The datasource object.
     * @param language The language used for the message displayed to the end user.
     */
    private void processTabCmdCustomOAuthParams(PublishDatasourceParams publishParams, User user, Datasource ds, LanguageCode language)
    {
        // A null or empty OAuth username means there is nothing to embed or prompt for.
        if (Strings.isNullOrEmpty(publishParams.oauthUsername))
        {
            return;
        }

        String dbClass = ds.getDbClass();
        String username = publishParams.oauthUsername;

        // Embedding needs a stored OAuth keychain entry for that username. A missing entry aborts
        // the publish with a localized error.
        if (publishParams.embedOAuthCredential)
        {
            try
            {
                m_keychainService.embedOAuthUserKeychain(ds, user.getId(), username, dbClass);
            }
            catch (KeychainService.KeychainNotFoundException e)
            {
                throw new PublishingException(
                    m_localizedStrings.get("errors.publish.workbook.missing_oauth_credential", language, new Object[]{username}), e);
            }
        }
        else
        {
            m_keychainService.setPromptForOAuth(ds, dbClass);
        }
    }

    /**
     * Verifies that the datasource parameters given by the user are valid.
     *
     * @param datasourceParams The datasource parameters to check.
     * @param language The language used for the error message.
     */
    private void verifyDatasourceParameters(PublishDatasourceParams datasourceParams, LanguageCode language)
    {
        // Measured with UnicodeUtils.getUnicodeCharacterCount; a count of exactly 255 passes and
        // 256 fails.
        if (UnicodeUtils.getUnicodeCharacterCount(datasourceParams.datasourceName) > DATASOURCE_NAME_MAX_CHARS)
        {
            throw new PublishingException(
                    m_localizedStrings.get(
                            "errors.argument.datasource_name.too_long",
                            language,
                            datasourceParams.datasourceName.length(),
                            DATASOURCE_NAME_MAX_CHARS + 1,
                            datasourceParams.datasourceName));
        }

        if (datasourceParams.description != null)
        {
            // Trimmed in place, so the stored description is the trimmed one and surrounding
            // whitespace does not count toward the limit.
            datasourceParams.description = datasourceParams.description.trim();

            // The limit is read from configuration on every call.
            int maxDescriptionLength = m_app.getInt(MAX_DESCRIPTION_LENGTH);
            if (UnicodeUtils.getUnicodeCharacterCount(datasourceParams.description) > maxDescriptionLength)
            {
                throw new PublishingException(
                    m_localizedStrings.get(
                        "errors.argument.datasource_description.too_long",
                        language,
                        datasourceParams.description.length(),
                        maxDescriptionLength + 1,
                        datasourceParams.description));
            }
        }
    }

    /**
     * Determines if a datasource is publishable or not, and if not, why.
     *
     * @param user The user who is doing the publishing. Admins can publish unpublishable datasources.
     * @param tdsPath The path to the datasource file
     * @return DatasourcePrecheckResultData instance
     */
    @Override
    public DatasourcePrecheckResultData precheckDatasource(
        User user,
        String tdsPath
    )
        throws Exception
    {
        try
        {
            ExtractAndDCInfo dcInfo = m_vqlServerService.getDSExtractAndDCInfo(tdsPath);
            return precheckDatasource(user, dcInfo);
        }
        catch (TableauException exc)
        {
            throw m_publishingHelperService.convertTableauException(exc);
        }
    }

    /**
     * Determines if a datasource is publishable or not, and if not, why.
     *
     * @param user The user who is doing the publishing. Admins can publish unpublishable datasources.
     * @param dcInfo The extract and data connection info of the datasource.
     *
     * @return DatasourcePrecheckResultData instance
     */
    @Override
    public DatasourcePrecheckResultData precheckDatasource(
        User user,
        ExtractAndDCInfo dcInfo
    )
    {
        // Get database class and server
        StringOptionTable connectionAttrs = dcInfo.getConnectionAttrs();
        String dbClass = connectionAttrs.get("class");
        String server =  connectionAttrs.get("server");

        List<String> allowedDatasources = ListUtil.splitStringAtCommas(m_app.getString("wgserver.publish.allowed_connections.livedb"));
        List<String> liveAlwaysAllowedDatasources = ListUtil.splitStringAtCommas(m_app.getString("wgserver.publish.allowed_connections.datasource"));
        // Combined whitelist. When it is empty there is no class restriction, and every
        // non-hierarchical connection is always publishable.
        allowedDatasources.addAll(liveAlwaysAllowedDatasources);
        // A non-hierarchical connection that is always publishable needs no further checks;
        // hierarchical connections are judged by the whitelist below.
        if (!dcInfo.getIsHierarchical() &&
            isAlwaysPublishable(user, dbClass, allowedDatasources, liveAlwaysAllowedDatasources))
        {
            // Always-publishable connections skip the server regex and IP range checks.
            // Credentials are required unless the class is dataengine or bigquery.
            return getPublishableAndServerConnectable(server, !CREDENTIALS_NOT_REQUIRED_DATASOURCE_TYPE.contains(dbClass));
        }
        else
        {
            // Example: with livedb "sqlserver,postgres" and datasource "dataengine", a non-admin's
            // "mysql" connection needs an extract, "postgres" goes on to the server checks, and
            // "dataengine" was already accepted above without credentials.
            boolean extractRequired =  !allowedDatasources.isEmpty() && !allowedDatasources.contains(dbClass);

            // The publishability of a hierarchical TDS is controlled by the whitelist;
            // system admins can always publish it.
            if (dcInfo.getIsHierarchical())
            {
                // Hierarchical results never require an extract or credentials; only
                // publishability varies.
                boolean publishable = user.isSystemAdmin() || !extractRequired;
                return new DatasourcePrecheckResultData(
                    publishable ? null : new LocalizableStringDetails("precheck.datasource.unpublishable"),
                    publishable,
                    false,
                    false);
            }
            else if (extractRequired)
            {
                return new DatasourcePrecheckResultData(
                    new LocalizableStringDetails("precheck.datasource.publishable.extract_required"),
                    true, true, false);
            }
            else
            {
                // check that server is in regex if one is specified
                String serverRegEx = m_app.getString("wgserver.publish.datasource.server_regex");
                String ipAddressRanges = m_app.getString("wgserver.publish.datasource.ip_address_ranges");

                // If the IP address ranges config setting is blank:
                //     1. If the regex config setting is blank, we are OK with all datasources.
                //     2. If the regex config setting is not blank, we check the regex performed on the server name.
                // If the IP address ranges setting is not blank, that is the setting we use. We need to perform a DNS
                // lookup if the server is a hostname or a domain name.
                if (StringUtils.isBlank(ipAddressRanges))
                {
                    // With neither setting, every server passes.
                    if (StringUtils.isNotBlank(serverRegEx))
                    {
                        // Check to make sure the server matches the regex, if there is one.
                        if (!Pattern.compile(serverRegEx).matcher(server).matches())
                        {
                            m_logger.debug(server + " is not matched by the regular expression '" + serverRegEx + "'.");
                            return getPublishableButServerUnconnectable(server);
                        }
                    }
                }
                else
                {
                    String saneIpAddress = server;
                    if (!InetAddresses.isInetAddress(server))
                    {
                        m_logger.debug(server + " is not an IP address, so we'll try to resolve it to an IP address.");
                        // In the IP range path the regex is used with find(), to pick the domain
                        // out of the server string rather than to match the whole name.
                        Matcher m = Pattern.compile(serverRegEx).matcher(server);

                        if (!m.find())
                        {
                            m_logger.warn("Failed to find a valid domain from " + server + " with '" + serverRegEx + "' regular expression.");
                            return getPublishableButServerUnconnectable(server);
                        }

                        String domain = m.group();
                        try
                        {
                            // A host that does not resolve is reported as unconnectable rather
                            // than failing the precheck.
                            saneIpAddress = InetAddress.getByName(domain).getHostAddress();
                        }
                        catch (UnknownHostException e)
                        {
                            m_logger.debug("Failed to get the IP address of " + domain + " from " + server + ".", e);
                            return getPublishableButServerUnconnectable(server);
                        }
                    }

                    if (!isIpAddressInRange(saneIpAddress, ipAddressRanges))
                    {
                        return getPublishableButServerUnconnectable(server);
                    }
                }

                return getPublishableAndServerConnectable(server, true);
            }
        }
    }

    /**
     * True for system admins, when no whitelist exists, for always-allowed classes, and for
     * dataengine or bigquery when either appears in the combined list.
     */
    private boolean isAlwaysPublishable(User user, String dbClass, List<String> allowedDatasources, List<String> liveAlwaysAllowedDatasources)
    {
        // Check to see if datasource is already allowed/not prohibited
        if (user.isSystemAdmin() ||
            allowedDatasources.isEmpty() ||
            liveAlwaysAllowedDatasources.contains(dbClass) ||
            (CREDENTIALS_NOT_REQUIRED_DATASOURCE_TYPE.contains(dbClass) && allowedDatasources.contains(dbClass)))
        {
            return true;
        }
        return false;
    }

    /**
     * credentialsRequired sets both the flag and whether a message naming the server is attached.
     */
    private DatasourcePrecheckResultData getPublishableAndServerConnectable(String server, boolean credentialsRequired)
    {
        return new DatasourcePrecheckResultData(
            credentialsRequired ? new LocalizableStringDetails("precheck.datasource.publishable.credentials_required", server) : null,
            true, false, credentialsRequired);
    }

    /**
     * Still publishable, but with extractRequired set to true, so checkConnection rejects such a
     * connection as restricted.
     */
    private DatasourcePrecheckResultData getPublishableButServerUnconnectable(String server)
    {
        return new DatasourcePrecheckResultData(
            new LocalizableStringDetails("precheck.datasource.publishable.server_unreachable",
                server,
                m_app.getString("wgserver.name")),
            true, true, false);
    }

    /**
     * Checks to see if an IP address is in at least one of the given ranges.
     *
     * @param ipAddress The IP address.
     * @param ipAddressRanges A comma separated string of IP address ranges, each as begin-end.
     * @return true if the given IP address is between the IP addresses specified in at least one range in ipAddressRanges,
     *         or if no range can be parsed; false otherwise.
     */
    @SuppressWarnings("deprecation")
    protected boolean isIpAddressInRange(String ipAddress, String ipAddressRanges)
    {
        // Each IP address range is in the format: <begin>-<end>, so we can use the KV splitter to get the IP ranges.
        Splitter.MapSplitter kvSplitter = Splitter.on(',').withKeyValueSeparator('-');

        Map<String, String> allowedIpAddressRanges = kvSplitter.split(ipAddressRanges);
        if (allowedIpAddressRanges.isEmpty())
        {
            m_logger.debug("Didn't find any IP address ranges that we can parse from: " + ipAddressRanges);
            return true;
        }

        for (Map.Entry<String, String> allowedIpAddressRange: allowedIpAddressRanges.entrySet())
        {
            String beginIpAddressRange = allowedIpAddressRange.getKey();
            String endIpAddressRange = allowedIpAddressRange.getValue();

            // One matching range is enough; the ranges are tried in input order.
            if (IpAddressUtils.isIpAddressInRange(ipAddress, beginIpAddressRange, endIpAddressRange))
            {
                m_logger.debug("IP address " + ipAddress + " is between " + beginIpAddressRange
                    + " and " + endIpAddressRange + ".");

                return true;
            }
        }
        m_logger.debug("IP address " + ipAddress + " is not within any of the ranges " + ipAddressRanges + ".");

        return false;
    }

    /** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The generic cast is erased, so the throwable leaves unwrapped whatever its type. The
        // declared return type only lets callers write "throw rethrow$(...)".
        throw (T) thrown;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DatasourcePublishingService.java", DatasourcePublishingService.class);
        // Describes publishDatasource's name, parameter types and names, exception and return
        // type; it must stay in step with that method's signature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishDatasource", "com.elverel.model.workgroup.service.publishing.DatasourcePublishingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.service.publishing.PublishDatasourceParams:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "tracker:datasourceParams:user:language", "java.lang.Exception", "com.elverel.model.workgroup.Datasource"), 460);
    }
}
