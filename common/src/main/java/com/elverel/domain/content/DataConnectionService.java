/*
 * Serves data connection records to system admins, site admins, owners and service process users,
 * and edits the stored credentials of those connections. Read methods check the caller's role,
 * load model entities through the data connection DAO and wrap each one in the domain-level
 * DataConnection. Bulk edits run through updateConnectionsImpl: connection ids are grouped by
 * owning workbook or datasource, each resource's encrypted keychain is decrypted once, and an
 * IUpdateConnections strategy changes that keychain and every connection in memory. The keychain
 * is then re-encrypted, the resource's repository file is rewritten, and the resource is merged.
 * Methods that change the search index queue connection ids on a pending-items tracker inside a
 * transaction that is set up by aspect advice.
 */
package com.elverel.domain.content;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.exceptions.errorcodes.DataConnectionErrorCode;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IKeychainEntryDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.OAuthSessionAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * Every collaborator arrives through the constructor and is held in a final field. The only state
 * kept between calls is the logger; per-call state lives in the updater objects that each edit
 * method creates.
 */
@Component(value="VizPortalDataConnectionService")
public class DataConnectionService implements IDataConnectionService
{
    /**
     * One join point static part for each advised method: deleteByOwner,
     * removePasswordForDataConnectionsOwnedByUser and updateConnectionsImpl. ajc$preClinit fills
     * them, and the advised methods pass them to the transaction advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // This runs during class initialisation, so all three static parts are set before any
        // advised method can build its JoinPoint.
        ajc$preClinit();
    }

    private final IDataConnectionDao m_dataConnectionDao;
    private final ISearchService m_searchService;
    private final IKeychainEntryDao m_keychainEntryDao;
    private final IWorkbookDao m_workbookDao;
    private final VqlServerService m_vqlServerService;
    private final VqlSessionService m_vqlSessionService;
    private final IDatasourceDao m_datasourceDao;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IRepositoryService m_repositoryService;
    private final EncryptedAttributesService m_encryptedAttributesService;
    /**
     * Left non-final and used both by the debug helpers and by the two updater inner classes,
     * which read it through the enclosing instance.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    private static final String GOOGLE_ANALYTICS = "google-analytics";
    private static final String BIGQUERY = "bigquery";
    private static final String SALESFORCE = "salesforce";

    /**
     * These are the database classes that isConnectionOAuth treats as OAuth. That decides whether
     * an external edit strips the OAuth keychain attributes and whether the repository edit
     * receives the server-oauth marker.
     */
    private static final Set<String> OAUTH_TYPES =
                    Sets.newHashSet(GOOGLE_ANALYTICS, BIGQUERY, SALESFORCE);
    /**
     * Classes in this set pass verifyOAuthDBClassIsEditable even when OAuthSessionAction reports
     * that custom OAuth is disabled for them. Every other OAuth class needs that native check to
     * succeed.
     */
    private static final Set<String> NON_STRICT_OAUTH_TYPES = Sets.newHashSet(SALESFORCE);
    /**
     * UpdateConnectionsExternal rejects every class in this set before changing anything.
     * GOOGLE_ANALYTICS and BIGQUERY are also in OAUTH_TYPES, so an external edit of either one
     * throws; among the OAuth types, only SALESFORCE reaches the OAuth-specific external handling.
     */
    private static final Set<String> NON_EDITABLE_DBCLASSES = Sets.newHashSet("excel",
                    "excel-direct",
                    "textscan",
                    "csv",
                    "dataengine",
                    "sqlproxy",
                    "msaccess",
                    "google-analytics",
                    "bigquery",
                    "webdata",
                    "webdata-direct");
   
    /**
     * Spring resolves all ten dependencies by type when it creates the bean.
     */
    @Autowired
    public DataConnectionService(IDataConnectionDao dataConnectionDao,
                                 ISearchService searchService,
                                 IKeychainEntryDao keychainEntryDao,
                                 IWorkbookDao workbookDao,
                                 VqlServerService vqlServerService,
                                 VqlSessionService vqlSessionService,
                                 IDatasourceDao datasourceDao,
                                 ConfigurationSupportService configurationSupportService,
                                 IRepositoryService repositoryService,
                                 EncryptedAttributesService encryptedAttributesService)
    {
        m_dataConnectionDao = dataConnectionDao;
        m_searchService = searchService;
        m_keychainEntryDao = keychainEntryDao;
        m_workbookDao = workbookDao;
        m_vqlServerService = vqlServerService;
        m_vqlSessionService = vqlSessionService;
        m_datasourceDao = datasourceDao;
        m_configurationSupportService = configurationSupportService;
        m_repositoryService = repositoryService;
        m_encryptedAttributesService = encryptedAttributesService;
    }

    /**
     * gets the data connections by Id
     *
     * @param user Authenticated user.
     * @param dataConnectionId DataConnectionId to find.
     *
     * @return The matching data connection from the system
     *
     * @throws PermissionDeniedException
     *             if the user is not a system admin.
     */
    @Override
    public IDataConnection getDataConnection(IAuthenticatedUser user,
                                             int dataConnectionId)
    {
        // The role is checked before the lookup, so a caller who is not an admin gets
        // PermissionDeniedException even for an id that does not exist.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a system admin.");
        }

        // A null result is turned into NotFoundException below, so this method never returns null.
        DataConnection dc = m_dataConnectionDao.findById(dataConnectionId);

        if (dc == null)
        {
            throw new NotFoundException(
                CommonErrorCode.DATASOURCE_NOT_FOUND,
                "Datasource with id " + dataConnectionId + " could not be found.");
        }

        // The domain class has the same simple name as the imported model entity, which is why it
        // is written out in full.
        return new com.elverel.domain.content.DataConnection(dc);
    }

    /**
     * gets the data connections
     *
     * @param user Authenticated user.
     *
     * @return the List of data connections in the system.
     *
     * @throws PermissionDeniedException
     *             if the user is not a system admin.
     */
    public List<IDataConnection> getDataConnections(IAuthenticatedUser user,
                                                    int siteId,
                                                    int startId,
                                                    int count)
    {
        // Only system admins may call this. siteId, startId and count go to the DAO unchanged, and
        // the result keeps the DAO's order.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a system admin.");
        }

        List<IDataConnection> result = new ArrayList<IDataConnection>();

        List<DataConnection> collection =
            m_dataConnectionDao.findPaged(siteId, startId, count);
        for (DataConnection dc : collection)
        {
            // Each model entity gets its own domain wrapper, so the returned list has the same
            // length as the page the DAO returned.
            result.add(new com.elverel.domain.content.DataConnection(dc));
        }
        return result;
    }

    /**
     * gets all the details for the list of data connections
     *
     * @param user Authenticated user.
     * @param dataConnectionIds List of data connections to fetch
     *
     * @return the List of data connections in the system.
     *
     * @throws PermissionDeniedException if the user is not a service process user
     * And if they do not own all the data connections.
     */
    @Override
    public Collection<IDataConnection> getDataConnectionsForIds(IAuthenticatedUser user,
        Collection<Integer> dataConnectionIds)
    {

        // A null collection is rejected. An empty one passes both checks and produces an empty
        // list without a findByIds query.
        if (dataConnectionIds == null)
        {
            throw new InvalidParameterException(
                DataConnectionErrorCode.DATA_CONNECTION_NULL_OR_EMPTY_DATA_CONNECTION_IDS);
        }

        // Service process users skip the ownership check entirely. Any other caller must own every
        // requested id; if a single one is not theirs, the whole call is refused.
        if (!user.isServiceProcessUser())
        {
            if (!m_dataConnectionDao.allConnectionsOwnedByUser(user.getUserId(), dataConnectionIds))
            {
                throw new PermissionDeniedException(
                        CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + user.getUserId() + " is not a service process user" +
                            " or the user does not own all of the dataconnections.");
            }
        }

        List<IDataConnection> result = new ArrayList<IDataConnection>();
        // Skipping the DAO call on an empty input keeps an empty id list out of the query.
        if (!dataConnectionIds.isEmpty())
        {
            List<DataConnection> collection = m_dataConnectionDao.findByIds(dataConnectionIds);
            for (DataConnection dc : collection)
            {
                result.add(new com.elverel.domain.content.DataConnection(dc));
            }
        }

        return result;
    }

    /**
     * gets the data connections types
     *
     * @param user Authenticated user.
     *
     * @return a page of data connection types.
     */
    public PageOfItems<IDataConnectionType> getDataConnectionTypes(IAuthenticatedUser user,
                                                                   FilterParams filterParams,
                                                                   List<SortOrderClause> sortOrderClauses,
                                                                   PagingParams pagingParams)
    {
        // This method performs no role check; the user goes to the search service along with the
        // filter, sort and paging arguments.
        return m_searchService.getDataConnectionTypes(user, filterParams, sortOrderClauses, pagingParams);
    }

    /**
     * Counts data connections across the whole DAO, not per site, so only system admins may call
     * it.
     */
    public long getAllDataConnectionsCount(IAuthenticatedUser user)
        throws PermissionDeniedException
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a system admin.");
        }

        return m_dataConnectionDao.getAllDataconnectionsCount();
    }

    public Map<String, Integer> getConnectionTypeToDataConnectionCountMap(
        IAuthenticatedUser user,
        FilterParams filterParams)
    {
        // Delegates to the search service with no role check here. The map's keys are connection
        // types and its values are counts.
        return m_searchService.getConnectionTypeToDataConnectionCountMap(user, filterParams);
    }

    /**
     * Deletes data connections by owner.
     *
     * @param pendingItemsTracker Tracker for pending search index updates.
     * @param serviceProcessUser Service process user.
     * @param ownerType Owner type.
     * @param ownerId Owner id.
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation= Propagation.REQUIRED)
    public void deleteByOwner(
        IPendingItemsTracker pendingItemsTracker,
        IAuthenticatedUser serviceProcessUser,
        IDataConnection.OwnerType ownerType,
        int ownerId)
    {
        // The public entry point only packages this instance, the arguments and a JoinPoint into a
        // closure and hands it to the transaction aspect's around advice. The actual work is in
        // deleteByOwner_aroundBody0, and the advice applies rollbackFor=Exception with REQUIRED
        // propagation.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {pendingItemsTracker, serviceProcessUser, ownerType, ownerId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DataConnectionService$AjcClosure3(new Object[] {this, pendingItemsTracker, serviceProcessUser, ownerType, ownerId, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * Only a service process user may delete. For each connection owned by the given owner, the id
     * is queued for an index DELETE and then the row is deleted. Because everything happens inside
     * one transaction, a failure part way through rolls back the earlier deletes.
     */
    static final void deleteByOwner_aroundBody0(DataConnectionService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IDataConnection.OwnerType ownerType, int ownerId, JoinPoint ajc$joinPoint)
    {
        if (!serviceProcessUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can delete data connections by owner");
        }

        // If the owner has no connections, the loop does not run and nothing is deleted or queued.
        List<DataConnection> dataConnections = ajc$this.m_dataConnectionDao.findByOwner(ownerType, ownerId);
        for (DataConnection dataConnection : dataConnections)
        {
            // The id is queued before the row is deleted, while the entity that supplies it is
            // still loaded.
            pendingItemsTracker
                .addDataConnectionForIndexing(
                    IPendingSearchUpdate.IndexOperation.DELETE, dataConnection.getId());
            ajc$this.m_dataConnectionDao.deleteById(dataConnection.getId());
        }
    }

    /**
     * Passes the tracker and a closure for the method body to
     * RequiresIndexUpdateAspect.setupTransactionTracking, which sets up tracking of the queued
     * index updates around the deletion.
     */
    static final void deleteByOwner_aroundBody2(DataConnectionService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IDataConnection.OwnerType ownerType, int ownerId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DataConnectionService$AjcClosure1(new Object[] {ajc$this, pendingItemsTracker, serviceProcessUser, ownerType, ownerId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Tries to connect to the database with the given parameters.
     *
     * @param user The authenticated calling user.
     * @param dataConnectionId The data connection id.
     * @param server New server.
     * @param port New port number.
     * @param username New username.
     * @param embedPassword False will remove any stored password, true will keep it, null will not
     * change.
     * @param decryptedPlaintextPassword New password.
     * @param errors List of errors.
     *
     * @return true if the connection check succeeded.
     *
     * @throws PermissionDeniedException Can only be performed by
     *   a system admin, a site admin or someone who owns the
     *   data connection
     */
    public boolean checkConnection(IAuthenticatedUser user,
                                   int dataConnectionId,
                                   String server,
                                   String port,
                                   String username,
                                   Boolean embedPassword,
                                   String decryptedPlaintextPassword,
                                   List<String> errors)
    {
        // The single id is wrapped in a list so the same bulk permission check can be reused. The
        // connection test itself and the caller's errors list are then handed to VqlSessionService
        // unchanged.
        verifyCanManageDataConnections(user, Arrays.asList(dataConnectionId));
        return m_vqlSessionService
                    .checkConnection(dataConnectionId,
                                     server,
                                     port,
                                     username,
                                     embedPassword,
                                     decryptedPlaintextPassword,
                                     errors);
    }

    /**
     * Inspects the stored credentials of several connections of one database class and reports
     * which kinds occur and whether they all share a single credential.
     */
    public ICommonUserOAuthCredential getCommonUserOAuthCredential(
        IAuthenticatedUser user,
        List<Integer> dataConnectionIds)
    {
        // The order is fixed: first the ids are validated, then the caller's rights are checked,
        // then all connections must share one database class. Mixed classes throw before any
        // keychain entries are read.
        verifyDataConnectionIds(dataConnectionIds);
        verifyCanManageDataConnections(user, dataConnectionIds);
        // The shared class limits the caller's keychain entries below to those for the same
        // connection type.
        String dbclass = verifyAndGetAllSameDBClass(dataConnectionIds);

        com.elverel.domain.content.KeychainEntry commonCredential = null;
        KeychainEntry userSetKeychainEntry = null;
        CommonUserOAuthCredential commonOAuthCredential = new CommonUserOAuthCredential();
        Set<String> dataconnectionUsernames = Sets.newHashSet();
        Set<String> customDataconnectionUsernames = Sets.newHashSet();
        Set<String> managedKeychainUsernames = Sets.newHashSet();
        Map<String, KeychainEntry> usernameToKeychainEntryMap = Maps.newHashMap();
        // Entries are indexed by username. If two entries share a username, the later one in the
        // DAO result replaces the earlier one.
        for (KeychainEntry keychainEntry :
             m_keychainEntryDao.find(user.getUserId(), dbclass))
        {
            usernameToKeychainEntryMap.put(keychainEntry.getEntryUsername(), keychainEntry);
        }

        // The list of all "stored" username and an embedded password distinct combinations
        for (DataConnection dc : m_dataConnectionDao.findByIds(dataConnectionIds))
        {
            // Connections without keychain attributes are skipped outright. They neither add a
            // username nor set hasNone.
            Map<String, String> keychainAttrs = dc.getKeychainConnectionAttributes();
            if (keychainAttrs == null)
            {
                continue;
            }

            String oauthClient = keychainAttrs.get("oauth-client");
            String username = keychainAttrs.get("username");
            String serverUserId = keychainAttrs.get("server-userid");

            // This is the server-custom case. It counts only when the caller owns a keychain entry
            // with that username; without such an entry the connection adds nothing and does not
            // set hasNone. If server-userid is missing, the connection falls through to the
            // branches below and may count as embedded.
            if ("server-custom".equals(oauthClient) && username != null && serverUserId != null)
            {
                KeychainEntry entry = usernameToKeychainEntryMap.get(username);
                if (entry != null)
                {
                    // The first matching entry is kept. A later match with a different id does not
                    // replace it, but its username still enters the set, which grows past one and
                    // rules out a common credential.
                    if (userSetKeychainEntry == null || userSetKeychainEntry.getId().equals(entry.getId()))
                    {
                        userSetKeychainEntry = entry;
                    }
                    // The username could be got from username from dbConnection
                    // but we need to prove that this user own that username.
                    dataconnectionUsernames.add(entry.getEntryUsername());
                }
            }
            else if ("server".equals(oauthClient) && username != null && dc.getPassword())
            {
                // A server-managed keychain credential counts only when the connection also has
                // its password flag set.
                managedKeychainUsernames.add(username);
            }
            else if (username != null && !username.isEmpty() && dc.getPassword()) // Missing oauth-client is embedded
            {
                // Any other oauth-client value, including none, counts as embedded when there is a
                // non-empty username and the password flag is set.
                customDataconnectionUsernames.add(username);
            }
            else
            {
                // no stored or embedded credential for this connection
                commonOAuthCredential.setHasNone(true);
            }
        }

        // These three flags record which kinds occurred, independently of whether a common
        // credential is found.
        commonOAuthCredential.setHasEmbedded(!customDataconnectionUsernames.isEmpty());
        commonOAuthCredential.setHasManagedKeychain(!managedKeychainUsernames.isEmpty());
        commonOAuthCredential.setHasOAuthCredential(!dataconnectionUsernames.isEmpty());

        // Even if every other connection agrees, a single connection without a credential means no
        // common credential is reported.
        if (commonOAuthCredential.hasNone())
        {
           return commonOAuthCredential;
        }

        // A common credential exists only when all connections share a single username
        // of one kind (user keychain entry, embedded, or managed keychain).
        if (dataconnectionUsernames.size() == 1 &&
           customDataconnectionUsernames.isEmpty() && managedKeychainUsernames.isEmpty())
        {
            // userSetKeychainEntry is non-null here, because a username only enters
            // dataconnectionUsernames when a keychain entry matched. The caller's real entry is
            // therefore wrapped, including its id.
            commonCredential = new com.elverel.domain.content.KeychainEntry(userSetKeychainEntry);
        }
        else if (customDataconnectionUsernames.size() == 1 &&
                dataconnectionUsernames.isEmpty() && managedKeychainUsernames.isEmpty())
        {
            commonCredential =
                createCommonOAuthCustomKeychainEntry(customDataconnectionUsernames.iterator().next());
        }
        else if (managedKeychainUsernames.size() == 1 &&
                 dataconnectionUsernames.isEmpty() && customDataconnectionUsernames.isEmpty())
        {
            commonCredential = createCommonOAuthCustomKeychainEntry(managedKeychainUsernames.iterator().next());
        }

        // The common credential is null whenever none of the three single-kind branches matched.
        commonOAuthCredential.setCommonCredential(commonCredential);
        return commonOAuthCredential;
    }

    /**
     * Builds a new model KeychainEntry that is never persisted and has only its username set, then
     * wraps it in the domain class.
     */
    private com.elverel.domain.content.KeychainEntry createCommonOAuthCustomKeychainEntry(String username)
    {
        KeychainEntry embeddedKeychain = new KeychainEntry();
        embeddedKeychain.setEntryUsername(username);
        return new com.elverel.domain.content.KeychainEntry(embeddedKeychain);
    }

    // Verifies list of dataconnection ids are all from the same dbclass
    // Returns the dbclass for convenience.
    private String verifyAndGetAllSameDBClass(List<Integer> dataConnectionIds)
    {
        // The first connection returned sets the class; every later one must match it. If the DAO
        // returns no rows, the method returns null without throwing.
        String dbclass = null;
        for (DataConnection dc : m_dataConnectionDao.findByIds(dataConnectionIds))
        {
            if (dbclass == null)
            {
                dbclass = dc.getDBClass();
            }
            else if (!dbclass.equals(dc.getDBClass()))
            {
                // Example: classes A, A, B. The third connection throws, even though the first two
                // agreed.
                throw new InvalidParameterException(
                    DataConnectionErrorCode.UPDATE_CONNECTIONS_OAUTH_NOT_ALL_EQUAL_DBCLASS,
                    "All data connections must be the same data source class");
            }
        }
        return dbclass;
    }

    /* Throws if oauth connections of the given dbclass cannot be edited */
    private void verifyOAuthDBClassIsEditable(String dbclass)
    {
        // A class is editable when it is in NON_STRICT_OAUTH_TYPES or when the native
        // OAuthSessionAction check reports custom OAuth enabled for it. Otherwise the whole OAuth
        // update is refused.
        if (!NON_STRICT_OAUTH_TYPES.contains(dbclass)
                && !OAuthSessionAction.IsCustomOAuthEnabled(dbclass))
        {
            throw new InvalidParameterException(
                DataConnectionErrorCode.UPDATE_CONNECTIONS_NOT_EDITABLE_OAUTH_DBCLASS,
                "dbclass: " + dbclass + " is not editable");
        }
    }

    private void verifyDataConnectionIds(Collection<Integer> dataConnectionIds)
    {
        // Both null and empty are rejected here, unlike getDataConnectionsForIds, which accepts an
        // empty collection.
        if (dataConnectionIds == null || dataConnectionIds.isEmpty())
        {
            throw new InvalidParameterException(
                DataConnectionErrorCode.DATA_CONNECTION_NULL_OR_EMPTY_DATA_CONNECTION_IDS,
                "Empty or null data connection id list to updateConnections");
        }
    }

    private void verifyCanManageDataConnections(IAuthenticatedUser user,
                                                Collection<Integer> dataConnectionIds)
    {
        // The checks short-circuit, so system admins and site admins never trigger the ownership
        // query. Anyone else must own every listed id.
        if (!user.isSystemAdmin() &&
            !user.isContentAdmin() &&
            !m_dataConnectionDao.allConnectionsOwnedByUser(user.getUserId(), dataConnectionIds))
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                String.format("User id '%d' is not a system admin, site admin, or does not own all the data connections", user.getUserId()));
        }

        // Site admins are also confined to their own site. A connection on another site produces
        // the same NotFoundException as an id that does not exist.
        if (user.isContentAdmin())
        {
            List<DataConnection> dataConnections = m_dataConnectionDao.findByIds(dataConnectionIds);
            for (DataConnection dataConnection : dataConnections)
            {
                if (dataConnection.getSite().getId() != user.getSiteId())
                {
                    throw new NotFoundException(CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
                              "Cannot find all data connection ids specified as arguments");
                }
            }
        }
    }

    /**
     * This is the per-resource counterpart of verifyCanManageDataConnections. Ownership here means
     * being the resource's direct owner, and site admins are again limited to resources on their
     * own site.
     */
    private void verifyCanManageResource(IAuthenticatedUser user, IPublishedResource resource)
    {
        if (!user.isSystemAdmin() &&
            !user.isContentAdmin() &&
            user.getUserId() != resource.getOwner().getId())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                String.format("User id '%d' is not a system admin, site admin, or does not own the resource", user.getUserId()));
        }

        if (user.isContentAdmin() &&
            resource.getSite().getId() != user.getSiteId())
        {
            throw new NotFoundException(CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
                      "Cannot find all data connection ids specified as arguments");
        }
    }

    /**
     * Points the given OAuth data connections at the calling user's keychain entry,
     * or clears the stored credential if no keychain entry id is given.
     *
     * @param jobProgress The job progress handler object
     * @param user The authenticated calling user.
     * @param dataConnectionIds The data connections to edit.
     * @param keychainEntryId The keychain entry to use, or null.
     */
    public Map<Integer, Exception> updateConnectionsOAuth(IJobProgressHandler jobProgress,
                                                          IAuthenticatedUser user,
                                                          List<Integer> dataConnectionIds,
                                                          Integer keychainEntryId)
    {
        // Only the ids are validated here. The caller's rights are checked later, per resource, in
        // updateConnectionsImpl through verifyCanManageResource.
        verifyDataConnectionIds(dataConnectionIds);

        KeychainEntry keychainEntry = null;
        // A null keychainEntryId means the stored credential is cleared. The updater then gets
        // nulls, so server-userid is removed and the password flag is set to false.
        if (keychainEntryId != null)
        {
            // The lookup is restricted to the caller's own user id, so an entry belonging to
            // another user is reported as not found.
            keychainEntry =
                m_keychainEntryDao.findByIdAndUserId(keychainEntryId, user.getUserId());
            if (keychainEntry == null)
            {
                throw new NotFoundException(
                    CommonErrorCode.KEYCHAIN_ENTITY_NOT_FOUND,
                    "Keychain entry not found when editing OAuth connections");
            }
        }

        // Every connection must share one class, and that class must allow custom OAuth editing.
        // Both checks run before any resource is touched.
        String dbclass = verifyAndGetAllSameDBClass(dataConnectionIds);
        verifyOAuthDBClassIsEditable(dbclass);
        UpdateConnectionsOAuth updater = new UpdateConnectionsOAuth(user, keychainEntry);
        // Null is passed as the tracker argument. The call still passes through the method's own
        // transaction and index-update advice, because that advice is part of
        // updateConnectionsImpl's body.
        return updateConnectionsImpl(null, jobProgress, user, updater, dataConnectionIds);
    }

    /**
     * Updates server, port, username, password for the given data connections.
     *
     * @param jobProgress The job progress handler object
     * @param user The authenticated calling user.
     * @param dataConnectionIds The data connections to edit.
     * @param server New server.
     * @param port New port.
     * @param username New username.
     * @param embedPassword True to embed password, false to not embed, null will not change embed setting.
     * @param password New password.
     *
     * @throws NotFoundException One or more data connection IDs are invalid
     * @throws PermissionDeniedException User isn't an admin or doesn't own all the data connections
     */
    @Override
    public Map<Integer, Exception> updateConnections(IJobProgressHandler jobProgress,
                                                     IAuthenticatedUser user,
                                                     List<Integer> dataConnectionIds,
                                                     String server,
                                                     String port,
                                                     String username,
                                                     Boolean embedPassword,
                                                     String password,
                                                     boolean continueOnFailure)
    {
        // The ids are validated first; permission is checked per resource later.
        verifyDataConnectionIds(dataConnectionIds);

        // At least one of server, port, username or password must be given. A call that sets only
        // embedPassword, for example embedPassword=false with the rest null, is rejected.
        if (server == null && port == null && username == null && password == null)
        {
            throw new InvalidParameterException(
                DataConnectionErrorCode.UPDATE_CONNECTIONS_MISSING_ARGS,
                "Attempt to update a connection with no valid attributes");
        }

        // continueOnFailure decides whether a failing resource aborts the whole edit or is only
        // recorded in the returned map.
        UpdateConnectionsExternal updater =
            new UpdateConnectionsExternal(server, port, username, embedPassword, password, continueOnFailure);
        return updateConnectionsImpl(null, jobProgress, user, updater, dataConnectionIds);
    }

    /**
     * Remove embedded passwords for the data connections belonging to the given userId.
     *
     * @param tracker  The pending items tracker object
     * @param authUser The calling service process user
     * @param userId The id of the userId whose responsibilities are transferred
     *
     * @throws PermissionDeniedException Can only be performed by a service process user
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation= Propagation.REQUIRED)
    public void removePasswordForDataConnectionsOwnedByUser(
        IPendingItemsTracker tracker,
        IAuthenticatedUser authUser,
        int userId)
    {
        // Same pattern as deleteByOwner: the arguments and a JoinPoint are wrapped in a closure
        // and run inside the transaction aspect's around advice.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, authUser, userId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DataConnectionService$AjcClosure7(new Object[] {this, tracker, authUser, userId, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * Only a service process user may call this. For each connection owned by userId, the password
     * flag is cleared on the loaded entity and the id is queued for an index UPDATE.
     */
    static final void removePasswordForDataConnectionsOwnedByUser_aroundBody4(DataConnectionService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int userId, JoinPoint ajc$joinPoint)
    {
        if (!authUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can transfer workbook and view ownership");
        }

        Set<Integer> dataConnectionIds = ajc$this.m_dataConnectionDao.findIdsOwnedByUser(userId);
        for(int dataConnectionId : dataConnectionIds)
        {
            // Each connection is loaded with its own findById call; no batch query is used.
            DataConnection dataConnection =
                ajc$this.m_dataConnectionDao.findById(dataConnectionId);
            dataConnection.setPassword(false);
            tracker.addDataConnectionForIndexing(
                    IPendingSearchUpdate.IndexOperation.UPDATE, dataConnectionId);
        }
        // The logged count is the number of ids found, which can be zero.
        ajc$this.m_logger.debug("Removed the 'password' for '" + dataConnectionIds.size() + "'" +
                      " data connections.");
    }

    /**
     * Hands the body and the tracker to RequiresIndexUpdateAspect so tracking of the queued index
     * updates is set up around it.
     */
    static final void removePasswordForDataConnectionsOwnedByUser_aroundBody6(DataConnectionService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int userId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DataConnectionService$AjcClosure5(new Object[] {ajc$this, tracker, authUser, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    // Each set of data connections present in a workbook/datasource will be saved to the same keychain.
    // So to save loading these keychains, modifying them over and over again, we group data connections by resource
    // and then process those resources.
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation= Propagation.REQUIRED)
    Map<Integer, Exception> updateConnectionsImpl(IPendingItemsTracker pendingItemsTracker,
                                                  IJobProgressHandler jobProgress,
                                                  IAuthenticatedUser user,
                                                  IUpdateConnections updater,
                                                  List<Integer> dataConnectionIds)
    {
        // The advice is built into this method itself, so the internal calls from
        // updateConnections and updateConnectionsOAuth still run inside a transaction with
        // rollbackFor=Exception.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingItemsTracker, jobProgress, user, updater, dataConnectionIds});
        return (Map<Integer, Exception>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DataConnectionService$AjcClosure11(new Object[] {this, pendingItemsTracker, jobProgress, user, updater, dataConnectionIds, ajc$joinPoint}), ajc$tjp_2);
    }

    static final Map<Integer, Exception> updateConnectionsImpl_aroundBody8(DataConnectionService ajc$this, IPendingItemsTracker pendingItemsTracker, IJobProgressHandler jobProgress, IAuthenticatedUser user, IUpdateConnections updater, List<Integer> dataConnectionIds, JoinPoint ajc$joinPoint)
    {
        // Maps a failed connection id to the exception that stopped its resource. When every
        // resource succeeds, the map is empty.
        Map<Integer, Exception> result = Maps.newHashMap();
        // Only ids the caller asked for may appear in the result. Duplicate ids added during
        // grouping are filtered out against this set.
        Set<Integer> setOfDataConnectionIds = Sets.newHashSet(dataConnectionIds);
        // Progress is set to 1 before grouping, so the job shows as started while the lookups run.
        jobProgress.setProgress(1);
        int progress = 0;

        Map<IPublishedResource, Set<Integer>> resourceToDCMap =
            ajc$this.getResourceToDataConnectionMap(jobProgress, dataConnectionIds);

        for (Map.Entry<IPublishedResource, Set<Integer>> resourceToDCEntry :
             resourceToDCMap.entrySet())
        {
            IPublishedResource resource = resourceToDCEntry.getKey();
            List<String> dataConnectionNames = new ArrayList<String>();

            try
            {
                // Rights are checked inside the try block. With continueOnFailure, a refused
                // resource only records its ids and the loop moves on to the next resource.
                ajc$this.verifyCanManageResource(user, resource);

                // Resets per-resource updater state before any connection of this resource is
                // edited.
                updater.beginResource();
                // The resource's keychain is decrypted once and shared by all of its connections,
                // which is the reason for grouping by resource.
                Keychain kc = new Keychain(
                    ajc$this.m_encryptedAttributesService.decryptAttribute(resource.getEmbeddedAndAssetKey())
                        .getPlainText());

                ajc$this.debugLogKeychain(kc, "before");

                // The set includes any duplicate connections found during grouping, so they
                // receive the same edit.
                for (DataConnection dc :
                     ajc$this.m_dataConnectionDao.findByIds(resourceToDCEntry.getValue()))
                {
                    jobProgress.addNote("Editing %s data connection '%s' in %s '%s'",
                        dc.getDBClass(), dc.getCaption(),
                        resource.getResourceType().toString(), resource.getName());

                    ajc$this.debugLogDataConnection(dc, "before");

                    // The keychain and the entity are changed in memory. A non-editable class
                    // throws here, and the rest of the resource is skipped, so its keychain and
                    // repository file are not saved.
                    updater.updateKeychainAndDataConnection(kc, dc);

                    ajc$this.debugLogDataConnection(dc, "after");
                    jobProgress.addNote("Done editing %s data connection '%s'",
                        dc.getDBClass(), dc.getCaption());

                    pendingItemsTracker.addDataConnectionForIndexing(
                            IPendingSearchUpdate.IndexOperation.UPDATE, dc.getId());
                    // for repository
                    dataConnectionNames.add(dc.getName());
                }

                ajc$this.debugLogKeychain(kc, "after");

                // The keychain is re-encrypted only after all of the resource's connections are
                // edited, and the result replaces the stored value.
                resource.setEmbeddedAndAssetKey(
                    ajc$this.m_encryptedAttributesService.encryptAttribute(kc.getString()));

                try
                {
                    updater.updateRepositoryFile(resource, dataConnectionNames);
                }
                catch (IOException exc)
                {
                    // The IOException is wrapped so the catch below reports the resource type and
                    // name with it.
                    throw new InternalServerErrorException(
                        String.format("Failed to edit connection in repository '%s' %s",
                            resource.getResourceType().toString(),
                            resource.getName()),
                        exc);
                }

                // Any type other than Workbook is cast to Datasource; the two DAOs handle the two
                // types.
                if (resource.getResourceType() == IPublishedResource.Type.Workbook)
                {
                    // The merged instance is reassigned so the completion note uses the result of
                    // the merge.
                    resource = ajc$this.m_workbookDao.merge((Workbook) resource);
                }
                else
                {
                    resource = ajc$this.m_datasourceDao.merge((Datasource) resource);
                }

                jobProgress.addNote("Done editing %s '%s' and its data connection(s)",
                        resource.getResourceType(), resource.getName());
            }
            catch (Exception exc)
            {
                ajc$this.m_logger.error("Error editing connections of resource", exc);
                jobProgress.addNote("Error editing %s '%s' and its data connection(s): %s",
                        resource.getResourceType(), resource.getName(), exc.getMessage());

                // When the updater does not continue on failure, the exception leaves the method,
                // the transaction advice rolls back everything, and no result map is returned.
                if (!updater.continueOnFailure())
                {
                    throw exc;
                }

                // Example: a failed resource holds requested id 5 and duplicate id 9. The result
                // gains 5 mapped to the exception; 9 is left out.
                for (Integer id : resourceToDCEntry.getValue())
                {
                    // This appears backwards, but effectively, the end result is re-mapping the ids associated
                    // with a failed resource to the exception that caused their failure.
                    if (setOfDataConnectionIds.contains(id))
                    {
                        result.put(id, exc);
                    }
                }
            }

            ++progress;
            // Example: with three resources, progress goes 33, 66, 100, since 100.0/3 is truncated
            // to 33. When the map is empty, the loop never runs, so there is no division by zero.
            jobProgress.setProgress((int)(progress * 100.0 / resourceToDCMap.size()));
        }

        jobProgress.addNote("Finished");
        // Progress ends at 100 even when some resources failed; the failures are reported only
        // through the returned map.
        jobProgress.setProgress(100);
        return result;
    }

    static final Map<Integer, Exception> updateConnectionsImpl_aroundBody10(DataConnectionService ajc$this, IPendingItemsTracker pendingItemsTracker, IJobProgressHandler jobProgress, IAuthenticatedUser user, IUpdateConnections updater, List<Integer> dataConnectionIds, JoinPoint ajc$joinPoint)
    {
        // Hands the body to RequiresIndexUpdateAspect with the tracker that updateConnectionsImpl
        // received, and casts the aspect's result back to the result map.
        return (Map<Integer, Exception>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DataConnectionService$AjcClosure9(new Object[] {ajc$this, pendingItemsTracker, jobProgress, user, updater, dataConnectionIds, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * updateConnectionsImpl calls these in a fixed order for each resource: beginResource, then
     * updateKeychainAndDataConnection for each connection, then updateRepositoryFile once.
     * continueOnFailure is consulted only after an exception.
     */
    interface IUpdateConnections
    {
        public boolean continueOnFailure();
        public void beginResource();
        public void updateKeychainAndDataConnection(
            Keychain kc,
            DataConnection dc
        );
        public void updateRepositoryFile(IPublishedResource resource,
                                         List<String> dataConnectionNames) throws IOException;
    }

    /**
     * Applies server, port, username and password-embedding changes to connections, their keychain
     * and their repository file.
     */
    private class UpdateConnectionsExternal implements IUpdateConnections
    {
        private String m_server;
        private String m_port;
        private String m_username;
        private Boolean m_embedPassword;
        private String m_password;
        private boolean m_continueOnFailure;
        /**
         * Set while a resource's connections are edited and read by updateRepositoryFile. It is
         * cleared by beginResource, so that reset has to run first for each resource.
         */
        private boolean m_anyOAuthConnection;

        public UpdateConnectionsExternal(String server,
                                         String port,
                                         String username,
                                         Boolean embedPassword,
                                         String password,
                                         boolean continueOnFailure)
        {
            m_server = server;
            m_port = port;
            m_username = username;
            m_embedPassword =  embedPassword;
            m_password = password;
            m_continueOnFailure = continueOnFailure;
        }

        @Override
        public boolean continueOnFailure()
        {
            return m_continueOnFailure;
        }

        @Override
        public void beginResource()
        {
           m_anyOAuthConnection = false;
        }

        // Changes the appropriate properties of the Keychain and DataConnection objects
        // These objects are changed in-memory but not persisted yet.
        @Override
        public void updateKeychainAndDataConnection(Keychain kc, DataConnection dc)
        {
            // The class is checked before any change to this connection, so a non-editable
            // connection leaves its own attributes untouched and aborts the resource.
            if (NON_EDITABLE_DBCLASSES.contains(dc.getDBClass()))
            {
                throw new InvalidParameterException(
                    DataConnectionErrorCode.UPDATE_CONNECTIONS_NOT_EDITABLE_DBCLASS,
                    "dbclass: " + dc.getDBClass() + " is not editable");
            }

            Map<String, String> dcKeychainAttrs = dc.getKeychainConnectionAttributes();
            // The keychain is given the attribute map as read before updateDataConnectionExternal
            // changes the connection. It uses the same server, port, username, embed and password
            // arguments.
            kc.editConnectionExternal(dcKeychainAttrs, m_server, m_port, m_username,
                                      m_embedPassword, m_password);
            updateDataConnectionExternal(dc, m_server, m_port, m_username,
                                         m_embedPassword, m_password);

            // Because of the NON_EDITABLE_DBCLASSES check above, SALESFORCE is the only OAuth
            // class that can set this flag.
            if (isConnectionOAuth(dc.getDBClass()))
            {
               m_anyOAuthConnection = true;
            }
        }

        @Override
        public void updateRepositoryFile(IPublishedResource resource,
                                         List<String> dataConnectionNames) throws IOException
        {
            // The password is not part of this map. A password-only edit of non-OAuth connections
            // gives an empty map and leaves the repository file as it was.
            Map<String, String> changedAttrs = getChangedAttrsMap(
                m_server, m_port, m_username, m_anyOAuthConnection);

            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format(
                    "EditDataConnection repository: %s '%s': %s",
                    resource.getResourceType().toString(),
                    resource.getName(),
                    dataConnectionNames.toString()));
                m_logger.debug("EditDataConnection changed_attributes: " + changedAttrs.toString());
            }

            // When no attribute changed, no temporary files are created and the repository file is
            // not touched.
            if (!changedAttrs.isEmpty())
            {
                editConnectionInRepositoryExternal(resource, dataConnectionNames, changedAttrs);
            }
        }
    }

    /**
     * Points connections at the caller's custom OAuth keychain entry, or clears that link when no
     * entry is given.
     */
    private class UpdateConnectionsOAuth implements IUpdateConnections
    {
        private String m_serverUserId;
        private String m_username;

        public UpdateConnectionsOAuth(IAuthenticatedUser user,
                                      KeychainEntry keychainEntry)
        {
            // Both values are null when no keychain entry was given, which switches the edits
            // below into clearing mode.
            m_serverUserId = keychainEntry != null? String.valueOf(user.getUserId()): null;
            m_username = keychainEntry != null? keychainEntry.getEntryUsername(): null;
        }

        @Override
        public boolean continueOnFailure()
        {
            // A failing resource is always recorded in the result map and the loop continues with
            // the next resource.
            return true;
        }

        @Override
        public void beginResource()
        {}

        @Override
        public void updateKeychainAndDataConnection(Keychain kc, DataConnection dc)
        {
            Map<String, String> dcKeychainAttrs = dc.getKeychainConnectionAttributes();
            // The keychain is edited before the connection, using the connection's attribute map
            // as it was before this edit.
            kc.editConnectionCustomOAuth(dcKeychainAttrs, m_serverUserId, m_username);
            updateDataConnectionCustomOAuth(dc, m_serverUserId, m_username);
        }

        @Override
        public void updateRepositoryFile(IPublishedResource resource,
                                        List<String> dataConnectionNames) throws IOException
        {
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format(
                    "EditDataConnection repository: %s '%s': %s",
                    resource.getResourceType().toString(),
                    resource.getName(),
                    dataConnectionNames.toString()));
                 m_logger.debug("EditDataConnection username: " + m_username);
            }

            // The repository file is rewritten even when the username is null, so clearing the
            // credential also reaches the file.
            editConnectionInRepositoryCustomOAuth(resource, dataConnectionNames, m_username);
        }
    }

    /**
     * Only one repository file is edited: the extract file if there is one, otherwise the data
     * file. Guava's Objects.firstNonNull throws NullPointerException when both ids are null.
     */
    private void editConnectionInRepositoryCustomOAuth(IPublishedResource resource,
                                                        List<String> connectionNames,
                                                        String embeddedUsername)
        throws IOException
    {
        long repoId = Objects.firstNonNull(
            resource.getRepositoryExtractDataId(), resource.getRepositoryDataId());
        // Both temporary files are deleted in the finally block, whether the edit succeeds or
        // fails.
        File repoFile = File.createTempFile("resourceFile", ".tmp");
        File editedFile = File.createTempFile("resourceFileEdited", ".tmp");
        try
        {
            m_repositoryService.getFile(repoFile.getPath(), repoId);
            m_vqlServerService.designateCustomOAuth(repoFile, editedFile,
                    resource.getResourceType(), connectionNames,
                    embeddedUsername);
            // The edited copy is stored as a new file, and its id replaces the one that was read.
            // The resource is persisted later by the merge in updateConnectionsImpl.
            long updatedRepoId =
                m_repositoryService.insertFile(editedFile.getPath(), "");
            if (resource.getRepositoryExtractDataId() != null)
            {
                resource.setRepositoryExtractDataId(updatedRepoId);
            }
            else
            {
                resource.setRepositoryDataId(updatedRepoId);
            }
        }
        catch (RepositoryException re)
        {
            // The RepositoryException is wrapped in IOException to match updateRepositoryFile's
            // signature; the caller wraps it again.
            throw new IOException("Error editing oauth connection from repository", re);
        }
        finally
        {
            editedFile.delete();
            repoFile.delete();
        }
    }

    /**
     * Example: username "u" with serverUserId "42" sets the username, sets the password flag to
     * true and gives attributes username=u, server-userid=42, oauth-client=server-custom. With
     * both null, the password flag becomes false, server-userid is removed and the username is
     * kept.
     */
    void updateDataConnectionCustomOAuth(DataConnection dc, String serverUserId, String username)
    {
        Map<String, String> dcKeychainAttrs = dc.getKeychainConnectionAttributes();
        if (username != null)
        {
            dc.setUsername(username);
            dcKeychainAttrs.put("username", username);
        }

        if (serverUserId != null)
        {
            dc.setPassword(true);
            dcKeychainAttrs.put("server-userid", serverUserId);
        }
        else
        {
            dc.setPassword(false);
            dcKeychainAttrs.remove("server-userid");
        }

        // Every edit marks the connection as server-custom, which is the category that
        // getCommonUserOAuthCredential later reads back.
        dcKeychainAttrs.put("oauth-client", "server-custom");
        // The map is written back so the change reaches the entity even if the getter returns a
        // copy.
        dc.setKeychainConnectionAttributes(dcKeychainAttrs);
    }

    Map<String, String> getChangedAttrsMap(
        String server,
        String port,
        String username,
        boolean anyOAuthConnection)
    {
        // Example: server "db1", no port, username "bob" and anyOAuthConnection true give
        // server=db1, username=bob and server-oauth with an empty value.
        Map<String, String> changedAttrs = Maps.newHashMap();
        if (server != null)
        {
            changedAttrs.put("server", server);
        }
        if (port != null)
        {
            changedAttrs.put("port", port);
        }
        if (username != null)
        {
            changedAttrs.put("username", username);
        }
        // marks that oauth connections are among the edited ones
        if (anyOAuthConnection)
        {
            // Only the key matters; it tells the repository edit that OAuth connections are among
            // those being changed.
            changedAttrs.put("server-oauth", "");
        }
        return changedAttrs;
    }

    void updateDataConnectionExternal(
        DataConnection dc,
        String server,
        String port,
        String username,
        Boolean embedPassword,
        String password)
    {
        // apply the given values to the data connection and its keychain attributes
        Map<String, String> dcKeychainAttrs = dc.getKeychainConnectionAttributes();
        // Each attribute is changed only when the connection's keychain attributes already contain
        // that key, so a connection without a "port" attribute ignores a new port.
        if (server != null && dcKeychainAttrs.containsKey("server"))
        {
            dc.setServer(server);
            dcKeychainAttrs.put("server", server);
        }
        // An empty port string is skipped just like null. The InvalidParameterException thrown
        // inside the try block is not caught by the NumberFormatException handler.
        if (!Strings.isNullOrEmpty(port) && dcKeychainAttrs.containsKey("port"))
        {
            try
            {
                int portNum = Integer.parseInt(port);
                // Example: "5432" is stored as 5432. "0" and "-5" are rejected here, and "abc"
                // fails to parse and is rejected by the catch below.
                if (portNum <= 0)
                {
                    throw new InvalidParameterException(
                        DataConnectionErrorCode.UPDATE_CONNECTIONS_INVALID_PORT,
                        "The given port was negative.");
                }
                dc.setPort(portNum);
                dcKeychainAttrs.put("port", port);
            }
            catch (NumberFormatException exc)
            {
                throw new InvalidParameterException(
                    DataConnectionErrorCode.UPDATE_CONNECTIONS_INVALID_PORT,
                    "The given port was not a number.");
            }
        }
        if (username != null && dcKeychainAttrs.containsKey("username"))
        {
            dc.setUsername(username);
            dcKeychainAttrs.put("username", username);
        }
        // With embedPassword true and a password, the flag is set. With true and no password,
        // nothing changes. With false, the flag is cleared whatever the password. With null,
        // nothing changes. Only the flag is kept on the entity; the password text is not.
        if (password != null && Boolean.TRUE.equals(embedPassword))
        {
            dc.setPassword(true);
        }
        else if (Boolean.FALSE.equals(embedPassword))
        {
            dc.setPassword(false);
        }

        // For OAuth classes, both attributes are removed, so a connection that was server-custom
        // before this edit no longer falls into that category.
        if (isConnectionOAuth(dc.getDBClass()))
        {
            dcKeychainAttrs.remove("server-userid");
            dcKeychainAttrs.remove("oauth-client");
        }
        dc.setKeychainConnectionAttributes(dcKeychainAttrs);
    }

    /**
     * A copy is made from the keychain's string, so concealPasswords masks only the logged text
     * and not the keychain being edited.
     */
    private void debugLogKeychain(Keychain kc, String msg)
    {
        if (!m_logger.isDebugEnabled())
        {
            return;
        }

        Keychain kcTmp = new Keychain(kc.getString());
        kcTmp.concealPasswords();
        m_logger.debug(
            String.format("EditDataConnection keychain %s:%n%s", msg, kcTmp.getString()));
    }

    private void debugLogDataConnection(DataConnection dc, String msg)
    {
        // Returning early avoids building the formatted string when debug logging is off.
        if (!m_logger.isDebugEnabled())
        {
            return;
        }

        // The attribute map is never null here: connections without it are skipped during
        // grouping, and duplicates only join when their map equals a non-null one.
        m_logger.debug(String.format(
            "EditDataConnection edit %s: server:%s port:%d username:%s password:%b keychain:%s",
            msg,
            dc.getServer(),
            dc.getPort(),
            dc.getUsername(),
            dc.getPassword(),
            dc.getKeychainConnectionAttributes().toString()));
    }

    // returns
    // key: resource
    // value: set of data connection ids from that resource that will be edited
    Map<IPublishedResource, Set<Integer>> getResourceToDataConnectionMap(
        IJobProgressHandler jobProgress,
        List<Integer> dataConnectionIds)
    {
        // key: resource with data connections from the input parameter
        // list from dataConnectionIds
        // value: set of data connection ids from the key resource in input
        // parameter list dataConnectionIds, plus their duplicates
        Map<IPublishedResource, Set<Integer>> resourceToDCMap = Maps.newHashMap();

        // If any requested id has no row, the whole call fails before any resource is edited.
        List<DataConnection> dataConnectionsEntities =
            m_dataConnectionDao.findByIds(dataConnectionIds);
        if (dataConnectionsEntities.size() != dataConnectionIds.size())
        {
            throw new NotFoundException(CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
                                        "Cannot find all data connection ids specified as arguments");
        }

        for (DataConnection dc : dataConnectionsEntities)
        {
            // Skipped connections are neither edited nor put in the result map, so the caller sees
            // them only through these progress notes.
            if (dc.getKeychainConnectionAttributes() == null)
            {
                jobProgress.addNote("Data connection '%s' has no associated keychain entry. Skipping.",
                                    dc.getCaption());
                jobProgress.addNote("Try republishing %s with id: %d",
                                    dc.getOwnerType().toString(),
                                    dc.getOwnerId());
                continue;
            }

            // An owner of type Datasource is loaded through the datasource DAO; any other owner
            // type goes through the workbook DAO.
            IPublishedResource resource =
                dc.getOwnerType() == IDataConnection.OwnerType.Datasource
                ? m_datasourceDao.findById(dc.getOwnerId())
                : m_workbookDao.findById(dc.getOwnerId());

            // Grouping depends on the equals and hashCode of the loaded resources: connections of
            // one owner share an entry only if their loaded resources compare equal.
            Set<Integer> dataConnections = resourceToDCMap.get(resource);
            if (dataConnections == null)
            {
                dataConnections = Sets.newHashSet(dc.getId());
                resourceToDCMap.put(resource, dataConnections);
            }
            else
            {
                dataConnections.add(dc.getId());
            }

            // Look for duplicates.
            // These are there to take care of the case where there
            // are multiple data connections
            // in a workbook that have the same set of parameters but are
            // true duplicates. Duplicates
            // will have separate data connection entries in the database but
            // will point to the same keychain
            if (dc.getOwnerType() != IDataConnection.OwnerType.Workbook)
            {
                continue;
            }

            // Example: workbook connections 5 and 9 of the same class with identical keychain
            // attributes, and input [5], give the set {5, 9}.
            for (DataConnection ownerDC : m_dataConnectionDao.findByOwnerAndClass(
                dc.getOwnerType(),
                dc.getOwnerId(),
                dc.getDBClass()))
            {
                if (!dataConnections.contains(ownerDC.getId()) &&
                    dc.getKeychainConnectionAttributes()
                    // This will compare 2 Map<String String>
                    .equals(ownerDC.getKeychainConnectionAttributes()))
                {
                    jobProgress.addNote("Editing duplicate %s data connection '%s' in %s '%s'",
                      dc.getDBClass(), dc.getCaption(),
                      resource.getResourceType().toString(), resource.getName());
                    dataConnections.add(ownerDC.getId());
                }
            }
        }

        return resourceToDCMap;
    }

    // conditionally updates any paths associated with the given dataconnection in the repository
    private void editConnectionInRepositoryExternal(
        IPublishedResource resource,
        List<String> connectionNames,
        Map<String, String> changedAttrs) throws IOException
    {
        // The data file is edited when it exists and the configuration is public or there is no
        // extract. The extract file is edited whenever it exists. Example: both files present and
        // not public means only the extract file is edited.
        if (resource.getRepositoryDataId() != null &&
           (m_configurationSupportService.isPublic() ||
           resource.getRepositoryExtractDataId() == null))
        {
            resource.setRepositoryDataId(
                editConnectionForRepoIdExternal(resource.getRepositoryDataId(),
                resource.getResourceType(), connectionNames, changedAttrs));
        }

        if (resource.getRepositoryExtractDataId() != null)
        {
            resource.setRepositoryExtractDataId(
                editConnectionForRepoIdExternal(resource.getRepositoryExtractDataId(),
                resource.getResourceType(), connectionNames, changedAttrs));
        }
    }

    /**
     * Downloads the file to a temporary copy, lets VqlServerService write an edited copy, and
     * stores that copy as a new repository file whose id is returned.
     */
    private long editConnectionForRepoIdExternal(
        long repoId,
        IPublishedResource.Type resourceType,
        List<String> connectionNames,
        Map<String, String> changedAttrs) throws IOException
    {
        File repoFile = File.createTempFile("resourceFile", ".tmp");
        File editedFile = File.createTempFile("resourceFileEdited", ".tmp");
        try
        {
            m_repositoryService.getFile(repoFile.getPath(), repoId);
            m_vqlServerService.editConnections(repoFile, editedFile,
                resourceType, connectionNames, changedAttrs);
            // The return inside the try block still passes through the finally block, so both
            // temporary files are deleted on success too.
            return m_repositoryService.insertFile(editedFile.getPath(), "");
        }
        catch(RepositoryException exc)
        {
            throw new IOException("Error editing connection from repository", exc);
        }
        finally
        {
            editedFile.delete();
            repoFile.delete();
        }
    }


    @Override
    public List<Integer> findIdsByDatasourceIds(IAuthenticatedUser user, Collection<Integer> datasourceIds)
    {
        // Only system admins may map datasource ids to connection ids.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a system admin.");
        }

        // A single unbounded page starting at offset 0, since a datasource can own several connections.
        return m_dataConnectionDao.findIdsByDatasourceIds(datasourceIds, 0, Integer.MAX_VALUE);
    }

    @Override
    public boolean isConnectionTypeEditable(String dbClass, String authenticationType)
    {
        // When custom OAuth is enabled for a class, the class counts as editable even if it is in
        // NON_EDITABLE_DBCLASSES.
        if (OAuthSessionAction.IsCustomOAuthEnabled(dbClass))
        {
            return true;
        }
        else
        {
            return !NON_EDITABLE_DBCLASSES.contains(dbClass);
        }
    }

    public boolean isConnectionOAuth(String dbClass)
    {
        // Membership in OAUTH_TYPES alone decides the answer; configuration is not consulted.
        return OAUTH_TYPES.contains(dbClass);
    }

    public Set<String> getEnabledCustomOAuthTypes()
    {
        // Built fresh from the configuration on each call. Example: with both settings enabled,
        // the set holds all three OAuth types.
        Set<String> result = Sets.newHashSet();

        if (m_configurationSupportService.isCustomGoogleOAuthEnabled())
        {
            result.add(GOOGLE_ANALYTICS);
            result.add(BIGQUERY);
        }
        if (m_configurationSupportService.isCustomSalesforceOAuthEnabled())
        {
            result.add(SALESFORCE);
        }

        return result;
    }

    /**
     * Returns all the existing ids for the given ids.
     *
     * @param user The authenticated calling user.
     * @param ids List of ids.
     *
     * @return The existing ids.
     *
     * @throws PermissionDeniedException Can only be performed by an admin or service process user
     */
    public List<Integer> getExistingDataConnectionIds(IAuthenticatedUser user,
                                                      Collection<Integer> ids)
    {
        // System admins, service process users and site admins may call this; any other caller is
        // refused.
        if (!user.isSystemAdmin() && !user.isServiceProcessUser() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException( // Don't allowing this call to be made by a site user
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                 "the calling user must be a system admin, service process user, or site admin");
        }
        // The lookup is limited to the caller's own site id, so ids on other sites do not count as
        // existing.
        return m_dataConnectionDao.getExistingDataConnectionIds(ids, user.getSiteId());
    }

     /**
    * Get the number of data connections in the site
    *
    * @param user The authenticated system admin.
    * @param siteId The site to use.
    *
    * @return The count of data connections in the site.
    *
    * @throws PermissionDeniedException Can only be performed by
    *   a system admin.
    */
   public int getDataConnectionsCount(IAuthenticatedUser user, int siteId)
   {
       // Only system admins may count the connections of an arbitrary site.
       if (!user.isSystemAdmin())
       {
           throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Calling user does not have permissions for this method.");
       }
       return m_dataConnectionDao.getCountBySiteId(siteId);
   }

    /**
     * Called once from the static initializer. It builds one static part for each advised method,
     * describing its name, declaring class, parameter types and names, and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("DataConnectionService.java", DataConnectionService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByOwner", "com.elverel.domain.content.DataConnectionService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IDataConnection$OwnerType:int", "pendingItemsTracker:serviceProcessUser:ownerType:ownerId", "", "void"), 277);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removePasswordForDataConnectionsOwnedByUser", "com.elverel.domain.content.DataConnectionService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:userId", "", "void"), 631);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "updateConnectionsImpl", "com.elverel.domain.content.DataConnectionService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.asyncjobs.IJobProgressHandler:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.DataConnectionService$IUpdateConnections:java.util.List", "pendingItemsTracker:jobProgress:user:updater:dataConnectionIds", "", "java.util.Map"), 663);
    }
}
