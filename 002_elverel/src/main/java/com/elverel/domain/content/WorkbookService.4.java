package com.elverel.domain.content;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.EncryptedKeychainColumnItem;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.publishing.IWorkbookPublishingService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component(value = "VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService {
    private final ICommentDao m_commentDao;

    private final IWorkbookDao m_workbookDao;

    private final IViewDao m_viewDao;

    private final ITagDao m_tagDao;

    private final IDataConnectionDao m_dataConnectionDao;

    private final IAuthorizationService m_authorizationService;

    private final IPermissionService m_permissionService;

    private final IWorkbookPublishingService m_workbookPublishingService;

    private final IEncryptedAttributesService m_encryptionAttributesService;

    private final IApp m_app;

    private final ISearchService m_searchService;

    private static final Log LOGGER;

    public ImageData getWorkbookPreviewImage(IAuthenticatedUser user,
            String workbookRepositoryUrl, Date ifModifiedSinceDate) {

        // This setting is read on every call, so changing it takes effect without a restart. When
        // it is off, the default view is ignored and the first readable view is always used.
        final boolean isDefaultViewThumbnailEnabled = m_app
                .getBool("wgserver.default_view_thumb.enabled");

        final IWorkbook workbook = getWorkbook(user, workbookRepositoryUrl);

        final SortedSet<IView> views = getViewsForWorkbook(user, workbook.getId());
        IView viewForThumbnail = null;

        // A workbook whose views are all hidden from the user is reported as a missing view rather
        // than a permission failure, so no thumbnail lookup is attempted.
        if (views.isEmpty()) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND,
                    String.format("Workbook '%s' contains no Views visible to the user '%s', no preview image can be returned.",
                            workbook.getLuid(), user.getName()));
        }

        if (isDefaultViewThumbnailEnabled) {
            final Integer defaultViewIndex = workbook.getDefaultViewIndex();

            // Prefer the workbook's default view if it is among the views the user can read.
            if (defaultViewIndex != null) {
                for (final IView aView : views) {
                    // Integer on the left and int on the right, so the default index is unboxed
                    // and compared by value; a null index never gets here because of the check
                    // above.
                    if (defaultViewIndex == aView.getIndex()) {
                        viewForThumbnail = aView;
                        LOGGER.debug(String.format("A default view is used as workbook '%s' preview image for user '%s'",
                                workbook.getRepositoryUrl(), user.getName()));
                        break;
                    }
                }
            }

            // Reached only when the workbook names a default view but the user cannot read it, or
            // no readable view carries that index; the code then falls through to the first
            // readable view.
            if (viewForThumbnail == null && defaultViewIndex != null) {
                LOGGER.debug(String.format("A user '%s' does not have READ permission to the default view for workbook '%s'",
                                user.getName(), workbook.getRepositoryUrl()));
            }
        }

        if (viewForThumbnail == null) {
            // The set is sorted, so the fallback is always the lowest view in its ordering, not
            // the order in which the views were loaded. The empty-set check above guarantees
            // first() does not throw here.
            viewForThumbnail = views.first();
            LOGGER.debug(String.format("A first view that user '%s' has READ permission to was used as workbook '%s' preview image",
                            user.getName(), workbook.getRepositoryUrl()));
        }

        return getViewThumbnail(user, viewForThumbnail.getId(), ifModifiedSinceDate);
    }

    private Set<String> getViewTags(final Map<Integer, Set<String>> tagsForViews, final com.elverel.model.workgroup.View view) {
        Set<String> tags = tagsForViews.get(view.getId());
        if (tags == null) {
            tags = new TreeSet<String>();
        }
        return tags;
    }

    private Set<String> getWorkbookTags(final com.elverel.model.workgroup.Workbook workbook) {
        final List<Integer> singleWorkbookIds = Lists.newArrayList(workbook.getId());
        final Map<Integer, Set<String>> workbookTags =
                m_tagDao.getTagsForWorkbookIds(singleWorkbookIds);
        Set<String> tags = workbookTags.get(workbook.getId());
        if (tags == null) {
            tags = new TreeSet<String>();
        }
        return tags;
    }

    /**
     * Walks all workbooks whose keychain is not yet under the target key, in batches of batchSize,
     * keyed on row id. Returns the number of rows the DAO reports as updated. Only keychains that
     * report hasUpdate are written back.
     */
    public int reencryptEncryptedKeychains(final int batchSize, final IEncryptionProperty assetKeyIdToEncryptTo) {
        int totalUpdates = 0;
        // Integer.MIN_VALUE as the starting cursor means the first query starts below any possible
        // id.
        int largestIdSeen = Integer.MIN_VALUE;
        List<IEncryptedKeychainColumnItem> keychainList = getKeychainsToReencrypt(
                batchSize, assetKeyIdToEncryptTo, largestIdSeen);
        // Stops on the first empty batch. Because skipped rows still move the cursor, the loop
        // ends even when some keychains cannot be re-encrypted.
        while (keychainList != null && keychainList.size() != 0) {
            m_encryptionAttributesService.reencryptKeychainList(keychainList, assetKeyIdToEncryptTo);
            for (IEncryptedKeychainColumnItem updatedKeychain : keychainList) {
                if (updatedKeychain.hasUpdate()) {
                    totalUpdates += pushEncryptionChanges(updatedKeychain);
                }
                // The cursor advances on every row, even rows that need no update, so those rows
                // are not fetched again. This assumes the DAO returns rows in ascending id order.
                // With rows 5, 9, 12 in one batch, the next query starts after 12.
                largestIdSeen = updatedKeychain.getId();
            }
            // Rows already moved to the target key no longer match the non-matching filter, and
            // the id cursor also excludes them, so no row is processed twice.
            keychainList = getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo,
                    largestIdSeen);
        }
        return totalUpdates;
    }

    /**
     * Null rows from the DAO are dropped. A batch made only of nulls therefore comes back empty
     * and ends the caller's loop early.
     */
    private List<IEncryptedKeychainColumnItem> getKeychainsToReencrypt(final int batchSize, final IEncryptionProperty assetKeyIdToEncryptTo, final int largestIdSeen) {
        final int currentId = assetKeyIdToEncryptTo.getEncryptToKeyId();
        final List<com.elverel.model.workgroup.Workbook> list = m_workbookDao.findNonMatchingRowsOfAssetKeyID(
                currentId, batchSize, largestIdSeen);
        final List<IEncryptedKeychainColumnItem> keychainList = new LinkedList<IEncryptedKeychainColumnItem>();
        for (final com.elverel.model.workgroup.Workbook row : list) {
            if (row != null) {
                keychainList.add(new EncryptedKeychainColumnItem(row.getId(), row.getEmbeddedAndAssetKey()));
            }
        }
        return keychainList;
    }

    /**
     * This is a private method called from inside the same class, so a proxy-based transaction
     * would not wrap it. Each update runs in whatever transaction is already active, if there is
     * one.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private int pushEncryptionChanges(final IEncryptedKeychainColumnItem updatedKeychain) {
        return m_workbookDao.updateEmbeddedAndAssetKeychain(updatedKeychain.getId(),
                updatedKeychain.getEncryptedKeychainProperty());
    }

    /**
     * Wraps the given workbook entities as IWorkbooks with their tags loaded from the database.
     * @return A list of IWorkbook objects with their tags loaded from the database.
     */
    private List<IWorkbook> convertToIWorkbooks(List<com.elverel.model.workgroup.Workbook> entities) {
        final Function<com.elverel.model.workgroup.Workbook, Integer> workbookToId =
                new Function<com.elverel.model.workgroup.Workbook, Integer>() {
                    @Override
                    public Integer apply(final com.elverel.model.workgroup.Workbook workbook) {
                        return workbook.getId();
                    }
                };
        // Lists.transform returns a lazy view over entities, so ids are read when the tag DAO
        // iterates it. The entity list must not change during that call.
        final List<Integer> workbookIds = Lists.transform(entities, workbookToId);
        final Map<Integer, Set<String>> tagsForWorkbooks =
                m_tagDao.getTagsForWorkbookIds(workbookIds);

        // Output order matches input order. A workbook with no tags gets an empty sorted set
        // rather than null.
        final List<IWorkbook> workbooks = Lists.newArrayListWithExpectedSize(entities.size());

        for (final com.elverel.model.workgroup.Workbook entity : entities) {
            Set<String> tags = tagsForWorkbooks.get(entity.getId());
            if (tags == null) {
                tags = new TreeSet<String>();
            }
            workbooks.add(new Workbook(entity, tags));
        }
        return workbooks;
    }

    @Override
    public List<IDataConnection> getDataConnectionsForWorkbook(final IAuthenticatedUser user, final int workbookId) {
        // A caller without read access is told the workbook was not found. This avoids revealing
        // that a workbook with that id exists.
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbookId,
                user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook with id " + workbookId + " could not be found.");
        }
        final List<IDataConnection> dataConnections = new ArrayList<IDataConnection>();
        final List<com.elverel.model.workgroup.DataConnection> entities = m_dataConnectionDao.findByWorkbookId(workbookId);
        for (final com.elverel.model.workgroup.DataConnection entity : entities) {
            dataConnections.add(new DataConnection(entity));
        }
        return dataConnections;
    }

    @Override
    public IDataConnection getDataConnectionForWorkbookByConnectionLuid(final IAuthenticatedUser user, final int workbookId,
            final String dataConnectionLuid) {
        // Same rule as above: missing read permission is reported as not found. A workbook that is
        // readable but has no matching connection luid raises NotFoundException below.
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbookId, user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook with id " + workbookId + " could not be found.");
        }
        final com.elverel.model.workgroup.DataConnection entity = m_dataConnectionDao.findByWorkbookIdAndConnectionLuid(workbookId, dataConnectionLuid);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
                    "Connection Luid " + dataConnectionLuid + " could not be found for workbook id" + workbookId + ".");
        }
        return new DataConnection(entity);
    }

    @Override
    public Collection<IWorkbook> getWorkbooksForIds(IAuthenticatedUser user, Collection<Integer> workbookIds) {
        // A null id collection is rejected, while an empty one is valid and yields an empty result
        // without a DAO query. The same split applies to the other id-based lookups below.
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        // These bulk lookups skip per-user permission checks. Because of that, they are limited to
        // the service process user.
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<com.elverel.model.workgroup.Workbook> entities = new ArrayList<com.elverel.model.workgroup.Workbook>();
        // An empty collection skips the DAO call, which avoids passing an empty IN list to the
        // query.
        if (!workbookIds.isEmpty()) {
            entities = m_workbookDao.findByIds(workbookIds);
        }
        return convertToIWorkbooks(entities);
    }

    public Collection<IView> getViewsForIds(IAuthenticatedUser user, Collection<Integer> viewIds) throws PermissionDeniedException {
        if (viewIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_VIEW_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        final List<IView> views = new ArrayList<IView>();
        if (!viewIds.isEmpty()) {
            final List<com.elverel.model.workgroup.View> entities = m_viewDao.findByIds(viewIds);
            // Tags are fetched for the requested ids, not for the ids that were found. Ids with no
            // view are simply never looked up in the map.
            final Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(viewIds);
            for (final com.elverel.model.workgroup.View entity : entities) {
                views.add(new View(entity, getViewTags(tagsForViews, entity)));
            }
        }
        return views;
    }

    /**
     * Every requested view id gets an entry, so a view without comments maps to an empty list. A
     * comment whose commentable id was not requested would give a null collection here. Unlike the
     * other id-based methods, this method does no user check and no null check on viewIds.
     */
    public Map<Integer, Collection<String>> getCommentsForViews(Collection<Integer> viewIds) {
        Map<Integer, Collection<String>> map = Maps.newHashMap();

        for (Integer viewId : viewIds) {
            map.put(viewId, new ArrayList<String>());
        }

        List<com.elverel.model.workgroup.Comment> comments = m_commentDao.findByViewIds(viewIds);
        for (com.elverel.model.workgroup.Comment comment : comments) {
            Collection<String> collection = map.get(comment.getCommentableId());
            collection.add(comment.getComment());
        }

        return map;
    }

    @Override
    public IWorkbook publishWorkbook(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params,
            String languageCode, String localeCode) throws Exception {
        // Assumes the structural object behind the authenticated user is a User entity; any other
        // type fails with ClassCastException.
        final User userEntity = (User) user.getUser().getStructuralObject();
        HashMap<String, String> cookies = Maps.newHashMap();
        // The publishing service receives the caller's session as a workgroup_session_id cookie,
        // as if the request came from an external client.
        cookies.put("workgroup_session_id", user.getSessionId());
        final com.elverel.model.workgroup.Workbook createdWorkbookEntity = m_workbookPublishingService
            .publishWorkbookFromExternalClient(opts, params, cookies, userEntity, languageCode, localeCode);

        // The workbook is re-read through getWorkbook with the same user, so the result carries
        // that user's permission checks and tags.
        return this.getWorkbook(user, createdWorkbookEntity.getId().intValue());
    }

    public List<IView> getViews(IAuthenticatedUser user, int siteId, int startId, int maxItems) throws PermissionDeniedException {
        // Paging across a whole site ignores per-object permissions, so it is restricted to system
        // admins.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        final List<IView> views = new ArrayList<IView>();
        final List<com.elverel.model.workgroup.View> entities = m_viewDao.findPaged(siteId, startId, maxItems);
        // A set is used so that duplicate view ids collapse before the tag lookup.
        final Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(getViewIds(entities));
        for (final com.elverel.model.workgroup.View entity : entities) {
            final View t = new View(entity, getViewTags(tagsForViews, entity));
            views.add(t);
        }
        return views;
    }

    public List<IWorkbook> getWorkbooks(IAuthenticatedUser user, int siteId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        List<com.elverel.model.workgroup.Workbook> entities = m_workbookDao.findBySitePaged(siteId, startId, maxItems);
        return convertToIWorkbooks(entities);
    }

    @Override
    public List<IWorkbook> getWorkbooksForProject(IAuthenticatedUser user, int projectId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        List<com.elverel.model.workgroup.Workbook> entities =
            m_workbookDao.findByProjectPaged(projectId, startId, maxItems);
        return convertToIWorkbooks(entities);
    }

    @Override
    public List<Integer> getWorkbookIdsForInternalOperation(IAuthenticatedUser user,
            Collection<Integer> projectIds, int startId, int maxItems) {
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }

        // Unlike the other id-based lookups, a null projectIds is not checked and throws
        // NullPointerException at isEmpty.
        List<Integer> entities = new ArrayList<Integer>();
        if (!projectIds.isEmpty()) {
            entities = m_workbookDao.findIdsByProjectIds(projectIds, startId, maxItems);
        }
        return entities;
    }

    @Override
    public List<Integer> getViewIdsForInternalOperation(IAuthenticatedUser user,
            Collection<Integer> workbookIds, int startId, int maxItems) {
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!workbookIds.isEmpty()) {
            entities = m_viewDao.findIdsByWorkbookIds(workbookIds, startId, maxItems);
        }
        return entities;
    }

    public List<Integer> getDataConnectionIdsForWorkbookIndexing(IAuthenticatedUser user,
            Collection<Integer> workbookIds, int startId, int maxItems) {
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!workbookIds.isEmpty()) {
            entities = m_dataConnectionDao.findIdsByWorkbookIds(workbookIds, startId, maxItems);
        }
        return entities;
    }

    public List<Integer> getWorkbookIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user,
            Collection<Integer> userIds, int startId, int maxItems) {
        if (userIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_USER_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!userIds.isEmpty()) {
            entities = m_workbookDao.findIdsOwnedByUserIds(userIds, startId, maxItems);
        }
        return entities;
    }

    public long getAllWorkbooksCount(IAuthenticatedUser user) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }
        return m_workbookDao.getAllWorkbooksCount();
    }

    public long getAllViewsCount(IAuthenticatedUser user) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }
        return m_viewDao.getAllViewsCount();
    }

    /**
     * Returns the distinct ids in no particular order; this suits the tag lookup, which is keyed
     * by id.
     */
    private Collection<Integer> getViewIds(List<com.elverel.model.workgroup.View> views) {
        Set<Integer> viewIds = Sets.newHashSet();
        for (com.elverel.model.workgroup.View view : views) {
            viewIds.add(view.getId());
        }
        return viewIds;
    }

    /**
     * The count maps below are delegated to the search service with the caller's user and filters;
     * this class adds no permission check of its own.
     */
    public Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getProjectIdToWorkbookCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getProjectIdToViewCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getOwnerIdToWorkbookCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getOwnerIdToViewCountMap(user, filterParams);
    }

    public Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getTagToWorkbookCountMap(user, filterParams);
    }

    public Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getTagToViewCountMap(user, filterParams);
    }

    /**
     * Stats are always computed over views, whatever the filter parameters say.
     */
    public Map<IAnalyticsService.StatType, Long> getViewMaxStatsMap(IAuthenticatedUser user,
            FilterParams filterParams, Collection<IAnalyticsService.StatType> statParams) {
        return m_searchService.getMaxStatsMap(user, filterParams, IResource.Type.VIEW, statParams);
    }
}
