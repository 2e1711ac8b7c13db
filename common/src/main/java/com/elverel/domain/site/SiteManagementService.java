/*
 * Runs the life cycle of a site: creating it with its first users, groups and default project,
 * updating its settings, status and logo, reporting sizes, and deleting it in stages. Each
 * @Transactional method packs its arguments into a closure for the transaction aspect's around
 * advice. Those also marked @RequiresIndexUpdate pass through
 * RequiresIndexUpdateAspect.setupTransactionTracking with the caller's pending-items tracker, and
 * the static bodies holding the checks and service calls do the work. Deletion locks the site and
 * drops scheduled tasks, then deletes projects, groups and users in pages of 100 through
 * IDeletePage callbacks. It then removes the default project, the All Users group, the guest, the
 * default-project owner and the site row, and last the SAML data and logo. If any stage fails, the
 * site's earlier status is restored before the exception is rethrown.
 */
package com.elverel.domain.site;

import com.google.common.collect.Maps;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.exceptions.DefaultSiteDeletionException;
import com.elverel.domain.site.exceptions.SiteLogoUpdatePermissionDeniedException;
import com.elverel.domain.site.exceptions.errorcodes.SiteErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.service.IAuditService;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * Implementation of {@link ISiteManagementService}.
 */
@Component("VizPortalSiteManagementService")
public class SiteManagementService implements ISiteManagementService
{
    /**
     * Static join-point descriptors, one per advised method, assigned once by ajc$preClinit and
     * handed to the aspects on every call. Their numbering does not follow the order of the
     * methods; for example, deleteSitePreContent uses the seventh one.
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

    static {
        // Runs when the class is loaded, so every descriptor field is assigned before any advised
        // method below can read it.
        ajc$preClinit();
    }

    /**
     * Keyed by the runtime class. deleteSite logs at info level when it starts and finishes, and
     * the other steps log at debug level.
     */
    private final Log                             m_logger                      = LogFactory.getLog(getClass());

    /**
     * Collaborating services, each set once in the constructor and never reassigned. No field
     * holds per-call state, so everything a call needs travels in its parameters.
     */
    private final IAuditService                   m_auditService;
    private final ISiteService                    m_siteService;
    private final IUserManagementService          m_userManagementService;
    private final IProjectService                 m_projectService;
    private final ITagService                     m_tagService;
    private final IGroupService                   m_groupService;
    private final ISchedulingService              m_schedulingService;
    private final IManagedKeychainService         m_managedKeychainService;
    private final IUserService                    m_userService;
    private final IAuthorizationService           m_authorizationService;
    private final ISystemUserService              m_systemUserService;
    private final ISiteCustomizationService       m_siteCustomizationService;
    private final ISiteSAMLConfigurationService   m_siteSAMLConfigurationService;

    /**
     * Page size used by deleteObjectsWithPaging. A page that returns fewer items ends the loop, so
     * a page of exactly 100 always triggers one more fetch.
     */
    private static final int MAX_DELETE_PAGE_SIZE = 100;

    /**
     * Retrieves and deletes one page of objects, returning how many were retrieved.
     */
    private interface IDeletePage
    {
        /**
         * Fetches up to pagingParams.maxItems items from pagingParams.startIndex for siteId and
         * deletes the ones it should. It must return the number fetched, not the number deleted,
         * because the paging loop uses that count to find the last page and to advance startIndex.
         */
        public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker,
                                         IAuthenticatedUser systemProcessUser,
                                         PagingParams pagingParams,
                                         int siteId);
    }

    /**
     * Constructor.
     * @param authorizationService the authorization service
     * @param siteService the site service
     * @param siteSAMLConfigurationService the site saml configuration service
     * @param auditService the auditing service
     * @param userManagementService the user management service
     * @param groupService the group service
     * @param projectService the project service
     * @param tagService the tag service
     * @param schedulingService the scheduling service
     * @param managedKeychainService the managed keychain service
     * @param userService the user service
     * @param systemUserService the system user service
     * @param siteCustomizationService the site branding service
     */
    @Autowired
    public SiteManagementService(final IAuthorizationService authorizationService,
                                 final ISiteService siteService,
                                 final ISiteSAMLConfigurationService siteSAMLConfigurationService,
                                 final IAuditService auditService,
                                 final IUserManagementService userManagementService,
                                 final IGroupService groupService,
                                 final IProjectService projectService,
                                 final ITagService tagService,
                                 final ISchedulingService schedulingService,
                                 final IManagedKeychainService managedKeychainService,
                                 final IUserService userService,
                                 final ISystemUserService systemUserService,
                                 final ISiteCustomizationService siteCustomizationService)
    {
        // Plain field assignments. Their order differs from the parameter list, but no assignment
        // depends on another.
        m_siteService                 = siteService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_auditService                = auditService;
        m_userManagementService       = userManagementService;
        m_projectService              = projectService;
        m_tagService                  = tagService;
        m_groupService                = groupService;
        m_schedulingService           = schedulingService;
        m_managedKeychainService      = managedKeychainService;
        m_userService                 = userService;
        m_authorizationService        = authorizationService;
        m_systemUserService           = systemUserService;
        m_siteCustomizationService    = siteCustomizationService;
    }

    /**
     *{@inheritDoc}
     */
    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ISite createSite(final IPendingItemsTracker pendingItemsTracker,
                            final IAuthenticatedUser user,
                            final SiteParams siteParams,
                            final SiteAdminSiteParams siteAdminParams)
    {
        // Packs the call's arguments into a join point built from the static descriptor. It is
        // placed in the closure so the index-update aspect inside the transaction advice can
        // receive it.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {pendingItemsTracker, user, siteParams, siteAdminParams});
        // Runs the creation under the transaction advice with rollbackFor Exception. A failure in
        // any later step, such as users, default project or audit, also undoes the site row
        // written first.
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure3(new Object[] {this, pendingItemsTracker, user, siteParams, siteAdminParams, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * The order is fixed by data flow. The site's id feeds the user and group creation, that step
     * returns the site admin, and the admin's id becomes the default project's owner.
     */
    static final ISite createSite_aroundBody0(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, JoinPoint ajc$joinPoint)
    {
        // Checked before any write, so a rejected caller leaves no partial site behind.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can create a site");
        }

        // Every later step uses this site's id, so it must be written first.
        final ISite site = ajc$this.m_siteService.createSite(user, siteParams, siteAdminParams);

        // Assigned in the try block below. The catch always throws, so siteAdmin is definitely set
        // by the time it is read.
        IUser siteAdmin;
        try
        {
            // Turning the not-found error into an unchecked exception still counts as an Exception
            // for rollbackFor, so the new site row is rolled back too.
            siteAdmin = ajc$this.m_userManagementService.createInitialSiteUsersAndGroups(pendingItemsTracker, user, site.getId());
        }
        catch (ResourceNotFoundException ex)
        {
            // this is likely due to the fact that between the authorization and creation, the site was deleted
            throw new RuntimeException("Internal error: Likely race condition, the site being created was deleted mid-way.");
        }

        try
        {
            // The site admin created above owns the default project. deleteSitePostContentAndUsers
            // later relies on this owner being the last user removed.
            ajc$this.m_projectService.createDefaultProject(pendingItemsTracker, user, site.getId(), siteAdmin.getId());
        }
        catch (ResourceNotFoundException ex)
        {
            // this is likely due to the fact that between the user create and default project create,
            // the site was deleted mid-way.
            throw new RuntimeException("Internal error: Likely race condition, the site being created was deleted mid-way.");
        }

        // The audit uses the authenticated user's user record and the newly created site, inside
        // the same transaction as the writes.
        ajc$this.m_auditService.auditCreateSite(user.getUser(), site);
        // The new site is queued on the tracker as an UPDATE operation rather than indexed
        // directly here.
        pendingItemsTracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, site.getId());

        // Existing system admins are re-indexed so they can be added to the new site.
        ajc$this.m_systemUserService.reindexAllSystemAdmins(pendingItemsTracker, user);

        // Returns the site object from the first step as it is, without re-reading it after users
        // and the project were added.
        return site;
    }

    /**
     * Wraps the body in RequiresIndexUpdateAspect's transaction tracking for the caller's tracker.
     * Every wrapper of this kind in the class passes the same numeric argument to
     * linkClosureAndJoinPoint.
     */
    static final ISite createSite_aroundBody2(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, JoinPoint ajc$joinPoint)
    {
        // The result from the tracking aspect is cast back to ISite, since the closure returns a
        // plain Object.
        return (ISite) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure1(new Object[] {ajc$this, pendingItemsTracker, user, siteParams, siteAdminParams, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * {@inheritDoc}
     */
    public void deleteSite(final IAuthenticatedUser user,
                           final int siteId,
                           final IProgressUpdateCallback deleteSiteProgressCallback) throws Exception
    {
        // deleteSite itself carries no @Transactional. When no outer transaction is active, the
        // annotated stages below each run under their own transaction advice, so stages already
        // completed are not undone if a later one fails.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator can delete a site");
        }

        // The service-process identity carries out the deletions. The caller's identity is used
        // only to read the site, to audit, and to remove SAML data and the logo.
        final IAuthenticatedUser systemProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        // Read with the caller's identity before anything is changed, so the default-site check
        // below sees the site's current state.
        final ISite site = m_siteService.getSite(user, siteId);
        // Refused before locking, so an attempt to delete the default site leaves its status
        // unchanged.
        if (site.isDefaultSite())
        {
            throw new DefaultSiteDeletionException(SiteErrorCode.CANNOT_DELETE_DEFAULT_SITE, "Cannot delete the default site.");
        }

        // Project sizes and the user count are gathered before deletion starts, because both would
        // shrink once the stages below run. DeleteSiteProgress is built from these totals.
        final Map<Integer, Integer> projectSizeMap = m_projectService.getProjectSizes(user, siteId);
        final int numberOfUsersInSite              = m_userService.getCountBySite(siteId, true, true);
        // The caller's callback is wrapped here. Later stages report project and user progress
        // only through this object.
        final DeleteSiteProgress deleteSiteProgress = new DeleteSiteProgress(numberOfUsersInSite, projectSizeMap,
                                                                             deleteSiteProgressCallback);
        // Captured before the lock, so deleteSiteCleanUp puts back whatever status the site had
        // rather than a fixed one.
        final ISite.Status prevStatus              = site.getStatus();

        // Every stage from the lock through logo removal sits inside this try, so a failure at any
        // point leads to the status restore.
        try
        {

            // Logged once at info level on entry. The matching completion message is written only
            // if every stage succeeds.
            m_logger.info("Deleting site " + siteId);

            // first thing's first, mark site availability as locked against logins
            deleteSitePreContent(systemProcessUser, siteId);

            // Projects are deleted before groups and users. The default project is skipped here
            // and survives until the post-content stage.
            m_logger.debug("Deleting site content");
            // delete all content
            deleteAllSiteContent(null, systemProcessUser, siteId, deleteSiteProgress);

            // The All Users group is skipped in this stage and removed later with the site.
            m_logger.debug("Deleting site groups");

            // delete all remaining groups
            deleteAllSiteGroups(null, systemProcessUser, siteId);

            // Users must be deleted before the post-content stage, because deletePageOfSiteUsers
            // reads the default project's owner, and that project is removed only in
            // deleteSitePostContentAndUsers.
            m_logger.debug("Deleting site users");
            // delete all remaining user data
            deleteAllSiteUsers(null, systemProcessUser, siteId, deleteSiteProgress);

            // The default project, the All Users group, the guest, the default-project owner and
            // the site row are all removed in this single advised call.
            m_logger.debug("Deleting site entity");
            // finally delete the site and all users
            deleteSitePostContentAndUsers(null, systemProcessUser, user, site, deleteSiteProgress);

            // Runs after the site row is deleted, outside the post-content transaction advice, and
            // uses the caller's identity rather than the process user.
            m_logger.debug("Deleting SiteSAML entity");
            // delete site saml
            deleteSiteSAMLEntity(user, site);

            // The logo is removed last, also with the caller's identity. A failure here still
            // triggers the status restore, even though the site row is already gone.
            m_logger.debug("Deleting site logo");
            // Calls the same customization-service method that updateSiteLogo uses to reset a
            // logo.
            deleteSiteLogo(user, site);

            // Reached only when every stage has returned normally.
            m_logger.info("Deleted site " + siteId);

        }
        catch (Exception ex)
        {
            // Restores prevStatus under its own transaction advice. Rows removed by completed
            // stages stay removed. If this call throws, its exception replaces ex.
            deleteSiteCleanUp(systemProcessUser, siteId, prevStatus);
            // Rethrows the original exception unchanged, which is why deleteSite declares throws
            // Exception.
            throw ex;
        }
    }

    /**
     *  Mark the site content as unavailable for login and clear background jobs.
     *
     * @param systemProcessUser calling user
     * @param siteId the site id
     */
    @Transactional(rollbackFor = Exception.class)
    private void deleteSitePreContent(final IAuthenticatedUser systemProcessUser, final int siteId)
    {
        // No join-point object is built here because the method lacks @RequiresIndexUpdate. Only
        // the transaction advice applies, with siteId boxed into the closure's argument array.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure5(new Object[] {this, systemProcessUser, siteId}), ajc$tjp_6);
    }

    /**
     * The lock and the removal of the site's scheduled tasks share one transaction advice, so they
     * commit or roll back together before any content is touched.
     */
    static final void deleteSitePreContent_aroundBody4(SiteManagementService ajc$this, IAuthenticatedUser systemProcessUser, int siteId)
    {
        // Sets the status to locked. This is the status that deleteSiteCleanUp overwrites with
        // prevStatus on failure.
        ajc$this.m_siteService.updateSiteAvailability(systemProcessUser, siteId, ISite.Status.locked);
        // Removes scheduled tasks here. Background jobs are removed separately, much later, in
        // deleteSitePostContentAndUsers.
        ajc$this.m_schedulingService.deleteTasksBySite(systemProcessUser, siteId);
    }

    // ----------------------------------------------------------------------
    // Methods private to delete site and its contents.
    // ----------------------------------------------------------------------

    /**
     * Deletes all of the site's content.
     * @param pendingItemsTracker tracker for deleting items in the index
     * @param systemProcessUser calling user
     * @param siteId the id of the site
     * @param deleteSiteProgress The progress tracker for the site-deletion.
     */
    private void deleteAllSiteContent(IPendingItemsTracker pendingItemsTracker,
                                      final IAuthenticatedUser systemProcessUser,
                                      final int siteId,
                                      final DeleteSiteProgress deleteSiteProgress)
    {
        // The anonymous callback captures deleteSiteProgress from the enclosing method. Its own
        // parameters shadow the outer tracker, user and site id, but deleteObjectsWithPaging
        // passes the same values through.
        IDeletePage deletePage = new IDeletePage() {

            public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker,
                    IAuthenticatedUser systemProcessUser, PagingParams pagingParams, int siteId) {

                // Reads one page of the site's projects with the process user, starting at the
                // loop's current startIndex.
                List<IProject> projects = m_projectService.getProjects(systemProcessUser, siteId, pagingParams.startIndex, pagingParams.maxItems);
                // Deletes the fetched page, skipping the default project, and reports progress per
                // project.
                deletePageOfSiteContent(systemProcessUser, projects, deleteSiteProgress);
                // Returns the number fetched, including a skipped default project. A page of 100
                // that holds the default project still counts as full, so the loop goes on.
                return projects.size();
            }
        };

        // Drives the page loop with the project callback.
        deleteObjectsWithPaging(deletePage, pendingItemsTracker, systemProcessUser, siteId);
    }

    /**
     * @param pendingItemsTracker tracker for deleting items in the index
     * @param systemProcessUser calling user
     * @param siteId The id of the site.
     */
    private void deleteAllSiteGroups(IPendingItemsTracker pendingItemsTracker,
                                     final IAuthenticatedUser systemProcessUser,
                                     final int siteId)
    {
        // Same pattern as the content callback, but for groups. It captures no progress object,
        // because group deletion reports no progress.
        IDeletePage deletePage = new IDeletePage() {

            public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker,
                    IAuthenticatedUser systemProcessUser, PagingParams pagingParams, int siteId) {

                // Fetches a page of the site's groups, including the All Users group, which the
                // page deletion then skips.
                List<IGroup> groups = m_groupService.getGroups(systemProcessUser, siteId, pagingParams.startIndex, pagingParams.maxItems);
                // Each page of groups is deleted under its own transaction and index-tracking
                // advice.
                deletePageOfSiteGroups(pendingItemsTracker, systemProcessUser, groups);
                // Returns the fetched count, which counts the skipped All Users group toward a
                // full page.
                return groups.size();
            }
        };

        // Drives the page loop with the group callback.
        deleteObjectsWithPaging(deletePage, pendingItemsTracker, systemProcessUser, siteId);
    }

    /**
     * @param pendingItemsTracker tracker for deleting items in the index
     * @param systemProcessUser calling user
     * @param siteId The id of the site.
     * @param deleteSiteProgress The progress tracker for the site-deletion.
     */
    private void deleteAllSiteUsers(IPendingItemsTracker pendingItemsTracker,
                                    final IAuthenticatedUser systemProcessUser,
                                    final int siteId,
                                    final DeleteSiteProgress deleteSiteProgress)
    {
        // Same pattern for users, capturing deleteSiteProgress so each page can advance the user
        // count.
        IDeletePage deletePage = new IDeletePage() {

            public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker,
                    IAuthenticatedUser systemProcessUser, PagingParams pagingParams, int siteId) {

                // Fetches a page of the site's users, which may include the guest and the
                // default-project owner.
                final List<IUser> users = m_userService.getUsers(systemProcessUser, siteId, pagingParams.startIndex, pagingParams.maxItems);
                // Each page of users is deleted under its own transaction and index-tracking
                // advice.
                deletePageOfSiteUsers(pendingItemsTracker, systemProcessUser, users);
                // Advances progress by the number fetched, which includes the guest and
                // default-project owner that the page deletion skips. For example, a final page of
                // 40 holding both adds 40 while 38 users are deleted.
                deleteSiteProgress.incrementDeletedUsers(users.size());
                // Returns the fetched count, as the paging contract requires.
                return users.size();
            }
        };

        // Drives the page loop with the user callback.
        deleteObjectsWithPaging(deletePage, pendingItemsTracker, systemProcessUser, siteId);

    }

    /**
     *  Upon deleting a page of site content, delete each piece individually.
     *
     * @param systemProcessUser calling user
     * @param projects the list of projects to delete
     * @param deleteSiteProgress The progress tracker for the site-deletion.
     */
    private void deletePageOfSiteContent(final IAuthenticatedUser systemProcessUser,
                                         final List<IProject> projects,
                                         final DeleteSiteProgress deleteSiteProgress)
    {
        // Not transactional itself. Each deleteProjectInternal call below stands on its own, so
        // projects deleted before a failure stay deleted.
        for (final IProject project : projects)
        {
            // The default project is left for deleteSitePostContentAndUsers, which deletes it with
            // its own progress callback.
            if (project.isDefaultProject())
            {
                // Skipping means this page deletes one fewer item than it fetched.
                continue;
            }
            // Deletes each remaining project with the process user. A callback is created per
            // project, so progress is recorded against the right project id.
            m_projectService.deleteProjectInternal(systemProcessUser, project.getId(), new IProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(int progress) {
                    // The final loop variable is captured, so each callback keeps its own
                    // project's id even after the loop moves on.
                    deleteSiteProgress.setProjectProgress(project.getId(), progress);
                }
            });
        }

    }

    /**
     * Deletes a single page of groups from a site.
     * @param pendingItemsTracker used to keep track of objects for indexing
     * @param systemProcessUser the system process user
     * @param groups the groups to delete (which should all be in the site)
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    private void deletePageOfSiteGroups(final IPendingItemsTracker pendingItemsTracker,
                                        final IAuthenticatedUser systemProcessUser,
                                        final List<IGroup> groups)
    {
        // Packs the arguments for the aspects. The tracker travels in the closure as well as being
        // passed to the index-tracking wrapper.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {pendingItemsTracker, systemProcessUser, groups});
        // Runs one page of group deletions under the transaction advice, so a failure rolls back
        // only the current page.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure9(new Object[] {this, pendingItemsTracker, systemProcessUser, groups, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * All deletions in one page share the surrounding transaction, so the page commits as a whole.
     */
    static final void deletePageOfSiteGroups_aroundBody6(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IGroup> groups, JoinPoint ajc$joinPoint)
    {
        // Walks the page fetched by deleteAllSiteGroups. Every group in it is expected to belong
        // to the site being deleted.
        for (final IGroup group : groups)
        {
            // The "All Users" group is deleted separately, so exclude it here.
            if (group.isAllUsersGroup())
            {
                continue;
            }

            // Each group is deleted through the user-management service with the tracker, so index
            // removals are queued on it.
            ajc$this.m_userManagementService.deleteGroupInternal(pendingItemsTracker, systemProcessUser, group.getId());
        }
    }

    /**
     * Adds index-update tracking for this page's tracker around the transactional body.
     */
    static final void deletePageOfSiteGroups_aroundBody8(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IGroup> groups, JoinPoint ajc$joinPoint)
    {
        // Same wrapper pattern as the other index-tracked methods.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure7(new Object[] {ajc$this, pendingItemsTracker, systemProcessUser, groups, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Deletes a page of users from a site.
     * @param pendingItemsTracker used to keep track of objects for indexing
     * @param systemProcessUser the system's user
     * @param users - the users to delete (which should all be in the site)
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    private void deletePageOfSiteUsers(final IPendingItemsTracker pendingItemsTracker,
                                       final IAuthenticatedUser systemProcessUser,
                                       final List<IUser> users)
    {
        // Packs the arguments for the aspects, as for the group page.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingItemsTracker, systemProcessUser, users});
        // Runs one page of user deletions under the transaction advice, so a failure rolls back
        // only the current page.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure13(new Object[] {this, pendingItemsTracker, systemProcessUser, users, ajc$joinPoint}), ajc$tjp_2);
    }

    /**
     * Expects the default project to still exist, because its owner is read here. deleteSite runs
     * this stage before deleteSitePostContentAndUsers removes that project.
     */
    static final void deletePageOfSiteUsers_aroundBody10(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IUser> users, JoinPoint ajc$joinPoint)
    {

        // An empty page returns before the owner lookup, which needs users.get(0) to find the site
        // id.
        if (users.size() == 0)
            return;

        //  Get the Default project and its Owner
        final int userIdForDefaultProjectOwner = ajc$this.m_projectService.getDefaultProject(systemProcessUser, 
                users.get(0).getSiteId()).getOwnerId();

        // The site id came from the first user, which assumes every user on the page shares one
        // site, as the site-scoped query in deleteAllSiteUsers provides. The owner is looked up
        // again for each page.
        for (final IUser user : users)
        {
            // when calling deleteSite, the site's content and groups are deleted first, then
            // users are deleted.

            if (user.isGuest())
            {
                // the guest user is deleted separately
                continue;
            }
            else if (user.getId() == userIdForDefaultProjectOwner)
            {
                // the owner of the default project is deleted last, together with the site
                continue;
            }
            // Each remaining user is deleted with the tracker, so index removals are queued on it.
            // The guest and the owner are kept for the post-content stage.
            ajc$this.m_userManagementService.deleteUserForDeleteSite(pendingItemsTracker, systemProcessUser, user.getId());
        }
    }

    /**
     * Adds index-update tracking around the transactional body of the user page.
     */
    static final void deletePageOfSiteUsers_aroundBody12(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IUser> users, JoinPoint ajc$joinPoint)
    {
        // Same wrapper pattern as the other index-tracked methods.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure11(new Object[] {ajc$this, pendingItemsTracker, systemProcessUser, users, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     *  delete the site, content model objects and non-content and other data that is based
     *   on site-user relationship.
     *
     * @param pendingItemsTracker used to keep track of objects for indexing
     * @param systemProcessUser the calling user for authorization
     * @param currentUser the current user
     * @param site the site to delete
     * @param deleteSiteProgress The progress tracker for the site-deletion.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    private void deleteSitePostContentAndUsers(final IPendingItemsTracker pendingItemsTracker,
                                               final IAuthenticatedUser systemProcessUser,
                                               final IAuthenticatedUser currentUser,
                                               final ISite site,
                                               final DeleteSiteProgress deleteSiteProgress)
    {
        // Packs all five arguments, including the progress tracker that the default project's
        // deletion reports to.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {pendingItemsTracker, systemProcessUser, currentUser, site, deleteSiteProgress});
        // The remaining removals, the site row deletion, the index queueing and the membership
        // repair all run under this one transaction advice.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure17(new Object[] {this, pendingItemsTracker, systemProcessUser, currentUser, site, deleteSiteProgress, ajc$joinPoint}), ajc$tjp_3);
    }

    /**
     * Order matters within the transaction. Owner and entity data are read before their rows go,
     * the default project is deleted before its owner, and the audit runs before the site row is
     * deleted.
     */
    static final void deleteSitePostContentAndUsers_aroundBody14(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, IAuthenticatedUser currentUser, ISite site, DeleteSiteProgress deleteSiteProgress, JoinPoint ajc$joinPoint)
    {
        // Casts the structural object to a Site entity while the site still exists. The audit
        // below needs this entity.
        final Site siteEntity = (Site) site.getStructuralObject();

        // Read with the process user. The project must still exist, since the content stage
        // skipped it.
        final IProject defaultProject = ajc$this.m_projectService.getDefaultProject(systemProcessUser, site.getId());
        // The owner id is read before the project is deleted, because it cannot be read from the
        // project afterwards.
        final int userIdForDefaultProjectOwner = defaultProject.getOwnerId();

        // The default project's progress goes through a dedicated callback object built from this
        // service, the progress tracker and the project itself.
        ajc$this.m_projectService.deleteProjectInternal(systemProcessUser, defaultProject.getId(),
                new DefaultProjectDeletionProgressCallback(ajc$this, deleteSiteProgress, defaultProject));

        // The All Users group, which deletePageOfSiteGroups skipped, is looked up by site id and
        // deleted here.
        IGroup allUsersGroup = ajc$this.m_groupService.getAllUsersGroup(site.getId());
        ajc$this.m_userManagementService.deleteGroupInternal(pendingItemsTracker, systemProcessUser, allUsersGroup.getId());

        // First, remove Guest User
        final IUser guestUser = ajc$this.m_userService.getGuestUser(site.getId());
        // A site may have no guest user, so the guest removal is optional.
        if (guestUser != null)
        {
            ajc$this.m_logger.debug(String.format("Removing Guest User from site %s", site.getId()));
            // Deleted with the tracker, so its index removal is queued like that of every other
            // user.
            ajc$this.m_userManagementService.deleteUserForDeleteSite(pendingItemsTracker, systemProcessUser, guestUser.getId());
        }

        //  Last, remove the owner of the Default Project
        ajc$this.m_userManagementService.deleteUserForDeleteSite(pendingItemsTracker, systemProcessUser, userIdForDefaultProjectOwner);

        // Keychains, tags and background jobs are removed before the site row while the site id is
        // still valid. Scheduled tasks were already removed in deleteSitePreContent.
        ajc$this.m_managedKeychainService.deleteManagedKeychainsBySite(systemProcessUser, site.getId());
        ajc$this.m_tagService.deleteTagsBySite(systemProcessUser, site.getId());
        ajc$this.m_schedulingService.deleteBackgroundJobsBySite(systemProcessUser, site.getId());

        // audit the site deletion before we actually delete it since we need info about the entity
        // we are auditing
        ajc$this.m_auditService.auditDeleteSite(currentUser.getUser(), siteEntity);

        // Now delete the site.
        ajc$this.m_siteService.deleteSiteById(systemProcessUser, siteEntity.getId());

        // Remove the site from the search index.
        pendingItemsTracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, site.getId());

        // Counted after deleteSiteById within the same transaction, so the deleted site is not
        // included. With 2 sites before deletion the count is 1 and the first branch runs; with 3
        // it is 2 and the else branch runs.
        final int remainingSiteCount = ajc$this.m_siteService.getSiteCount(systemProcessUser);

        if (remainingSiteCount == 1)
        {
            // There is just one site left, so every user must be an explicit member of it.
            ajc$this.m_userManagementService.ensureExplicitMemberOfDefaultSite(pendingItemsTracker, systemProcessUser);
        }
        else
        {
            // There are multiple sites left, so make sure the system admins still have site membership.
            ajc$this.m_userManagementService.ensureSystemAdminsHaveSiteMembership(systemProcessUser);
        }

        // Re-index the remaining system admins.
        ajc$this.m_systemUserService.reindexAllSystemAdmins(pendingItemsTracker, systemProcessUser);
    }

    /**
     * Adds index-update tracking around the transactional body of the final deletion stage.
     */
    static final void deleteSitePostContentAndUsers_aroundBody16(SiteManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, IAuthenticatedUser currentUser, ISite site, DeleteSiteProgress deleteSiteProgress, JoinPoint ajc$joinPoint)
    {
        // Same wrapper pattern as the other index-tracked methods.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure15(new Object[] {ajc$this, pendingItemsTracker, systemProcessUser, currentUser, site, deleteSiteProgress, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Delete the site saml data field for a specific site
     *
     * @param currentUser the current user
     * @param site the site to delete
     */
    private void deleteSiteSAMLEntity(final IAuthenticatedUser currentUser, final ISite site)
    {
        // The SAML service receives the site object even though its row was already deleted by the
        // previous stage.
        m_siteSAMLConfigurationService.deleteSite(currentUser, site);
    }

    /**
     * Delete site logo while deleting the site by system admin.
     *
     * @param currentUser the current user
     * @param site the site to delete
     */
    private void deleteSiteLogo(final IAuthenticatedUser currentUser, final ISite site)
    {
        // Called with the caller's identity, after the site row is gone.
        m_siteCustomizationService.deleteLogo(currentUser, site);
    }

    /**
     *  Cleanup after a failed site deletion.
     *
     * @param systemProcessUser calling user
     * @param siteId the site id
     * @param prevStatus the previous status of the site
     */
    @Transactional(rollbackFor = Exception.class)
    private void deleteSiteCleanUp(final IAuthenticatedUser systemProcessUser, final Integer siteId, final ISite.Status prevStatus)
    {
        // Only the transaction advice applies. siteId is an Integer here, so the int from
        // deleteSite is boxed at the call.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure19(new Object[] {this, systemProcessUser, siteId, prevStatus}), ajc$tjp_4);
    }

    /**
     * Runs only after deleteSite has caught an exception from one of its stages.
     */
    static final void deleteSiteCleanUp_aroundBody18(SiteManagementService ajc$this, IAuthenticatedUser systemProcessUser, Integer siteId, ISite.Status prevStatus)
    {
        // Sets the status back to the value captured before the lock. If the site row was already
        // deleted, this only changes a site that no longer exists.
        ajc$this.m_siteService.updateSiteAvailability(systemProcessUser, siteId, prevStatus);
    }

    /**
     * Deletes objects page by page until a page smaller than the maximum page size comes back.
     *
     * @param deletePage - The method object that is doing the deletion.
     * @param pendingItemsTracker - The tracker used to track tasks that need to be indexed.
     * @param systemProcessUser - This is the user performing the deletion.
     * @param siteId - The id of the site being deleted.
     */
    private void deleteObjectsWithPaging(IDeletePage deletePage, IPendingItemsTracker pendingItemsTracker,
                                         final IAuthenticatedUser systemProcessUser, final int siteId)
    {
        // A single PagingParams object is created with start 0 and a maximum of 100. Its
        // startIndex field is changed in place between pages.
        PagingParams pagingParams = new PagingParams(0, MAX_DELETE_PAGE_SIZE);

        // Ends only when a callback returns fewer than MAX_DELETE_PAGE_SIZE items. A callback that
        // keeps returning full pages keeps the loop going.
        while (true)
        {
            // The callback fetches and deletes one page and reports how many items it fetched.
            int pageSize = deletePage.retrieveAndDeletePage(pendingItemsTracker, systemProcessUser, pagingParams, siteId);

            // With 250 items the pages are 100, 100 and 50, and the 50 ends the loop. With exactly
            // 200 the pages are 100, 100 and 0.
            if (pageSize < MAX_DELETE_PAGE_SIZE)
            {
                // we hit the last page
                break;
            }
            else
            {
                // Advances startIndex by the count just fetched, which equals MAX_DELETE_PAGE_SIZE
                // in this branch.
                pagingParams.startIndex = pagingParams.startIndex + pageSize;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public Map<Integer, Integer> getSiteSizes(IAuthenticatedUser user, List<Integer> siteIds) {

        // Reused for each site and reset at the top of the loop.
        int siteSize = 0;

        // Checked before any count is queried.
        if(!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator can get site sizes.");
        }

        // Result map keyed by site id.
        Map<Integer, Integer> siteSizes = Maps.newHashMap();

        // User counts for all requested sites come from one call. Project sizes are fetched once
        // per site below.
        Map<Integer, Integer> userSizes = m_userService.getUsersCount(siteIds, true);

        for (int id : siteIds) {

            // Reset so one site's total does not carry into the next.
            siteSize = 0;

            // Read with the calling user's identity for each site id in turn.
            Map<Integer, Integer> projectSizes = m_projectService.getProjectSizes(user, id);

            for (int size : projectSizes.values()) {

                siteSize += size;
            }

            // A site's size is the sum of its project sizes plus its user count. For example,
            // projects sized 10 and 5 and 3 users give 18.
            siteSize += userSizes.get(id);

            // A site id listed twice is computed twice and simply overwrites its own entry with
            // the same value.
            siteSizes.put(id, siteSize);
        }

        return siteSizes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    public ISite updateSite(IPendingItemsTracker tracker,
                            IAuthenticatedUser authUser,
                            int siteId,
                            SiteParams siteParams,
                            boolean unlicenseExceedingUsers,
                            ISite.Status siteStatus)
    {
        // Packs all six arguments, including the optional status, for the aspects.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus});
        // Settings, unlicensing and the status change share one transaction advice, so a failure
        // in any of them rolls back all three.
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure23(new Object[] {this, tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus, ajc$joinPoint}), ajc$tjp_7);
    }

    /**
     * Settings are applied first, then unlicensing, then the status change. Afterwards the site is
     * re-read, so the returned object reflects every change.
     */
    static final ISite updateSite_aroundBody20(SiteManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus, JoinPoint ajc$joinPoint)
    {
        // Checked before any write. Only system administrators pass.
        if (!authUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can update a site");
        }
        // unlicenseExceedingUsers is passed to the settings update as well as deciding the
        // separate unlicensing call below.
        ajc$this.m_siteService.updateSiteSettingsForServerAdmin(tracker, authUser, siteId, siteParams, unlicenseExceedingUsers);
        if (unlicenseExceedingUsers)
        {
            // Runs after the new settings are stored, so the quota it checks against is the
            // updated one.
            ajc$this.m_userManagementService.unlicenseUsersExceedingSiteQuota(tracker, authUser, siteId);
        }
        // check if the site status has been modified and if so update it.
        ISite site = ajc$this.m_siteService.getSite(authUser, siteId);
        // A null siteStatus leaves the status unchanged. A status equal to the current one skips
        // both the write and the debug log.
        if (siteStatus != null && siteStatus != site.getStatus())
        {
            ajc$this.m_logger.debug(String.format("Updating the site status for site '%s' from '%s' to '%s'",
                                         siteId, site.getStatus(), siteStatus));
            // The status is written with the admin's own identity, unlike deletion, which uses the
            // process user. The site is then re-read so the change shows in the returned object.
            ajc$this.m_siteService.updateSiteAvailability(authUser, siteId, siteStatus);
        }
        // re-fetch the site so it reflects the updates
        return ajc$this.m_siteService.getSite(authUser, siteId);
    }

    /**
     * Adds index-update tracking for the caller's tracker around the transactional body.
     */
    static final ISite updateSite_aroundBody22(SiteManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus, JoinPoint ajc$joinPoint)
    {
        // Same wrapper pattern as the other index-tracked methods.
        return (ISite) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure21(new Object[] {ajc$this, tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateSiteLogo(IAuthenticatedUser authUser, ISite site, byte[] siteLogo)
    {
        // The logo update has transaction advice but no index tracking, so it builds no join-point
        // object.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure25(new Object[] {this, authUser, site, siteLogo}), ajc$tjp_5);
    }

    /**
     * Requires a non-null siteLogo, because its length is read. updateSiteAndLogo calls this only
     * with a non-null array.
     */
    static final void updateSiteLogo_aroundBody24(SiteManagementService ajc$this, IAuthenticatedUser authUser, ISite site, byte[] siteLogo)
    {
        // A system administrator may change any site's logo. A content administrator may change it
        // only for the site they are signed in to, comparing their site id with the site's id as
        // an int.
        if (authUser.isSystemAdmin() ||
                (authUser.isContentAdmin() && authUser.getSiteId() == site.getId().intValue()))
        {
            // A non-empty array uploads a new logo. An empty array resets the logo by deleting it.
            if(siteLogo.length > 0)
            {
                ajc$this.m_logger.debug(String.format("Updating the site logo for site '%s'", site.getLuid()));
                // The upload runs with the caller's identity inside this method's transaction
                // advice.
                ajc$this.m_siteCustomizationService.uploadLogo(authUser, site, siteLogo);
            }
            else
            {
                ajc$this.m_logger.debug(String.format("Resetting the site logo for site '%s'", site.getLuid()));
                // Resetting goes through the same deleteLogo call that deleteSite uses.
                ajc$this.m_siteCustomizationService.deleteLogo(authUser, site);
            }
        }
        else
        {
            // Uses a logo-specific exception type rather than PermissionDeniedException, with the
            // same common error code.
            throw new SiteLogoUpdatePermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system or site administrator can update a site logo");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    public ISite updateSiteAndLogo(IPendingItemsTracker tracker,
                                   IAuthenticatedUser authUser,
                                   int siteId,
                                   SiteParams siteParams,
                                   boolean unlicenseExceedingUsers,
                                   ISite.Status siteStatus,
                                   byte[] siteLogo)
    {
        // Packs all seven arguments for the aspects, including the optional logo.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus, siteLogo});
        // The settings change and the logo change share one outer transaction advice, so a logo
        // failure also rolls back the settings update.
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteManagementService$AjcClosure29(new Object[] {this, tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus, siteLogo, ajc$joinPoint}), ajc$tjp_8);
    }

    /**
     * Each part is optional. Settings are applied only when siteParams is given, and the logo only
     * when siteLogo is given, with settings first.
     */
    static final ISite updateSiteAndLogo_aroundBody26(SiteManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus, byte[] siteLogo, JoinPoint ajc$joinPoint)
    {
        ISite site;
        // A null siteParams skips the settings update entirely, including the status change and
        // unlicensing, even if those arguments are set.
        if (siteParams != null)
        {
            // Calling through the public updateSite means its system-administrator check and its
            // aspect advice apply to this inner call as well.
            site = ajc$this.updateSite(tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus);
        }
        else
        {
            // The site is only read here. Permission for the logo change is decided by
            // updateSiteLogo below.
            site = ajc$this.m_siteService.getSite(authUser, siteId);
        }
        // A null logo leaves the logo as it is. An empty array resets it through updateSiteLogo.
        if (siteLogo != null)
        {
            // Uses the site fetched above, so the content-administrator check compares against
            // that site's id.
            ajc$this.updateSiteLogo(authUser, site, siteLogo);
        }
        // Returns the site as read before the logo change.
        return site;
    }

    /**
     * Adds index-update tracking for the caller's tracker around the combined update.
     */
    static final ISite updateSiteAndLogo_aroundBody28(SiteManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus, byte[] siteLogo, JoinPoint ajc$joinPoint)
    {
        // Same wrapper pattern as the other index-tracked methods.
        return (ISite) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteManagementService$AjcClosure27(new Object[] {ajc$this, tracker, authUser, siteId, siteParams, unlicenseExceedingUsers, siteStatus, siteLogo, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Builds one descriptor per advised method from its kind, name, declaring class, parameter
     * types and names, and return type.
     */
    private static void ajc$preClinit() {
        // All descriptors come from one factory tied to this class and its source file name.
        Factory factory = new Factory("SiteManagementService.java", SiteManagementService.class);
        // Each descriptor's signature strings must match the real method. Renaming a method, its
        // parameters or their types without updating these strings leaves the aspects with stale
        // signature data.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSite", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.SiteParams:com.elverel.domain.site.SiteAdminSiteParams", "pendingItemsTracker:user:siteParams:siteAdminParams", "", "com.elverel.domain.site.ISite"), 131);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deletePageOfSiteGroups", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List", "pendingItemsTracker:systemProcessUser:groups", "", "void"), 390);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deletePageOfSiteUsers", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List", "pendingItemsTracker:systemProcessUser:users", "", "void"), 414);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteSitePostContentAndUsers", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.ISite:com.elverel.domain.site.DeleteSiteProgress", "pendingItemsTracker:systemProcessUser:currentUser:site:deleteSiteProgress", "", "void"), 458);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteSiteCleanUp", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:com.elverel.domain.site.ISite$Status", "systemProcessUser:siteId:prevStatus", "", "void"), 554);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteLogo", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.ISite:[B", "authUser:site:siteLogo", "", "void"), 677);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteSitePreContent", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.user.IAuthenticatedUser:int", "systemProcessUser:siteId", "", "void"), 289);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSite", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.site.SiteParams:boolean:com.elverel.domain.site.ISite$Status", "tracker:authUser:siteId:siteParams:unlicenseExceedingUsers:siteStatus", "", "com.elverel.domain.site.ISite"), 704);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteAndLogo", "com.elverel.domain.site.SiteManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.site.SiteParams:boolean:com.elverel.domain.site.ISite$Status:[B", "tracker:authUser:siteId:siteParams:unlicenseExceedingUsers:siteStatus:siteLogo", "", "com.elverel.domain.site.ISite"), 779);
    }
}
