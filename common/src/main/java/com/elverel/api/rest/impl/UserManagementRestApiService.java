/*
 * Exposes user and group management for the calling user's site to the REST layer. Every public
 * method except updateUser first requires a system-admin caller. Each then resolves users and
 * groups by LUID, throws typed domain exceptions for missing or conflicting entities, and hands
 * writes to IUserManagementService before building view models or refetching the group. Active
 * Directory operations check that AD authentication is configured and that the group exists in the
 * directory through an LDAP search; imports also check that no matching group exists yet. The
 * job-based variants run all of these checks synchronously, then start an async worker that
 * performs the import or sync with a progress reporter and return the job record.
 */
package com.elverel.api.rest.impl;

import com.google.common.collect.Sets;
import com.elverel.api.rest.IUserManagementRestApiService;
import com.elverel.api.rest.util.ParameterUtils;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.viewmodels.GroupListViewModel;
import com.elverel.api.rest.viewmodels.GroupViewModel;
import com.elverel.api.rest.viewmodels.UserListViewModel;
import com.elverel.api.rest.viewmodels.UserViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.LdapConnectException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The only fields are the injected collaborators and the logger, all set once at construction, so
 * there is no per-request state on the instance.
 */
@Component("RestApiUserManagementService")
public class UserManagementRestApiService implements IUserManagementRestApiService
{
  private final IUserManagementService m_userManagementService;
  private final IUserService m_userService;
  private final IGroupService m_groupService;
  private final ConfigurationSupportService m_configurationSupportService;
  private final ISiteService m_siteService;
  private final ILdapSearchService m_ldapSearchService;
  private final IAsyncJobService m_asyncJobService;

  /**
   * Used only by updateGroup to log a local-group update that carries no new name.
   */
  final Logger m_logger = Logger.getLogger(getClass());

  /**
   * Spring supplies all seven collaborators through this constructor, and they are kept in final
   * fields.
   */
  @Autowired
  public UserManagementRestApiService(IUserManagementService userManagementService,
                                      IUserService userService,
                                      IGroupService groupService,
                                      ConfigurationSupportService configurationSupportService,
                                      ISiteService siteService,
                                      ILdapSearchService ldapSearchService,
                                      IAsyncJobService asyncJobService)
  {
    m_userManagementService = userManagementService;
    m_userService = userService;
    m_groupService = groupService;
    m_configurationSupportService = configurationSupportService;
    m_siteService = siteService;
    m_ldapSearchService = ldapSearchService;
    m_asyncJobService = asyncJobService;
  }

  /**
   * Unlike the other public methods, this one makes no system-admin check on the caller, and it
   * takes the site as an argument rather than from the authenticated user.
   */
  @Override
  public IUser updateUser(IAuthenticatedUser authenticatedUser,
                          String userLuid, ISite site,
                          String email, String fullName, String siteRoleString,
                          String password) throws ResourceNotFoundException
  {
    IUser user = m_userService.getUserForLuid(userLuid, site);
    if (user == null)
    {
      throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
    }
    // System-admin targets are rejected before the role string is parsed, so an invalid role sent
    // for an admin still yields the forbidden-operation error.
    if (user.isSystemAdmin())
    {
      throw new ForbiddenOperationException(RestApiErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION);
    }
    // A null role string is passed on as a null role; any other string must parse in
    // ParameterUtils, which decides how to reject unknown values.
    IUser.SiteRole siteRole = siteRoleString == null ? null : ParameterUtils.getSiteRole(siteRoleString);

    // The management service is keyed by the site's URL namespace and the system user id, not the
    // site-user LUID; the nulls for email, name and password are forwarded unchanged.
    return m_userManagementService.updateUser(
        null, authenticatedUser,
        site.getUrlNamespace(), user.getSystemUser().getId(), 
        email, fullName, null, siteRole, password);
  }

  @Override
  public UserViewModel getSiteUser(IAuthenticatedUser authenticatedUser, String userLuid)
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to get a user on a site");
    }
    // The LUID is resolved only within the caller's own site, so a user from another site is
    // reported as not found.
    IUser user = m_userService.getUserForLuid(userLuid, authenticatedUser.getSite());
    if (user == null)
    {
      throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
    }
    return new UserViewModel(user);
  }

  @Override
  public UserListViewModel getSiteUsers(IAuthenticatedUser authenticatedUser, PagingParams pagingParams)
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to get the users of a site");
    }
    // The page is fetched before the range check below, so the total count used by that check
    // comes from this query.
    PageOfItems<IUser> users =  m_userService.getSiteUsers(authenticatedUser.getSiteId(),true, pagingParams);
    List<UserViewModel> userViewModels = new ArrayList<UserViewModel>();

    // A start index at or past the total is rejected, e.g. with 25 users both startIndex 25 and 30
    // fail. When the total is 0, any start index passes and an empty list is returned.
    if ((pagingParams.startIndex >= users.totalCount) && (users.totalCount != 0))
        throw new InvalidParameterException(RestApiErrorCode.INVALID_PAGE_NUMBER,
                "The page number requested was greater than the number of pages available.");

    for (IUser user : users.itemsInPage)
    {
      userViewModels.add(new UserViewModel(user));
    }
    return new UserListViewModel(users.totalCount, userViewModels);
  }

  @Override
  public UserViewModel addUserToGroup(IAuthenticatedUser authenticatedUser, String groupLuid, String userLuid) throws NotFoundException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
    }
    // The returned view model wraps the user instance loaded before the membership call; it is not
    // reloaded afterwards.
    return new UserViewModel(updateUserGroupMembership(authenticatedUser, groupLuid, userLuid, true));
  }
          
  @Override
  public void removeUserFromGroup(IAuthenticatedUser authenticatedUser, String groupLuid, String userLuid) throws NotFoundException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
    }
    // Returns nothing; a user who is not in the group produces a GROUP_USER_NOT_FOUND error from
    // the helper.
    updateUserGroupMembership(authenticatedUser, groupLuid, userLuid, false);
  }

  @Override
  public IGroup createGroup(IAuthenticatedUser authenticatedUser,
                            String groupName,
                            String domainName,
                            String siteRoleString) throws AlreadyExistsException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call method createGroup.");
    }

    IGroup group = null;
    // A local group is created only when both the domain and the role are null; giving either one
    // alone takes the Active Directory branch.
    if (domainName == null && siteRoleString == null)
    {
      group = m_userManagementService.createLocalGroup(null, authenticatedUser, groupName);
    }
    else
    {
      if (!m_configurationSupportService.isActiveDirectoryAuth())
      {
        throw new ForbiddenOperationException(RestApiErrorCode.AD_NOT_CONFIGURED);
      }
      // The role is parsed before any directory lookup, so a bad role fails without contacting
      // LDAP.
      IUser.SiteRole siteRole = ParameterUtils.getSiteRole(siteRoleString);
      try
      {
        // Order matters: first the group must exist in the directory, then no local copy may
        // exist, and only then is it imported. Connection failures raised inside this block
        // surface as AD_DOMAIN_INVALID.
        verifyADGroupExists(domainName, groupName);
        verifyGroupDoesNotExist(authenticatedUser, groupName, domainName);
        group = m_userManagementService.importActiveDirectoryGroup(null, authenticatedUser,
                                                                   groupName, domainName,
                                                                   siteRole,
                                                                   null, null);
      }
      catch (LdapConnectException e)
      {
        throw new NotFoundException(RestApiErrorCode.AD_DOMAIN_INVALID);
      }
    }

    // Refetch the group through the group service before returning it.
    return m_groupService.findGroupById(group.getId());
  }

  @Override
  public IGroup updateGroup(IAuthenticatedUser authenticatedUser,
                            String groupLuid, String groupName,
                            String domainName, String siteRoleString) throws AlreadyExistsException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call method updateGroup.");
    }

    // The group is looked up within the caller's site, so a LUID from another site is reported as
    // not found.
    IGroup group = m_groupService.getGroupForLuid(groupLuid, authenticatedUser.getSiteId());
    if (group == null)
    {
      throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND);
    }

    // The branch follows the stored group's domain, not the domainName argument.
    if (group.getDomain().isActiveDirectory())
    {
      // AD configuration is required only for directory-backed groups; local groups can be renamed
      // whatever the auth mode.
      if (!m_configurationSupportService.isActiveDirectoryAuth())
      {
        throw new ForbiddenOperationException(RestApiErrorCode.AD_NOT_CONFIGURED);
      }
      // A directory group can only be synced, never renamed or moved; name and domain may be
      // omitted or repeated in any letter case.
      validateGroupNameAndDomainNameUnchangedForADGroupSync(groupName, domainName, group);
      IUser.SiteRole siteRole = ParameterUtils.getSiteRole(siteRoleString);
      try
      {
        // Existence is checked and the sync run with the stored name and domain, so the caller's
        // arguments act only as the consistency check above.
        verifyADGroupExists(group.getDomain().getName(), group.getName());
        group = m_userManagementService.syncActiveDirectoryGroup(null, authenticatedUser, group.getName(),
                                                                  group.getDomain().getName(), siteRole, false, null, null);
      }
      catch (LdapConnectException e)
      {
        throw new NotFoundException(RestApiErrorCode.AD_DOMAIN_INVALID);
      }
    }
    else
    {
      // For local groups the domain and role arguments are ignored; only the name can change, and
      // a null name leaves the group as it is.
      if (groupName == null)
      {
        m_logger.info("No group name specified for update local group, no-op");
      }
      else
      {
        m_userManagementService.updateGroupName(null, authenticatedUser, group.getId(), groupName);
      }
    }


    // Refetch the group through the group service before returning it.
    return m_groupService.findGroupById(group.getId());
  }

  @Override
  public UserListViewModel getGroupUsers(IAuthenticatedUser authenticatedUser, String groupLuid, PagingParams pagingParams) throws ResourceNotFoundException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call method getGroupUsers.");
    }
    // The group is resolved in the caller's site before listing its members, so an unknown LUID
    // gives GROUP_NOT_FOUND rather than an empty page.
    IGroup group = m_groupService.getGroupForLuid(groupLuid, authenticatedUser.getSiteId());
    if (group == null)
    {
      throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND);
    }
    // Members are filtered through the calling user, so the count and page reflect only users
    // visible to that caller.
    PageOfItems<IUser> pageOfItems = m_userService.getVisibleUsersByGroupId(
      authenticatedUser, group.getId(), pagingParams);

    List<UserViewModel> users = new ArrayList<UserViewModel>();

    // Same range rule as getSiteUsers: a start index at or past a non-zero total is an invalid
    // page.
    if ((pagingParams.startIndex >= pageOfItems.totalCount) && (pageOfItems.totalCount != 0))
      throw new InvalidParameterException(RestApiErrorCode.INVALID_PAGE_NUMBER,
              "The page number requested was greater than the number of pages available.");

    for (IUser user : pageOfItems.itemsInPage)
      users.add(new UserViewModel(user));

    return new UserListViewModel(pageOfItems.totalCount, users);
  }

  /**
   * Gets a page of the groups on the calling user's site.
   */
  @Override
  public GroupListViewModel getGroups(IAuthenticatedUser authenticatedUser,
                                      int pageNumber, int pageSize) throws InvalidParameterException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
    }

    // Page numbers are 1-based; for example pageNumber 3 with pageSize 20 gives startId 40.
    int startId = (pageNumber - 1) * pageSize;
    PagingParams pagingParams = new PagingParams(startId, pageSize);

    List<FilterClause> filterClauses = new ArrayList<FilterClause>();
    // The site id is turned into a string by concatenation, and this clause limits the search to
    // the caller's site.
    FilterClause siteFilterClause = new FilterClause("siteId", FilterClause.Operator.EQUALS, authenticatedUser.getSiteId() + "");
    filterClauses.add(siteFilterClause);
    // No sort clauses are given, so ordering is left to the group search service.
    List<SortOrderClause> sortOrderClauses = new ArrayList<SortOrderClause>();

    FilterParams filterParams = new FilterParams(true, filterClauses);
    PageOfItems<IGroupSearchResult> pageOfItems = m_groupService.searchGroups(authenticatedUser, filterParams, sortOrderClauses, pagingParams);
    // The range check uses the computed startId; e.g. 40 groups and page 3 of 20 gives startId 40,
    // which is rejected.
    if ((startId >= pageOfItems.totalCount) && (pageOfItems.totalCount != 0))
    {
      throw new InvalidParameterException(RestApiErrorCode.INVALID_PAGE_NUMBER);
    }
    List<GroupViewModel> groups = new ArrayList<GroupViewModel>();
    for (IGroupSearchResult group : pageOfItems.itemsInPage)
    {
      groups.add(new GroupViewModel(group));
    }
    return new GroupListViewModel(pageOfItems.totalCount, groups);
  }

  /**
   * Shared by the add and remove endpoints, which have already checked admin rights; it returns
   * the user as loaded before the change.
   */
  private IUser updateUserGroupMembership(IAuthenticatedUser authenticatedUser, String groupLuid, String userLuid, boolean adding) throws NotFoundException
  {
    // The site is loaded through the site service for the caller so the user LUID can be resolved
    // in that site.
    ISite site = m_siteService.getSite(authenticatedUser, authenticatedUser.getSiteId());
    IUser user = m_userService.getUserForLuid(userLuid, site);
    // The user is checked before the group, so when both are missing the user error is the one
    // reported.
    if (user == null)
    {
      throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
    }
    IGroup group = m_groupService.getGroupForLuid(groupLuid, authenticatedUser.getSiteId());
    if (group == null)
    {
      throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND);
    }

    // Membership is read from the user's group id list as loaded, which decides between the
    // duplicate and not-member errors.
    boolean isUserInGroup = user.getGroupIds().contains(group.getId());
    // Membership is changed through the batch call with a single-user set.
    Set<Integer> userIds = Sets.newHashSet(user.getId());
    if (adding)
    {
      if (isUserInGroup)
      {
        throw new AlreadyExistsException(RestApiErrorCode.GROUP_USER_EXISTS, "User '" + user.getLuid() + "' is already a member of the group '" + group.getLuid() + "'.");
      }
      // The group goes in the add set and the remove set is empty; the remove branch below swaps
      // them.
      m_userManagementService.updateUsersGroupMembership(null, authenticatedUser, userIds, Sets.newHashSet(group.getId()), new HashSet<Integer>());
    }
    else // remove
    {
      if (!isUserInGroup)
      {
        throw new NotFoundException(RestApiErrorCode.GROUP_USER_NOT_FOUND);
      }
      m_userManagementService.updateUsersGroupMembership(null, authenticatedUser, userIds, new HashSet<Integer>(), Sets.newHashSet(group.getId()));
    }
    return user;
  }

  @Override
  public IAsyncJob importActiveDirectoryGroupAsJob(final IAuthenticatedUser authenticatedUser,
                                                    final String groupName, final String domainName,
                                                    String siteRoleString) throws AlreadyExistsException
  {
    // Every check in this method runs on the calling thread, so permission, configuration, role,
    // directory and duplicate failures are thrown to the caller and no job is created.
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call method createGroup.");
    }
    if (!m_configurationSupportService.isActiveDirectoryAuth())
    {
      throw new ForbiddenOperationException(RestApiErrorCode.AD_NOT_CONFIGURED);
    }

    final IUser.SiteRole siteRole = ParameterUtils.getSiteRole(siteRoleString);
    verifyADGroupExists(domainName, groupName);
    verifyGroupDoesNotExist(authenticatedUser, groupName, domainName);

    // The worker is handed to the job service, which returns the id of the job it created; the
    // captured final values supply the import arguments.
    Integer jobId = m_asyncJobService.start(authenticatedUser, new IAsyncWorker()
    {
      @Override
      public void execute(IJobProgressHandler jobProgress) throws Exception
      {
        // The reporter is built with true here and false in the sync job, and it relays progress
        // to the job's handler.
        m_userManagementService.importActiveDirectoryGroup(null, authenticatedUser,
                groupName, domainName,
                siteRole,
                null, new ActiveDirectoryGroupSyncProgressReporterRestAPI(true, jobProgress));
      }

      @Override
      public IAsyncJob.Type getType()
      {
        return IAsyncJob.Type.IMPORT_ACTIVE_DIRECTORY_GROUP;
      }
    });
    // The job is read back by its id so the caller receives its record right after start.
    return m_asyncJobService.findById(authenticatedUser, jobId);
  }

  @Override
  public IAsyncJob syncActiveDirectoryGroupAsJob(final IAuthenticatedUser authenticatedUser,
                                                  String groupLuid, final String groupName,
                                                  final String domainName,
                                                  final String siteRoleString) throws AlreadyExistsException
  {
    if (!authenticatedUser.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call method updateGroup.");
    }

    // The group is resolved in the caller's site before the AD configuration is checked, so an
    // unknown LUID gives GROUP_NOT_FOUND even when AD is not configured.
    final IGroup group = m_groupService.getGroupForLuid(groupLuid, authenticatedUser.getSiteId());
    if (group == null)
    {
      throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND);
    }

    if (!m_configurationSupportService.isActiveDirectoryAuth())
    {
      throw new ForbiddenOperationException(RestApiErrorCode.AD_NOT_CONFIGURED);
    }
    // As in updateGroup, null or case-insensitively equal name and domain are accepted; anything
    // else is refused before a job starts.
    validateGroupNameAndDomainNameUnchangedForADGroupSync(groupName, domainName, group);
    final IUser.SiteRole siteRole = ParameterUtils.getSiteRole(siteRoleString);

    Integer jobId = null;
    // The directory check uses the stored group name and domain and runs before the job starts, so
    // a group missing from AD fails synchronously.
    verifyADGroupExists(group.getDomain().getName(), group.getName());
    jobId = m_asyncJobService.start(authenticatedUser, new IAsyncWorker()
    {
      @Override
      public void execute(IJobProgressHandler jobProgress) throws Exception
      {
        // The worker reads the name and domain from the group object captured when the job was
        // started.
        m_userManagementService.syncActiveDirectoryGroup(null, authenticatedUser, group.getName(),
                                                             group.getDomain().getName(), siteRole, false, null,
                                                             new ActiveDirectoryGroupSyncProgressReporterRestAPI(false, jobProgress));
      }

      @Override
      public IAsyncJob.Type getType()
      {
        return IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP;
      }
    });
    return m_asyncJobService.findById(authenticatedUser, jobId);
  }

  /**
   * Throws instead of returning a flag, so callers can chain it ahead of writes.
   */
  private void verifyADGroupExists(String domainName, String groupName)
  {
    // Builds the backslash-qualified name, e.g. domain "corp" and group "sales" give corp\sales.
    String groupSearchString = domainName + "\\" + groupName;
    try
    {
      ILdapGroup ldapGroup = m_ldapSearchService.findGroup(groupSearchString);
      // A null search result means the directory has no such group, and the message carries the
      // qualified name that was searched.
      if (ldapGroup == null)
        throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND, groupSearchString + " was not found on AD");
    }
    catch (LdapConnectException e)
    {
      // A connection failure is reported as an invalid domain rather than as a server error.
      throw new NotFoundException(RestApiErrorCode.AD_DOMAIN_INVALID);
    }
  }

  private void verifyGroupDoesNotExist(IAuthenticatedUser authenticatedUser,
                                       String groupName, String domainName)
  {
    // The lookup goes through the caller, and a non-null result means a group with this name and
    // domain already exists.
    IGroup group = m_groupService.findGroupByNameAndDomain(authenticatedUser, groupName, domainName);
    if (group != null)
    {
      // The message gives the requested name and domain, the caller's site id and the id of the
      // conflicting group.
      throw new AlreadyExistsException(RestApiErrorCode.GROUP_ALREADY_EXISTS,
        String.format("Cannot create group %s with domain %s on site %d, same as group %d.",
                      groupName, domainName, authenticatedUser.getSiteId(), group.getId()));
    }
  }

  private void validateGroupNameAndDomainNameUnchangedForADGroupSync(
    String groupName,
    String domainName,
    IGroup group)
  {
    // Null arguments skip the checks. Matching ignores case, so "Sales" equals a stored "sales".
    // The name is checked first, so when both differ the name error is the one reported.
    if (groupName != null && !group.getName().equalsIgnoreCase(groupName))
    {
      throw new ForbiddenOperationException(RestApiErrorCode.CANNOT_MODIFY_AD_GROUP_NAME);
    }
    // A different domain is reported as a not-found mismatch, while a different name above is
    // reported as a forbidden operation.
    if (domainName != null && !group.getDomain().getName().equalsIgnoreCase(domainName))
    {
      throw new NotFoundException(RestApiErrorCode.MISMATCH_AD_GROUP_DOMAIN_NAME_ON_SYNC);
    }
  }
}
