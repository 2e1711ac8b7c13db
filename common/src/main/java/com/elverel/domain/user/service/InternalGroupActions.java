/*
 * Creates, renames, re-roles and deletes groups on a site, and adds or removes users from groups,
 * writing through the group, membership and domain DAOs. Most changes are recorded with the audit
 * service and queued as search-index work on the IPendingItemsTracker that the caller passes in.
 * Four entry points (createGroupInternal, persistGroup, createAllUsersGroup,
 * addAndRemoveUsersFromGroup) hand a closure over their arguments to AnnotationTransactionAspect's
 * around advice, and the matching static ..._aroundBody methods hold their actual work. For the
 * two @RequiresIndexUpdate methods, a second body passes the closure and tracker to
 * RequiresIndexUpdateAspect.setupTransactionTracking. persistGroup demands an already running
 * transaction, so it is reached through the two create methods, and the static join-point
 * descriptors must be built before any of these calls.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.GroupNameInvalidCharacterException;
import com.elverel.domain.exceptions.GroupNameLengthExceededException;
import com.elverel.domain.exceptions.InvalidGroupNameException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.GroupErrorCode;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.service.IAuditService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Component
public class InternalGroupActions
{
    /**
     * Static join-point descriptor for createGroupInternal; set once by ajc$preClinit and shared
     * by every call on any instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Descriptor for persistGroup, passed to the transaction advice on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Descriptor for createAllUsersGroup.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Descriptor for addAndRemoveUsersFromGroup.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs during class initialisation, so the four descriptors are non-null before any
        // wrapped method can pass them to an aspect.
        ajc$preClinit();
    }

    private final IDomainDao m_domainDao;
    
    private final IGroupDao m_groupDao;

    private final IGroupUserDao m_groupUserDao;

    private final IAuditService m_auditService;

    private final IAuthorizationService m_authorizationService;

    private final ISiteService m_siteService;

    private final IUserService m_userService;

    private final IGroupService m_groupService;

    private final IDomainService m_domainService;

    /**
     * Largest number of user ids sent to one DAO call in addAndRemoveUsersFromGroup; for example
     * 60000 ids go out as batches of 25000, 25000 and 10000.
     */
    private static final int GROUP_MEMBERSHIP_UPDATE_CHUNK_SIZE = 25000;
    
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final Logger m_logger = Logger.getLogger(getClass ());

    @Autowired
    public InternalGroupActions(IDomainDao domainDao, IUserDao userDao,
	    IGroupDao groupDao, IGroupUserDao groupUserDao,
	    IAuditService auditService,
	    IAuthorizationService authorizationService,
	    ISiteService siteService, IUserService userService,
	    IGroupService groupService, IDomainService domainService)
    {
	m_domainDao = domainDao;

	m_groupDao = groupDao;
	m_groupUserDao = groupUserDao;
	m_auditService = auditService;
	m_authorizationService = authorizationService;
	m_siteService = siteService;
	m_userService = userService;
	m_groupService = groupService;
	m_domainService = domainService;
    }
    

    /**
     * REQUIRED joins the caller's transaction or starts one, and rollbackFor = Exception.class
     * also rolls back on checked exceptions, not just runtime ones.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    Group createGroupInternal(IPendingItemsTracker tracker,
	    IAuthenticatedUser authenticatedActor, String domainName, String groupName,
	    IUser.SiteRole minimumSiteRole)
    {
        // Captures this call's arguments in a join point, which both aspects receive along the
        // call chain.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, authenticatedActor, domainName, groupName, minimumSiteRole});
        // The advice returns Object, hence the cast; the group built in
        // createGroupInternal_aroundBody0 comes back through it.
        return (Group) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalGroupActions$AjcClosure3(new Object[] {this, tracker, authenticatedActor, domainName, groupName, minimumSiteRole, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * Validates the domain and group names, resolves the domain, checks that no group in that
     * domain on the actor's site already has the name, then persists a non-system group in the
     * actor's site.
     */
    static final Group createGroupInternal_aroundBody0(InternalGroupActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor, String domainName, String groupName, IUser.SiteRole minimumSiteRole, JoinPoint ajc$joinPoint)
    {
	 // A null or empty domain is refused before any lookup or creation happens.
	 if (Strings.isNullOrEmpty(domainName))
	 {
	     throw new InvalidParameterException(UserErrorCode.USER_DOMAIN_INVALID_NAME, "Must supply a domain name.");
	 }
        
 		// Name rules are checked before the domain lookup, so a bad name never triggers domain
 		// creation.
 		ajc$this.validateGroupName(groupName);
 		
 		// The second argument is the text before the first dot, e.g. "corp.example.com" gives
 		// "corp"; a name with no dot is passed twice as is.
 		IDomain domain = ajc$this.m_domainService.findOrCreateDomain(domainName, domainName.split("\\.")[0]);
 		
 		// The actor's own site is used both for the name-uniqueness check and for the site the new
 		// group belongs to.
 		int userSiteId = authenticatedActor.getSiteId();
 		
 		// Uniqueness is checked against the resolved domain's id, so the same name may exist in
 		// other domains of the site.
 		ajc$this.verifyGroupNameAvailable(groupName, domain.getId(), userSiteId);
 		
 		ISite site = ajc$this.m_siteService.getSite(authenticatedActor, userSiteId);
 		
 		// Passes isSystem = false; the caller's minimumSiteRole goes through unchanged, including
 		// null.
 		return ajc$this.persistGroup(tracker, authenticatedActor, groupName, (Site) site
 			.getStructuralObject(), false, (Domain) domain
 			.getStructuralObject(), minimumSiteRole);
    }

    /**
     * Second layer for createGroupInternal: hands RequiresIndexUpdateAspect a closure plus the
     * tracker, and returns its result cast to Group.
     */
    static final Group createGroupInternal_aroundBody2(InternalGroupActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor, String domainName, String groupName, IUser.SiteRole minimumSiteRole, JoinPoint ajc$joinPoint)
    {
        // The argument to linkClosureAndJoinPoint is passed as written.
        return (Group) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new InternalGroupActions$AjcClosure1(new Object[] {ajc$this, tracker, authenticatedActor, domainName, groupName, minimumSiteRole, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }
    

    /**
     * MANDATORY makes Spring throw if no transaction is active, so this must be called from within
     * one, as both create methods do.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.MANDATORY)
    Group persistGroup(IPendingItemsTracker tracker,
	    IAuthenticatedUser user, String groupName,
	    Site siteEntity, boolean isSystem, Domain domain, IUser.SiteRole minimumSiteRole)
    {
        // No join point is built here, unlike the @RequiresIndexUpdate methods; only the static
        // descriptor goes to the advice.
        return (Group) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalGroupActions$AjcClosure5(new Object[] {this, tracker, user, groupName, siteEntity, isSystem, domain, minimumSiteRole}), ajc$tjp_1);
    }

    /**
     * Builds the Group entity from the arguments, persists it, audits the creation as the acting
     * user and queues an index UPDATE for its id.
     */
    static final Group persistGroup_aroundBody4(InternalGroupActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName, Site siteEntity, boolean isSystem, Domain domain, IUser.SiteRole minimumSiteRole)
    {
	Group group = new Group();
	group.setName(groupName);
	group.setDomain(domain);
	group.setIsSystemGroup(isSystem);
	group.setSite(siteEntity);
	group.setMinimumSiteRole(minimumSiteRole);
	// Persist comes before the audit and index calls so they work on the persisted entity and read
	// its id from it.
	ajc$this.m_groupDao.persist(group);

	ajc$this.m_auditService.auditCreateGroup(user.getUser(), group);
	// Index work is only queued on the tracker here; nothing is written to the index in this
	// method.
	tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, group.getId());

	// The message reads the domain back from the entity, so the domain argument must be non-null
	// or this line fails.
	ajc$this.m_logger.debug(new StringBuilder("New group created with id ").append(
		group.getId()).append(" name ").append(group.getName()).append(
		" in domain ").append(group.getDomain().getName()).toString());

	return group;
    }
    

    /**
     * Joins or starts a transaction, so the existence check and the insert run in one transaction.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    Group createAllUsersGroup(IPendingItemsTracker tracker,
	    IAuthenticatedUser authUser, Site siteEntity)
    {
        return (Group) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalGroupActions$AjcClosure7(new Object[] {this, tracker, authUser, siteEntity}), ajc$tjp_2);
    }

    /**
     * Creates the per-site system group named "All Users" in the local domain, with no minimum
     * site role.
     */
    static final Group createAllUsersGroup_aroundBody6(InternalGroupActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, Site siteEntity)
    {

	// Only one All Users group per site: a second attempt fails with
	// USER_ALL_USERS_GROUP_ALREADY_EXISTS.
	if (ajc$this.m_groupDao.getAllUsersGroup(siteEntity.getId()) != null)
	{
	    // group already exists
	    throw new InvalidParameterException(
		    UserErrorCode.USER_ALL_USERS_GROUP_ALREADY_EXISTS, "all users group has already been created");
	}
	
	// The local domain is used whatever domain the acting user belongs to.
	Domain localDomainEntity = ajc$this.m_domainDao.getLocalDomain();

	// The fixed name bypasses validateGroupName and verifyGroupNameAvailable; uniqueness rests on
	// the check above.
	return ajc$this.persistGroup(tracker, authUser, "All Users",
		siteEntity, true, localDomainEntity, null);
    }
    

    /**
     * Runs in the caller's transaction context, if any. It removes the group's memberships and the
     * permissions granted to it, queues an index DELETE, and finally deletes the group row.
     */
    void deleteGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, Group group)
    {
    	// Permission deletion runs as the service process user rather than the acting user.
    	IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();
    	
    	int groupId = group.getId();
    	
    	m_logger.info(new StringBuilder("Deleting group ").append(
    			groupId).toString());
    	
    	// Memberships and permissions referring to the group are removed before the group itself
    	// is deleted.
    	m_groupUserDao.deleteByGroup(groupId);
    	
    	m_authorizationService.deletePermissionsForGrantee(
                serviceProcessUser,
                IPermission.GranteeType.Group,
                groupId);
    	
    	// Queued before deleteById while the id is still at hand; the tracker only stores the id.
    	tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, groupId);
    	
    	m_groupDao.deleteById(groupId);    	
    }
    
    
    /**
     * Adds each listed user to each group in addToGroupIdSet and removes each listed user from
     * each group in removeFromGroupIdSet, then audits the real changes and queues index updates
     * for every user and referenced group.
     */
    void updateUsersGroupMembershipInternal(IPendingItemsTracker tracker, IAuthenticatedUser authUser, 
    		Set<Integer> userIds, Set<Integer> addToGroupIdSet, Set<Integer> removeFromGroupIdSet)
    {
        // Guava's union is an unmodifiable view over both sets, not a copy; a group listed in both
        // counts once.
        Set<Integer> allReferencedGroupIds = Sets.union(removeFromGroupIdSet, addToGroupIdSet);

        // do not allow manually updating All Users group
        Integer allUsersGroupId = m_groupService.getAllUsersGroupId(authUser.getSiteId());
        // Membership of the site's All Users group is refused here, whether it is being added to
        // or removed from.
        if (allReferencedGroupIds.contains(allUsersGroupId))
        {
            throw new ForbiddenOperationException(
                    GroupErrorCode.INVALID_GROUP_MEMBERSHIP_UPDATE,
                    "Updating All Users group is not allowed.");
        }

        // Group and user ids are verified against the acting user before any DAO write, so a bad
        // id fails the whole call with nothing changed.
        m_groupService.verifyGroupIds(authUser, allReferencedGroupIds);
        m_userService.verifyUserIds(authUser, userIds);

        // find out which users are already in which groups and filter out, i.e. compute the exact users and groups to add
        Map<Integer, Set<Integer>> filteredGroupUsersToAdd = filterGroupUsersToAdd(userIds, addToGroupIdSet);

        // get users actually removed as part of this update
        Map<Integer, Set<Integer>> existingUserMembershipsOnGroupsToRemove =
                m_groupUserDao.getUserIdsForGroups(removeFromGroupIdSet, userIds);

        // Receives only the filtered map, so users already in a group are not inserted again.
        m_groupUserDao.addUsersToGroups(filteredGroupUsersToAdd);

        // Removes every listed user from every removal group; the audit relies on the snapshot
        // taken above, not on this call.
        m_groupUserDao.removeUsersFromGroups(userIds, removeFromGroupIdSet);

        // Added users are audited from the filtered map and removed users from the pre-removal
        // snapshot, so each audit entry is one actual change.
        auditGroupUsersMembership(authUser.getUser(), userIds, allReferencedGroupIds, filteredGroupUsersToAdd,
                existingUserMembershipsOnGroupsToRemove);

        // Every listed user is queued, even one whose memberships did not change.
        for (Integer userId : userIds)
        {
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format("Indexing user '%d'.", userId));
            }

            tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, userId);
        }

        // Each referenced group gets UPDATE_GROUP_USER_COUNT rather than a full UPDATE, since only
        // its member count changes.
        for (Integer groupId : allReferencedGroupIds)
        {
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format("Indexing group '%d'.", groupId));
            }

            tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_GROUP_USER_COUNT, groupId);
        }
    }
    
    

    /**
     * Wrapped by the transaction advice and then RequiresIndexUpdateAspect, so the chunked DAO
     * calls below commit or roll back together.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    void addAndRemoveUsersFromGroup(IPendingItemsTracker tracker, int groupId,
    		Set<Integer> userIdsToAdd, Set<Integer> userIdsToRemove)
    {
        // Join point holding the four arguments; the int groupId is boxed into the array.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {tracker, groupId, userIdsToAdd, userIdsToRemove});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalGroupActions$AjcClosure11(new Object[] {this, tracker, groupId, userIdsToAdd, userIdsToRemove, ajc$joinPoint}), ajc$tjp_3);
    }

    /**
     * Adds and removes users of one group in chunks of at most GROUP_MEMBERSHIP_UPDATE_CHUNK_SIZE,
     * then queues an index UPDATE for every affected user and a count update for the group. No All
     * Users or id verification runs here; ids go to the DAO as given.
     */
    static final void addAndRemoveUsersFromGroup_aroundBody8(InternalGroupActions ajc$this, IPendingItemsTracker tracker, int groupId, Set<Integer> userIdsToAdd, Set<Integer> userIdsToRemove, JoinPoint ajc$joinPoint)
    {
        // Both sets must be non-null (Guava throws NullPointerException), but either may be empty.
        Preconditions.checkNotNull(userIdsToAdd);
        Preconditions.checkNotNull(userIdsToRemove);

        // The DAO calls take a set of group ids, so the single group is wrapped in a one-element
        // set.
        Set<Integer> groupIdAsSet = Sets.newHashSet();
        groupIdAsSet.add(groupId);
        List<Integer> userIdsToAddList;
        List<List<Integer>> chunksOfUsersToAdd;

        if (!userIdsToAdd.isEmpty())
        {
            // add users in chunks
            userIdsToAddList = new ArrayList<>(userIdsToAdd);

            // Lists.partition returns consecutive sublist views; since the list comes from a Set,
            // which users land in which chunk is unspecified.
            chunksOfUsersToAdd = Lists.partition(userIdsToAddList, GROUP_MEMBERSHIP_UPDATE_CHUNK_SIZE);

            for (List<Integer> chunk : chunksOfUsersToAdd)
            {
                ajc$this.m_logger.debug(String
                    .format("Adding %d users to group id %d as one chunk",
                        chunk.size(), groupId));

                // Each chunk is a separate DAO call, but all run inside the one transaction opened
                // for this method.
                ajc$this.m_groupUserDao.addUsersToGroups(chunk, groupIdAsSet);
            }
        }

        // Removal runs after all adds, so an id in both sets is added and then removed.
        if(!userIdsToRemove.isEmpty())
        {
            // remove users in chunks
            List<Integer> userIdsToRemoveList = new ArrayList<>(userIdsToRemove);

            // Same chunking as the adds, e.g. 30000 removals become 25000 and 5000.
            List<List<Integer>> chunksOfUsersToRemove = Lists.partition(userIdsToRemoveList,
                GROUP_MEMBERSHIP_UPDATE_CHUNK_SIZE);

            for (List<Integer> chunk : chunksOfUsersToRemove)
            {
                ajc$this.m_logger.debug(String
                    .format("Removing %d users to group id %d  as one chunk",
                        chunk.size(), groupId));

                ajc$this.m_groupUserDao.removeUsersFromGroups(chunk, groupIdAsSet);
            }
        }
        
        // update index for all affected users
        for (Integer userId : Sets.union(userIdsToAdd, userIdsToRemove))
        {
        	tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, userId);
        }
        
        // update index for the group
        tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_GROUP_USER_COUNT, groupId);
    }

    /**
     * Second layer for addAndRemoveUsersFromGroup: hands a closure and the tracker to
     * RequiresIndexUpdateAspect; there is no result to return.
     */
    static final void addAndRemoveUsersFromGroup_aroundBody10(InternalGroupActions ajc$this, IPendingItemsTracker tracker, int groupId, Set<Integer> userIdsToAdd, Set<Integer> userIdsToRemove, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new InternalGroupActions$AjcClosure9(new Object[] {ajc$this, tracker, groupId, userIdsToAdd, userIdsToRemove, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }
    
    
    /**
     * Enforces the group-name rules in order: non-empty, at most 255 characters counted by
     * UnicodeUtils, no backslash, no leading or trailing whitespace. Each rule throws its own
     * exception type.
     */
    void validateGroupName(String name)
    {
    	// Checked first so the later checks never see null.
    	if (Strings.isNullOrEmpty(name))
    	{
    	    throw new InvalidGroupNameException(UserErrorCode.USER_GROUP_INVALID_NAME, "Group name cannot be null or empty");
    	}        
    	
    	// 255 is also passed to the exception as the limit, so callers can report it.
    	if (UnicodeUtils.getUnicodeCharacterCount(name) > 255)
    	{
    	    throw new GroupNameLengthExceededException(UserErrorCode.USER_GROUP_INVALID_NAME,
    	    		String.format("Group name '%s' is too long", name), 255);
    	}        
    	
    	// For example "Sales\East" is rejected; other characters are not checked here.
    	if (name.contains("\\"))
    	{
    	    throw new GroupNameInvalidCharacterException(UserErrorCode.USER_GROUP_INVALID_NAME, String.format(
    		    "Group name '%s' contains invalid character", name));
    	}

    	// trim strips every character up to U+0020, so a leading tab or control character also
    	// fails, e.g. " Sales" or "Sales\t".
    	if (!name.trim().equals(name))
    	{
    	    throw new InvalidGroupNameException(UserErrorCode.USER_GROUP_INVALID_NAME,
                    String.format("Group name '%s' starts or ends with space", name));
    	}
    }
    
    
    /**
     * Renames a local, non-system group on the acting user's site, auditing the change and queuing
     * an index UPDATE.
     */
    void updateGroupName(IPendingItemsTracker tracker, 
    		IAuthenticatedUser user, int groupId, String groupName)
    {
	 	// A name that breaks the rules fails before any lookup or log line.
	 	validateGroupName(groupName);
	 	
		m_logger.info(String.format(
		    "update group name, Group id: '%d', with name: '%s'",
		    groupId, groupName));
	
		// The lookup is scoped to the user's site, so a group on another site reads as not found.
		Group groupEntity = m_groupDao.findBySiteAndId(user.getSiteId(), groupId);
	
		if (groupEntity == null)
		{
		    throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, new StringBuilder(
		            "Group not found, Group Id: ").append(groupId).toString());
		}
		
		// System groups such as All Users keep their name.
		if (groupEntity.getIsSystemGroup())
		{
		    throw new ForbiddenOperationException(
		            UserErrorCode.USER_CANNOT_RENAME_SYSTEM_GROUP,
		            new StringBuilder("System group cannot be renamed, Group Id: ").append(groupId).toString());
		}
		
		// Only local groups can be renamed, which also means the local domain used below is the
		// group's own domain.
		if (!groupEntity.isLocalGroup())
		{
		    throw new ForbiddenOperationException(
		            UserErrorCode.USER_CANNOT_RENAME_NON_LOCAL_GROUP,
		            new StringBuilder("Active Directory group cannot be renamed, Group Id: ").append(groupId).toString());
		}
		
		// A case-only change such as "sales" to "Sales" skips the availability check, because the
		// case-insensitive lookup would match this group itself.
		if (groupEntity.getName().equalsIgnoreCase(groupName))
		{
		    // An identical name is a no-op: no audit and no index update.
		    if (groupEntity.getName().equals(groupName))
		    {
			m_logger.info(new StringBuilder(
			        "No action is taken for updating group with the same name, Group Id: ").append(groupId).toString());
			return;
		    }
		} else
		{
		    // Different name: the new one must be free in the local domain on this site, ignoring
		    // case.
		    int localDomainId = m_domainDao.getLocalDomain().getId();
	
		    verifyGroupNameAvailable(groupName, localDomainId, user.getSiteId());
		}
		
		// Changes the name on the loaded entity, then audits the rename with the updated entity
		// and queues the group for indexing.
		groupEntity.setName(groupName);
		m_auditService.auditUpdateGroupName(user.getUser(), groupEntity);
		tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, groupId);
    }
    
    
    /**
     * Sets the minimum site role of a non-local group on the acting user's site and queues an
     * index UPDATE when it changes.
     */
    void updateGroupMinimumSiteRole(IPendingItemsTracker tracker, 
    		IAuthenticatedUser user, int groupId, IUser.SiteRole minimumSiteRole)
    {
		// Site-scoped lookup; a group id from another site gives NotFoundException.
		Group groupEntity = m_groupDao.findBySiteAndId(user.getSiteId(), groupId);
		
		if (groupEntity == null)
		{
			throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, new StringBuilder("Group not found for Group Id: ").append(groupId).toString());
		}
		
		m_logger.info(String
			.format(
			    "Update group minimum site role, Group Name: '%s' Group id: '%d' with site role: '%s'",
			    groupEntity.getName(), groupId, minimumSiteRole));
	
		// Local groups are rejected, so this only applies to groups outside the local domain.
		if (groupEntity.isLocalGroup())
		{
		    throw new ForbiddenOperationException(
		    		UserErrorCode.USER_CANNOT_UPDATE_MINIMUM_SITE_ROLE_NON_AD_GROUP,
		    		new StringBuilder("Non Active Directory group cannot have minimum site role set, Group Id: ").append(groupId).toString());
		}
	
		IUser.SiteRole currentMinimumSiteRole = groupEntity.getMinimumSiteRole();
	
		// Called on the new role, so minimumSiteRole must be non-null; the current role may be
		// null and then counts as a change.
		if (minimumSiteRole.equals(currentMinimumSiteRole))
		{
		    m_logger.info(String.format("Group id '%d' already has the minimum site role '%s'. No change.",
			    groupId, minimumSiteRole));
		    // Same role: returns without touching the entity or the index.
		    return;
		}
	
		// No audit call is made for this change, only the log line below.
		groupEntity.setMinimumSiteRole(minimumSiteRole);
		tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE,
			groupId);
		m_logger.info(String.format(
		    "Group id '%d' was updated with the minimum site role '%s' from '%s'",
		    groupId, minimumSiteRole, currentMinimumSiteRole));
    }
    

    /**
     * Throws AlreadyExistsException if the site already has a group in the given domain whose name
     * matches ignoring case; e.g. an existing "Sales" blocks "sales".
     */
    void verifyGroupNameAvailable(String groupName, int domainId, int siteId)
    {
    	Group group = m_groupDao.findByCaseInsensitiveNameAndDomain(groupName, domainId, siteId);
    	
    	if (group != null)
    	{
    	    // The message includes the id of the clashing group.
    	    throw new AlreadyExistsException(UserErrorCode.USER_GROUP_WITH_NAME_ALREADY_EXISTS,
    		    String.format("Cannot create group name '%s' with domain id '%d' on site id '%d', same as group id '%d'",
    		    		groupName, domainId, siteId, group.getId()));
    	}
    }
    
    

    /**
     * Filter out already-in-group users
     * @param userIds users to add
     * @param addToGroupIdSet groups to add users to
     * @return a map from group id to all of its users to be added
     */
    private Map<Integer, Set<Integer>> filterGroupUsersToAdd(
            Set<Integer> userIds, Set<Integer> addToGroupIdSet)
    {
        // One DAO query fetches current memberships for all target groups and users at once,
        // instead of one query per group.
        Map<Integer, Set<Integer>> existingUserMembershipsOnGroupsToAdd = m_groupUserDao
            .getUserIdsForGroups(addToGroupIdSet, userIds);

        Map<Integer, Set<Integer>> groupsUsersToAdd = new HashMap<Integer, Set<Integer>>();

        for (int groupId : addToGroupIdSet)
        {
            // A group with none of these users as members has no entry, so get returns null and
            // all users are added.
            Set<Integer> usersAlreadyInGroup = existingUserMembershipsOnGroupsToAdd
                .get(groupId);

            // With no existing members, the caller's userIds set itself becomes the value, shared
            // by every such group.
            Set<Integer> usersToAddForGroup = userIds;
            if (usersAlreadyInGroup != null)
            {
                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug(String
                        .format("'%d' users already exists in group '%d'.",
                            usersAlreadyInGroup.size(), groupId));
                }
                // A live difference view, not a copy; e.g. users {1,2,3} and existing {2} give
                // {1,3}.
                usersToAddForGroup = Sets.difference(userIds,
                    usersAlreadyInGroup);
            }

            // now we know which users are not in the group
            if (!usersToAddForGroup.isEmpty())
            {
                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug(String.format(
                        "Adding '%d' users to group '%d'.",
                        usersToAddForGroup.size(), groupId));
                }

                // Groups that already hold every user, e.g. {1,2,3} against {1,2,3}, get no entry,
                // so the caller neither inserts nor audits for them.
                groupsUsersToAdd.put(groupId, usersToAddForGroup);
            }
        }

        return groupsUsersToAdd;
    }

    /**
     * @param actor user making the change
     * @param userIds users being added to/removed from groups
     * @param allReferencedGroupIds groups being added to/removed from
     * @param groupUsersAdded group-user mapping for added users
     * @param groupUsersRemoved group-user mapping for removed users
     */
    private void auditGroupUsersMembership(IUser actor, Set<Integer> userIds,
            Set<Integer> allReferencedGroupIds,
            Map<Integer, Set<Integer>> groupUsersAdded,
            Map<Integer, Set<Integer>> groupUsersRemoved)
    {
        // get all users into a collection
        Collection<IUser> users = m_userService.getUsersForIds(userIds);

        // get all groups into a list
        List<Group> groupsAffected = m_groupDao
            .findAllByIds(allReferencedGroupIds);

        // create a users map so that we can get users by id
        Map<Integer, IUser> userIdToUsers = new HashMap<Integer, IUser>();
        // Builds an id lookup once so each audit entry below is a map read, not a service call.
        for (IUser user : users)
        {
            userIdToUsers.put(user.getId(), user);
        }

        // Same id lookup for groups; it covers both the add and the remove groups.
        Map<Integer, Group> groupIdToGroups = new HashMap<Integer, Group>();
        for (Group group : groupsAffected)
        {
            groupIdToGroups.put(group.getId(), group);
        }

        // One create-audit record for each group-user pair actually added.
        for (int groupId : groupUsersAdded.keySet())
        {
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format(
                    "Auditing user '%d' adding '%d' users to group '%d'.",
                    actor.getId(), groupUsersAdded.get(groupId).size(), groupId));
            }

            for (int userId : groupUsersAdded.get(groupId))
            {
                m_auditService.auditCreateGroupUser(actor,
                    groupIdToGroups.get(groupId), userIdToUsers.get(userId));
            }
        }

        // One delete-audit record for each pair found in the pre-removal snapshot.
        for (int groupId : groupUsersRemoved.keySet())
        {
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug(String.format(
                    "Auditing user '%d' removing '%d' users from group '%d'.",
                    actor.getId(), groupUsersRemoved.get(groupId).size(),
                    groupId));
            }

            for (int userId : groupUsersRemoved.get(groupId))
            {
                m_auditService.auditDeleteGroupUser(actor,
                    groupIdToGroups.get(groupId), userIdToUsers.get(userId));
            }
        }
    }


    /**
     * Builds the four join-point descriptors once, recording each method's name, declaring type,
     * parameter types and names, and return type.
     */
    private static void ajc$preClinit() {
        // The factory is bound to this class; every descriptor below comes from it.
        Factory factory = new Factory("InternalGroupActions.java", InternalGroupActions.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createGroupInternal", "com.elverel.domain.user.service.InternalGroupActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.domain.user.IUser$SiteRole", "tracker:authenticatedActor:domainName:groupName:minimumSiteRole", "", "com.elverel.model.workgroup.Group"), 101);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "persistGroup", "com.elverel.domain.user.service.InternalGroupActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.model.workgroup.Site:boolean:com.elverel.model.workgroup.Domain:com.elverel.domain.user.IUser$SiteRole", "tracker:user:groupName:siteEntity:isSystem:domain:minimumSiteRole", "", "com.elverel.model.workgroup.Group"), 137);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createAllUsersGroup", "com.elverel.domain.user.service.InternalGroupActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.Site", "tracker:authUser:siteEntity", "", "com.elverel.model.workgroup.Group"), 161);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "addAndRemoveUsersFromGroup", "com.elverel.domain.user.service.InternalGroupActions", "com.elverel.domain.search.IPendingItemsTracker:int:java.util.Set:java.util.Set", "tracker:groupId:userIdsToAdd:userIdsToRemove", "", "void"), 276);
    }
}
