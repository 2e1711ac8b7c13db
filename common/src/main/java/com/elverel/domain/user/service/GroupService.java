/*
 * Reads workgroup groups through the group DAO and wraps each entity in a GroupImpl, together with
 * a display name built from its domain and the server's authentication mode. Some of the lookups
 * are transactional: they pack the service and their arguments into an array, wrap that array in a
 * matching closure and hand it to the transaction aspect's around advice, which then calls the
 * static body method. The join point descriptions they pass along are built once in a static
 * initializer. Most admin-facing methods check the caller's role flags first and throw
 * PermissionDeniedException otherwise. Name lookups try the "group@nickname" and "DOMAIN\group"
 * forms before falling back to a case-insensitive match within the site.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.GroupErrorCode;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.GroupImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Component("VizPortalGroupService")
public class GroupService implements IGroupService {

    private final IGroupDao m_groupDao;

    private final IUserDao m_userDao;

    private final IDomainService m_domainService;

    private final ConfigurationSupportService m_configurationSupportService;

    private final IApp m_app;

    private final IGroupUserDao m_groupUserDao;

	/**
	 * Field-injected, unlike the six constructor-injected collaborators, so it is not set while
	 * the constructor runs; getNumberOfUsersForGroup is its only user here.
	 */
	@Autowired
	private IUserService m_userService;

	/**
	 * Field-injected as well; it supplies the hidden user ids that are excluded from member counts
	 * when guest users are not allowed.
	 */
	@Autowired
	private ISystemUserService m_systemUserService;

	@Autowired
    public GroupService(IGroupDao groupDao, IUserDao userDao, IDomainService domainService,
            ConfigurationSupportService configurationSupportService, IApp app, IGroupUserDao groupUserDao) {
        m_groupDao = groupDao;
        m_userDao = userDao;
        m_domainService = domainService;
        m_configurationSupportService = configurationSupportService;
        m_app = app;
        m_groupUserDao = groupUserDao;
    }

    /**
     * @param id The id of the group
     * @return the actually found group
     */
    @Transactional(rollbackFor = Exception.class, propagation=Propagation.SUPPORTS)
    public IGroup findGroupById(final Integer id)
    {
        // run the body inside the transaction aspect's around advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Index 0 must be this and index 1 the id, because the closure reads the id from index 1
        // of this array.
        Object[] arguments = new Object[] { this, id };
        // The advice applies the method's @Transactional settings (SUPPORTS joins a caller's
        // transaction or runs without one) and then calls the closure, which runs
        // findGroupByIdBody; its result comes back as Object and is cast here.
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new GroupService$FindGroupByIdClosure(arguments), findGroupByIdJoinPoint);
    }

    /**
     * Returns null when no group has the id, rather than throwing; getGroupById is the variant
     * that throws NotFoundException.
     */
    final static IGroup findGroupByIdBody(GroupService service, Integer id) {
        Group group = service.m_groupDao.findById(id);
        if (group == null) {
            return null;
        }

        return service.getIGroup(group);
    }

    /**
     * Allows Group to be fetched by name. The name can be raw, have an <b>@</b>
     * or '\', or be prefaced by the optional fully qualified path
     * '<domain_name>\'. Note that this lookup is case insensitive and it
     * fails if more than one group matches the name.
     * <p>
     * For AD groups prepended with a domain, we will allow a case insensitive
     * match to worry about fully qualified names of the form
     * <i>DOMAIN.NAME\Name</i>
     *
     * @param name the group name
     * @param siteId the site to search in
     * @return the matching group
     */
    @Transactional(rollbackFor = Exception.class, propagation=Propagation.SUPPORTS)
    public IGroup lookupByName(final String name, final Integer siteId)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[] { this, name, siteId };
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new GroupService$LookupByNameClosure(arguments), lookupByNameJoinPoint);
    }

    /**
     * The order of steps is: reject an empty name, try a domain-qualified match, then fall back to
     * a case-insensitive name match. For example, "sales@corp" first looks for "sales" in the
     * domain that "corp" resolves to. If that finds nothing, the fallback searches for the whole
     * string "sales@corp".
     */
    final static IGroup lookupByNameBody(GroupService service, String name, Integer siteId) {
        if ((name == null) || name.isEmpty()) {
            throw new InvalidParameterException(GroupErrorCode.GROUP_NULL_OR_EMPTY_NAME, "Must supply a name");
        }

        // short circuit case if name contains '@' or path separator '\'
        // if not found at entity level fall into the traditional check

        if (service.containsDomain(name)) {
            IGroup group = service.getEntityWithDomain(name, siteId);

            if (group != null) {
                return group;
            }
       }

        // if no group was found by domain, fetch all results to check
        // ambiguious matches
        List<Group> groups = service.m_groupDao.findAllByCaseInsensitiveName(name, siteId);
        // Exactly one match is required: zero matches throw NotFoundException and two or more
        // throw InvalidParameterException, so a name shared by groups in different domains cannot
        // be resolved without a qualifier.
        if (groups.size() != 1) {
            if (groups.size() == 0) {
                throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, "Group not found");
            }
            throw new InvalidParameterException(GroupErrorCode.GROUP_AMBIGUOUS_NAME_SEARCH,
                    "Multiple matching groups found.");
        }
        return service.getIGroup(groups.get(0));
    }

    /**
     * Splitting with a limit of 2 yields two parts whenever the separator appears anywhere, even
     * at either end. For example, "sales@" gives ["sales", ""] and counts as containing a domain.
     */
    private boolean containsDomain(String name) {
        // only test for the string if not null or empty
        if (Strings.isNullOrEmpty(name)) {
            return false;
        }

        // test if the name contains '@'
        if (name.split("@", 2).length > 1)
            return true;

        // test if the name contains '\'
        if (name.split("\\\\", 2).length > 1)
            return true;

        return false;
    }

    /**
     * Splits the name on its first '@' and on its first backslash, then looks the group up
     * case-insensitively within the resolved domain and site. It returns null when the domain is
     * unknown or no group matches, which lets lookupByNameBody fall back.
     */
    private IGroup getEntityWithDomain(String name, Integer siteId) {
        String groupName = name;
        String domainName = m_configurationSupportService.getDefaultDomainName();

        String[] splitOnAts = name.split("@", 2);
        String[] splitOnBackslashes = name.split("\\\\", 2);

        // The "\\\\" row is the AD domain where we are using "domainName\group"
        // format and they use "\"
        // to separate between the domain and group name.
        if (splitOnBackslashes.length > 1) {
            groupName = splitOnBackslashes[1];
            domainName = splitOnBackslashes[0];
        }

        // The "@" row we use "groupName@domainNickname".
        if (splitOnAts.length > 1) {
            groupName = splitOnAts[0];
            domainName = splitOnAts[1];
        }
        // The domain text may be a full domain name or a nickname; a null result means neither was
        // recognised.
        IDomain domain = m_domainService.getDomainWithNicknameResolution(domainName);
        if (domain == null)
            return null;
        // getIGroup turns a missing entity into null, so the DAO result can be passed in directly.
        return getIGroup(m_groupDao.findByCaseInsensitiveNameAndDomain(groupName, domain.getId(), siteId));
    }

    /**
     * This method gets the "All Users" group for a site.  All users belong to this group.
     *
     * @param siteId - Site ID
     * @return {@link IGroup}
     */
    @Transactional(rollbackFor = Exception.class, propagation=Propagation.SUPPORTS)
    public IGroup getAllUsersGroup(final Integer siteId)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[] { this, siteId };
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new GroupService$GetAllUsersGroupClosure(arguments), getAllUsersGroupJoinPoint);
    }

    /**
     * Returns null if the DAO finds no All Users group for the site, because getIGroup maps a null
     * entity to null.
     */
    final static IGroup getAllUsersGroupBody(GroupService service, Integer siteId) {
        final Group groupEntity = service.m_groupDao.getAllUsersGroup(siteId);
        return service.getIGroup(groupEntity);
    }

    /**
     * This method gets the "All Users" group id for a site.  All users belong to
     * this group.
     *
     * @param siteId - Site ID
     * @return the id of the group
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation=Propagation.SUPPORTS)
    public Integer getAllUsersGroupId(final Integer siteId)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[] { this, siteId };
        return (Integer) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new GroupService$GetAllUsersGroupIdClosure(arguments), getAllUsersGroupIdJoinPoint);
    }

    /**
     * Returns the DAO's id directly without loading or wrapping a group entity.
     */
    final static Integer getAllUsersGroupIdBody(GroupService service, Integer siteId) {
        return service.m_groupDao.getAllUsersGroupId(siteId);
    }

    public int getCountBySite(final int siteId)
    {
        return m_groupDao.getCountBySite(siteId);
    }

    /**
     * Returns every group of the site wrapped as IGroup, in the order the DAO returns them; there
     * is no permission check.
     */
    public List<IGroup> getGroups(final int siteId)
    {
        final List<IGroup> groups = Lists.newArrayList();
        final List<Group> entities = m_groupDao.getAllSiteGroups(siteId);
        for (Group entity : entities) {
            groups.add(getIGroup(entity));
        }
        return groups;
    }

    /**
     * A group without a domain is passed on as a null domain name, which yields the bare group
     * name.
     */
    private String getFullyQualifiedName(final Group group) {
        String domainName = group.getDomain() == null ? null : group.getDomain().getName();
        return constructFullyQualifiedName(domainName, group.getName());
    }

    /**
     * Under local authentication, or when the domain name is null or empty, this returns the bare
     * name. For example, ("CORP", "sales") gives "sales" when wgserver.authenticate is "local" in
     * any letter case, and "CORP\sales" otherwise.
     */
    @Override
    public String constructFullyQualifiedName(String domainName, String name)
    {
        // Returned for local auth and for local domains.
        if ("local".equalsIgnoreCase(m_app.getString("wgserver.authenticate"))
                || Strings.isNullOrEmpty(domainName)) {
            return name;
        }
        return domainName + "\\" + name;
    }

    /**
     * Null-tolerant on purpose: every caller passes DAO results straight in, and a null entity
     * becomes a null IGroup.
     */
    private IGroup getIGroup(final Group entity)
    {
        if (entity == null) {
            return null;
        }
        return new GroupImpl(entity, getFullyQualifiedName(entity));
    }

    /**
     * Reads the groups through the user entity's own group collection; an unknown user id gives an
     * empty list rather than an exception.
     */
    public List<IGroup> getGroupsForUser(final int userId)
    {
        final User user = m_userDao.findById(userId);
        if (user == null) {
            return Lists.newArrayList();
        }
        final List<IGroup> groups = Lists.newArrayList();
        for (Group groupEntity : user.getGroups()) {
            groups.add(getIGroup(groupEntity));
        }
        return groups;
    }

    /**
     * Produces one line per group: domain name and group name joined by a backslash, or just the
     * group name when there is no domain. Every line ends with '\n', so a user with no groups
     * yields an empty string.
     */
    public String getGroupsString(final int userId) {
        final List<IGroup> groups = getGroupsForUser(userId);
        // get a string of the groups
        final StringBuilder groupsList = new StringBuilder();
        for (final IGroup g : groups) {
            groupsList.append((g.getDomain() != null) ? g.getDomain().getName() + "\\" + g.getName() : g.getName());
            groupsList.append('\n');
        }
        return groupsList.toString();
    }

    public List<IGroup> getGroupsByIds(final Collection<Integer> groupIds)
    {
        // A null or empty collection returns a new empty list without querying the DAO.
        if (groupIds == null || groupIds.isEmpty()) {
            return new ArrayList<IGroup>();
        }

        final List<Group> groupEntities = m_groupDao.findAllByIds(groupIds);
        // The output list is sized from the entities actually returned, not from the requested
        // ids.
        final List<IGroup> groups = Lists.newArrayListWithExpectedSize(groupEntities.size());
        for (final Group groupEntity : groupEntities) {
            groups.add(getIGroup(groupEntity));
        }
        return groups;
    }

    /**
     * Restricted to system admins; the site id, start id and batch size are passed unchanged to
     * the DAO's paged query, and each row is wrapped as IGroup.
     */
    public List<IGroup> getGroups(IAuthenticatedUser user, int suggestedSiteId, int startId, int batchSize)
    {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        List<Group> groups = m_groupDao.findPaged(suggestedSiteId, startId, batchSize);
        List<IGroup> returnGroups = Lists.newArrayList();
        for (Group group : groups) {
            returnGroups.add(getIGroup(group));
        }

        return returnGroups;
    }

    public PageOfItems<IGroupSearchResult> searchGroups(
            final IAuthenticatedUser caller,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams) {
        // The search service is looked up from the application context on each call rather than
        // injected; the caller and all search parameters are forwarded unchanged.
        final ISearchService searchService =
                ApplicationContextHolder.<ISearchService>getBean(ISearchService.class);
        return searchService.getGroups(caller, filterParams,
                sortOrderClauses, pagingParams);
    }

    @Transactional(rollbackFor = Exception.class, propagation=Propagation.SUPPORTS)
    public IGroup getGroupForLuid(final String luid, final int siteId)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The int site id must be boxed to fit the Object array, and the closure unboxes it when
        // it calls getGroupForLuidBody.
        Object[] arguments = new Object[] { this, luid, Conversions.intObject(siteId) };
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new GroupService$GetGroupForLuidClosure(arguments), getGroupForLuidJoinPoint);
    }

    /**
     * Returns null when no group in the site has this luid.
     */
    final static IGroup getGroupForLuidBody(GroupService service, String luid, int siteId) {
        final Group entity = service.m_groupDao.findByLuid(luid, siteId);
        if (entity == null) {
            return null;
        }
        return service.getIGroup(entity);
    }

    /**
     * Counts a group's members. When guest users are allowed, every member is counted; otherwise
     * the ids of hidden system users are excluded from the count. The DAO's numeric result is
     * narrowed to int in both branches.
     */
    public int getNumberOfUsersForGroup(int groupId)
    {
		if (m_userService.isGuestUserAllowed()) {
			// count all users
			return m_groupUserDao.getNumberOfUsersForGroup(groupId).intValue();
		} else {
			// don't count hidden/reserved users
			List<Integer> userIdsToSkip = m_systemUserService.getHiddenUserIds();
			return m_groupUserDao.getNumberOfUsersForGroup(groupId, userIdsToSkip).intValue();
		}
    }

    /**
     * Restricted to system admins and returns the DAO's count of all groups.
     */
    public long getAllGroupsCount(IAuthenticatedUser user) throws PermissionDeniedException
    {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }
        return m_groupDao.getAllGroupsCount();
    }

    /**
     * Throws if any requested id is not an existing group in the caller's site; there is no role
     * check. It compares counts, and only when fewer ids come back does it compute which ones are
     * missing. For example, requesting {1, 2, 3} when only 1 and 3 exist reports [2].
     */
    @Override
    public void verifyGroupIds(final IAuthenticatedUser user, final Collection<Integer> groupIds) {
        List<Integer> filteredGroupIdsInSite = m_groupDao.getExistingGroupIds(user.getSiteId(), groupIds);
        if (filteredGroupIdsInSite.size() < groupIds.size()) {
            Set<Integer> retrievedIdSets = Sets.newHashSet();
            for (Integer groupIdsInSite: filteredGroupIdsInSite){
                retrievedIdSets.add(groupIdsInSite);
            }
            Set<Integer> requestedIds = Sets.newHashSet(groupIds);
            Set<Integer> missingIds = Sets.difference(requestedIds, retrievedIdSets);
            throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND,
                "The following group ids could not be found " + missingIds);
        }
    }

    /**
     * Restricted to system admins and returns the DAO's group count for the given domain id.
     */
    public long getGroupCountByDomainId(final IAuthenticatedUser user,
                                                final int domainId) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Calling user does not have permissions for this method.");

        }
        return m_groupDao.getGroupCountByDomainId(domainId);
    }

    /**
     * Open to content admins and system admins. The lookup is confined to the caller's site, so an
     * id from another site is reported as not found.
     */
    public IGroup getGroupById(IAuthenticatedUser user, int groupId) {
      if (!user.isContentAdmin() && !user.isSystemAdmin()) {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "Calling user does not have permissions for this method.");
      }

      Group group = m_groupDao.findBySiteAndId(user.getSiteId(), groupId);

      if (group == null) {
        throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND,
            String.format("Group id = %d is not found", groupId));
      }

      return getIGroup(group);
    }

    /**
     * Open to content admins and system admins. An empty group name is rejected, but an unknown
     * domain or group yields null rather than an exception. The domain is found by exact name
     * through the domain service, and the group by case-insensitive name within that domain and
     * the caller's site.
     */
    public IGroup findGroupByNameAndDomain(IAuthenticatedUser user, String groupName, String domainName) {

      if (!user.isContentAdmin() && !user.isSystemAdmin()) {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "Calling user does not have permissions for this method.");
      }

      if (Strings.isNullOrEmpty(groupName)) {
        throw new InvalidParameterException(GroupErrorCode.GROUP_NULL_OR_EMPTY_NAME, "group name cannot be null or empty");
      }
      IDomain domain = m_domainService.findDomainByName(user, domainName);
      IGroup group = null;
      if (domain != null) {
         Group groupEntity = m_groupDao.findByCaseInsensitiveNameAndDomain(groupName, domain.getId(), user.getSiteId());
         if (groupEntity != null) {
          group = getIGroup(groupEntity);
         }
      }
      return group;
    }

    /**
     * Open to system admins, service process users and content admins. Ids are filtered to those
     * existing in the caller's site, and an empty candidate collection returns an empty list
     * without a query.
     */
    public List<Integer> getExistingGroupIds(IAuthenticatedUser user, final Collection<Integer> candidateGroupIds) {
      if (!user.isSystemAdmin() && !user.isServiceProcessUser() && !user.isContentAdmin()) {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "the calling user must be a system admin, service process user, or site admin");
      }
      if (candidateGroupIds.size() == 0) {
        return new ArrayList<Integer>();
      } else {
        return m_groupDao.getExistingGroupIds(user.getSiteId(), candidateGroupIds);
      }
    }

    /**
     * Builds one method-execution static part for each transactional method. Each signature gives
     * the modifiers ("1" is the public flag), the method name, the declaring type, the
     * colon-separated parameter types and names, no declared exceptions, and the return type.
     */
    private static void initJoinPoints() {
        Factory localFactory = new Factory("GroupService.java", GroupService.class);

        findGroupByIdJoinPoint =
            localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig(
                    "1",
                    "findGroupById",
                    "com.elverel.domain.user.service.GroupService",
                    "java.lang.Integer",
                    "id",
                    "",
                    "com.elverel.domain.user.IGroup"), 93);

        lookupByNameJoinPoint =
            localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig(
                    "1",
                    "lookupByName",
                    "com.elverel.domain.user.service.GroupService",
                    "java.lang.String:java.lang.Integer",
                    "name:siteId",
                    "",
                    "com.elverel.domain.user.IGroup"), 103);

        getAllUsersGroupJoinPoint =
            localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig(
                    "1",
                    "getAllUsersGroup",
                    "com.elverel.domain.user.service.GroupService",
                    "java.lang.Integer",
                    "siteId",
                    "",
                    "com.elverel.domain.user.IGroup"), 180);

        getAllUsersGroupIdJoinPoint =
            localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig(
                    "1",
                    "getAllUsersGroupId",
                    "com.elverel.domain.user.service.GroupService",
                    "java.lang.Integer",
                    "siteId",
                    "",
                    "java.lang.Integer"), 187);

        getGroupForLuidJoinPoint =
            localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig(
                    "1",
                    "getGroupForLuid",
                    "com.elverel.domain.user.service.GroupService",
                    "java.lang.String:int",
                    "luid:siteId",
                    "",
                    "com.elverel.domain.user.IGroup"), 314);
    }

    /**
     * Set only by initJoinPoints; each transactional method passes its own static part to the
     * aspect so the advice can identify the method being executed.
     */
    private static JoinPoint.StaticPart findGroupByIdJoinPoint;
    private static JoinPoint.StaticPart lookupByNameJoinPoint;
    private static JoinPoint.StaticPart getAllUsersGroupJoinPoint;
    private static JoinPoint.StaticPart getAllUsersGroupIdJoinPoint;
    private static JoinPoint.StaticPart getGroupForLuidJoinPoint;

    static{
        initJoinPoints();
    }
}
