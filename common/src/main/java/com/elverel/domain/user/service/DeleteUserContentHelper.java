/*
 * Removes the records tied to a user, such as favorites, comments, permissions, sessions,
 * subscriptions, tags, tickets and mobile enrollments. It also tests whether the user still owns
 * projects, data sources or workbooks. Deletion calls each service in a fixed order as the
 * service-process user, while the ownership test runs as the caller-supplied user. Both methods
 * are package-private and rely on the thirteen services injected through the constructor.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.service.ITrustedTicketService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class to delete a user's associated entities and to check whether a user
 * owns any workbooks, data sources or projects.
 */
@Component
public class DeleteUserContentHelper
{
   private final IAuthorizationService m_authorizationService;
   private final IUsageService m_usageService;
   private final IKeychainService m_keychainService;
   private final ISessionService m_sessionService;
   private final ITrustedTicketService m_trustedTicketService;
   private final IProjectService m_projectService;
   private final IWorkbookService m_workbookService;
   private final IDatasourceService m_datasourceService;
   private final IFavoritesService m_favoritesService;
   private final ICommentService m_commentService;
   private final ITagService m_tagService;
   private final ISubscriptionService m_subscriptionService;
   private final IMobileService m_mobileService;

   /**
    * Spring supplies every collaborator through this constructor, and none of them is checked for
    * null here.
    */
   @Autowired
   public DeleteUserContentHelper(IAuthorizationService authorizationService,
                                  IUsageService usageService,
                                  IKeychainService keychainService,
                                  ISessionService sessionService,
                                  ITrustedTicketService trustedTicketService,
                                  IProjectService projectService,
                                  IWorkbookService workbookService,
                                  IDatasourceService datasourceService,
                                  IFavoritesService favoritesService,
                                  ICommentService commentService,
                                  ITagService tagService,
                                  ISubscriptionService subscriptionService,
                                  IMobileService mobileService)
   {
      m_authorizationService = authorizationService;
      m_usageService = usageService;
      m_keychainService = keychainService;
      m_sessionService = sessionService;
      m_trustedTicketService = trustedTicketService;
      m_projectService = projectService;
      m_workbookService = workbookService;
      m_datasourceService = datasourceService;
      m_favoritesService = favoritesService;
      m_commentService = commentService;
      m_tagService = tagService;
      m_subscriptionService = subscriptionService;
      m_mobileService = mobileService;
   }

   /**
    * Deletes the entities associated with the user, other than workbooks, datasources and projects.
    * @param pendingItemsTracker the pending items tracker
    * @param user the user whose entities are deleted
    */
   void deleteUserAssociatedEntities(IPendingItemsTracker pendingItemsTracker, User user)
   {
      // user must be non-null. Only its id is used afterwards, so every call below identifies the
      // user by this int.
      int userId = user.getId();

      // Each deletion below passes this service-process identity, not an identity chosen by the
      // caller.
      IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

      // Only the favorites deletion takes the pending items tracker. The calls run one after
      // another with no catch, so if one throws, the later ones are skipped and this method undoes
      // none of the earlier ones.
      m_favoritesService.deleteByUser(pendingItemsTracker, serviceProcessUser, userId);

      m_commentService.deleteCommentsByUser(serviceProcessUser, userId);

      // The workbook service is called five times in this method: for customized views here, and
      // later for shared views, sheet images, default customized views and view stats.
      m_workbookService.deleteCustomizedViewsByUser(serviceProcessUser, userId);

      m_keychainService.deleteByUser(serviceProcessUser, userId);

      m_usageService.deleteByUser(serviceProcessUser, userId);

      // Removes permissions in which this user is the grantee of type User.
      m_authorizationService.deletePermissionsForGrantee(serviceProcessUser, IPermission.GranteeType.User, userId);

      m_sessionService.deleteAllSessionsForUser(serviceProcessUser, userId);

      m_workbookService.deleteSharedViewsByUser(serviceProcessUser, userId);

      m_workbookService.deleteSheetImagesByUser(serviceProcessUser, userId);

      m_subscriptionService.deleteByUser(serviceProcessUser, userId);

      m_tagService.deleteTaggingsByUser(serviceProcessUser, userId);

      m_trustedTicketService.deleteTicketsByUser(serviceProcessUser, userId);

      m_workbookService.deleteUserDefaultCustomizedViewsByUser(serviceProcessUser, userId);

      m_workbookService.deleteViewsStatsByUser(serviceProcessUser, userId);

      m_mobileService.deleteAllEnrollmentsForUser(serviceProcessUser, userId);
   }

   /**
    * Whether the user owns any datasources, workbooks, or projects.
    *
    * @param authUser the authenticated user performing the check
    * @param userId id of the user to check for ownership
    * @return true if the user has any owned items, false otherwise
    */
   boolean userOwnsAnyContent(IAuthenticatedUser authUser, int userId)
   {
      // The || chain short-circuits in the order projects, data sources, workbooks. For example, a
      // user with no projects but one data source costs two queries and returns true without
      // asking the workbook service. A false result needs all three services to answer false.
      return m_projectService.isUserOwnerOfAnyProject(authUser, userId) ||
             m_datasourceService.isUserOwnerOfAnyDatasources(authUser, userId) ||
             m_workbookService.isUserOwnerOfAnyWorkbook(authUser, userId);
   }
}
