/*
 * Application service for system users. It looks up system users through the system-user DAO and
 * wraps the entities as ISystemUser views, and it handles licence deactivation, auth-id updates,
 * keychain re-encryption and reset, permission-gated listing and search, role and locale
 * resolution, and deletion with a search-index update. Many public methods do not run their logic
 * directly. They pack their arguments into a closure object and pass it, with a static join-point
 * descriptor, to AnnotationTransactionAspect, which runs the matching static *_aroundBody method
 * within the transaction rules of the method's @Transactional annotation. The DAOs, the user
 * service and the permission helper are injected once and shared by every method. The ajc$tjp
 * fields must be filled by the static initializer before any wrapped method runs.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.core.encryption.EncryptedKeychainColumnItem;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.dao.IUserPrefsDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.Keychain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
@Service
public class SystemUserService implements ISystemUserService {
  /**
   * Each descriptor identifies one wrapped method (name, parameter types and names, return type)
   * to the aspect; the numeric suffix matches the order in which ajc$preClinit builds them.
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
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;

  static {
    // Runs when the class loads, so every ajc$tjp field is set before any instance method can pass
    // one to an aspect.
    ajc$preClinit();
  }


  /**
   * All collaborators are final and set only by the constructor, so the service holds no mutable
   * state of its own beyond what they hold.
   */
  private final ISystemUserDao m_systemUserDao;
  private final IUserDao m_userDao;
  private final IEncryptedAttributesService m_encryptionAttributesService;
  private final IUserService m_userService;
  private final IUserPrefsDao m_userPrefsDao;
  private final UserActionPermissionHelper m_permissionHelper;
  private final IInternationalizationService m_i18nService;

  /**
   * The logger is named after the runtime class, so a subclass would log under its own name.
   */
  private final Logger m_logger = Logger.getLogger(getClass());

  /**
   * Spring injects every collaborator through this constructor, and the service keeps each one as
   * given.
   */
  @Autowired
  public SystemUserService(ISystemUserDao systemUserDao, IUserDao userDao,
      IEncryptedAttributesService encryptedAttributesService, IUserService userService,
      IUserPrefsDao userPrefsDao, UserActionPermissionHelper permissionHelper,
      IInternationalizationService internationalizationService) {
    m_systemUserDao = systemUserDao;
    m_userDao = userDao;
    m_encryptionAttributesService = encryptedAttributesService;
    m_userService = userService;
    m_userPrefsDao = userPrefsDao;
    m_permissionHelper = permissionHelper;
    m_i18nService = internationalizationService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public ISystemUser findSystemUserByDomainAndName(String domain, String name) {
      // Runs the lookup through the transaction aspect with SUPPORTS propagation, so it joins a
      // caller's transaction if one exists and otherwise runs without one.
      return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure1(new Object[] {this, domain, name}), ajc$tjp_0);
  }

  /**
   * Holds the actual lookup; the DAO entity, possibly absent, is turned into an ISystemUser view
   * by SystemUserImpl.getISystemUser.
   */
  static final ISystemUser findSystemUserByDomainAndName_aroundBody0(SystemUserService ajc$this, String domain, String name)
  {
    return SystemUserImpl.getISystemUser(ajc$this.m_systemUserDao.findByDomainAndName(domain, name));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public ISystemUser findSystemUserByAuthUserId(String authUserId) {
      return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure3(new Object[] {this, authUserId}), ajc$tjp_1);
  }

  static final ISystemUser findSystemUserByAuthUserId_aroundBody2(SystemUserService ajc$this, String authUserId)
  {
    return SystemUserImpl.getISystemUser(ajc$this.m_systemUserDao.findByAuthUserId(authUserId));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public int deleteAllAuthUserIds() {
      // The aspect returns an Object, so Conversions.intValue unboxes it back to the row count the
      // body produced.
      return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure5(new Object[] {this}), ajc$tjp_2));
  }

  /**
   * Returns the DAO's count of rows whose auth user id was cleared; it runs under REQUIRED, so a
   * new transaction starts if none exists.
   */
  static final int deleteAllAuthUserIds_aroundBody4(SystemUserService ajc$this)
  {
    return ajc$this.m_systemUserDao.deleteAllAuthUserIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public int updateSystemUserAuthId(Integer id, String authUserId) {
      // Same unboxing pattern: the int from the body travels through the aspect as an Object and
      // is converted back here.
      return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure7(new Object[] {this, id, authUserId}), ajc$tjp_3));
  }

  static final int updateSystemUserAuthId_aroundBody6(SystemUserService ajc$this, Integer id, String authUserId)
  {
    return ajc$this.m_systemUserDao.updateSystemUserAuthId(id, authUserId);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Integer> getHiddenUserIds() {
    // Runs without the transaction aspect; whether guest users are allowed is passed to the DAO,
    // which uses it to decide which ids count as hidden.
    return m_systemUserDao.getHiddenUserIds(m_userService.isGuestUserAllowed());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void deactivateLicense(ISystemUser systemUser, IUser remover) {
      // The whole deactivation, the admin reset plus every site-user change, runs under one
      // REQUIRED transaction, so a failure in any step rolls back all of them (rollbackFor covers
      // checked exceptions too).
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure9(new Object[] {this, systemUser, remover}), ajc$tjp_4);
  }

  /**
   * Clears the system user's admin level, then handles each linked site user: it deletes those
   * auto-created for a system admin and deactivates the licence of every other one.
   */
  static final void deactivateLicense_aroundBody8(SystemUserService ajc$this, ISystemUser systemUser, IUser remover)
  {
    // Captured before the admin level is cleared below, so the branch in the loop uses the role
    // the user had when the method was entered.
    boolean isSystemAdmin = systemUser.isSystemAdmin();
    SystemUser systemUserEntity = (SystemUser) systemUser.getStructuralObject();

    // Revoke admin permissions from the system user
    systemUserEntity.setAdminLevel(0);
    // The change is merged before the site users are processed, so the later steps in the same
    // transaction see the lowered admin level.
    ajc$this.m_systemUserDao.merge(systemUserEntity);

    // Deactivate Site Users that are tied to that System User by normal deactivate process,
    // unless the System User is a system admin: then its systemAdminAuto site users
    // are deleted rather than deactivated.
    // This is much easier in a transaction, so we should have a service-level transaction around this method
    List<User> users = new ArrayList(systemUserEntity.getUsers());
    // Iterates a copy of the entity's user collection, so any change the user service makes to
    // that collection during the loop does not disturb the iteration.
    for (User userEntity : users) {
      // A site user is deleted only when both conditions hold; a system admin's manually created
      // site users, and every site user of a non-admin, are only deactivated.
      if (isSystemAdmin && userEntity.getSystemAdminAuto()) {
        // The null first argument and false last argument are passed as is to the user service's
        // delete; the remover is recorded as the acting user.
        ajc$this.m_userService.reallyActuallyDeleteUser(null, UserImpl.getIUser(userEntity), remover, false);
      } else {
        ajc$this.m_userService.deactivateUserLicense(UserImpl.getIUser(userEntity), remover);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public List<Integer> orderedSystemUserIds(int licensingRoleRank, int limit) {
      // The int arguments are boxed into the closure's Object array and unboxed again inside the
      // aspect before the body runs.
      return (List<Integer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure11(new Object[] {this, licensingRoleRank, limit}), ajc$tjp_5);
  }

  static final List<Integer> orderedSystemUserIds_aroundBody10(SystemUserService ajc$this, int licensingRoleRank, int limit)
  {
    return ajc$this.m_systemUserDao.orderedSystemUserIds(licensingRoleRank, limit);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public ISystemUser findSystemUserById(Integer id) {
      // findSystemUserById is also called internally by getEffectiveLocalizationInfoForSystemUser,
      // and because the wrapping is in this method itself, that internal call still passes through
      // the transaction aspect.
      return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure13(new Object[] {this, id}), ajc$tjp_6);
  }

  static final ISystemUser findSystemUserById_aroundBody12(SystemUserService ajc$this, Integer id)
  {
    return SystemUserImpl.getISystemUser(ajc$this.m_systemUserDao.findById(id));
  }

  /**
   * {@inheritDoc}
   */
  public int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo) {
    // Re-encrypts keychains in batches: each batch holds rows whose asset key differs from the
    // target key and whose id is above the last id handled, and each changed row is written back
    // in its own small transaction.
    int totalUpdates = 0;
    // Integer.MIN_VALUE as the starting cursor makes the first query take rows from the lowest id
    // upward.
    int largestIdSeen = Integer.MIN_VALUE;

    // We don't need to wrap the whole thing in a transaction
    // as we will have multiple transactions, which is better since
    // we don't want a single huge request holding up the whole user table
    List<IEncryptedKeychainColumnItem> keychainList =
        getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo, largestIdSeen);
    // getKeychainsToReencrypt always returns a list, so the loop ends when a batch comes back
    // empty; a batch whose rows are all null also comes back empty and ends the loop.
    while (keychainList != null && keychainList.size() != 0) {

      // Re-encrypts the whole batch in place; each item then reports through hasUpdate whether its
      // value changed.
      m_encryptionAttributesService.reencryptKeychainList(keychainList, assetKeyIdToEncryptTo);
      for (IEncryptedKeychainColumnItem updatedKeychain : keychainList) {
        if (updatedKeychain.hasUpdate()) {
          // Each write runs in its own transaction through pushEncryptionChanges, and the returned
          // row count is added up. For example, a batch of 100 with 98 changed items adds 98 if
          // every update touches one row.
          totalUpdates += pushEncryptionChanges(updatedKeychain);
        }

        // Accumulate the largest value seen so far.
        // This allows us to run through the user table without updating an
        // old row and causing an infinite loop
        largestIdSeen = updatedKeychain.getId();
      }

      // Get the next batch
      keychainList = getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo, largestIdSeen);
    }

    return totalUpdates;
  }

  private List<IEncryptedKeychainColumnItem> getKeychainsToReencrypt(int batchSize,
      IEncryptionProperty assetKeyIdToEncryptTo, int largestIdSeen) {
    // The target key id filters the query: only rows whose asset key id differs from it are
    // fetched.
    int currentId = assetKeyIdToEncryptTo.getEncryptToKeyId();

    // Asks the DAO for at most batchSize rows with ids above largestIdSeen. The next call starts
    // after the id of the last item in this batch, because the loop above sets the cursor from
    // each item in turn.
    List<SystemUser> list =
        m_systemUserDao.findNonMatchingRowsOfAssetKeyID(currentId, batchSize, largestIdSeen);
    List<IEncryptedKeychainColumnItem> keychainList = new LinkedList<IEncryptedKeychainColumnItem>();

    for (SystemUser row : list) {
      // Null rows are skipped, so the returned list can be shorter than the rows fetched.
      if (row != null) {
        keychainList.add(
            new EncryptedKeychainColumnItem(row.getId(), row.getKeychainAndAssetKey()));
      }
    }
    // Each item pairs a row id with its current keychain and asset key, so the encryption service
    // can re-encrypt it and the caller can write it back by id.
    return keychainList;
  }

  /**
   * Although private, this method passes through the transaction aspect like the public ones, so
   * each keychain update commits on its own when no outer transaction exists.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private int pushEncryptionChanges(IEncryptedKeychainColumnItem updatedKeychain) {
      return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure15(new Object[] {this, updatedKeychain}), ajc$tjp_7));
  }

  static final int pushEncryptionChanges_aroundBody14(SystemUserService ajc$this, IEncryptedKeychainColumnItem updatedKeychain)
  {
    // The update is keyed by id and also receives the old encrypted value, so the DAO can match
    // the row's current contents; the count it returns is what the loop above adds up.
    return ajc$this.m_systemUserDao.updateKeychain(updatedKeychain.getNewEncryptedAttribute(),
        updatedKeychain.getOldEncryptedAttribute(), updatedKeychain.getId());
  }

  /**
   * {@inheritDoc}
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void reinitializeAllUserKeychains(IAuthenticatedUser user) {
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure17(new Object[] {this, user}), ajc$tjp_8);
  }

  static final void reinitializeAllUserKeychains_aroundBody16(SystemUserService ajc$this, IAuthenticatedUser user)
  {
    // Only a system admin may reset every keychain; the check runs inside the transaction, before
    // any data is read or written.
    ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(user, "re-initialize keychains");

    // A new Keychain is serialized with getString and encrypted with the encryption service, and
    // the same ciphertext is then written to every system user in a single DAO update.
    Keychain keychain = new Keychain();
    EncryptedAttribute encryptedAttribute =
        ajc$this.m_encryptionAttributesService.encryptAttribute(keychain.getString());

    // Re-initialize all the user keychains in system with one empty keychain encrypted with latest key
    ajc$this.m_systemUserDao.updateAllKeychains(encryptedAttribute.getEncryptedText());
  }

  /**
   * {@inheritDoc}
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void reinitializeUserKeychain(IAuthenticatedUser authUser, int systemUserId) {
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure19(new Object[] {this, authUser, systemUserId}), ajc$tjp_9);
  }

  static final void reinitializeUserKeychain_aroundBody18(SystemUserService ajc$this, IAuthenticatedUser authUser, int systemUserId)
  {
    // Allowed for a system admin, or for a user resetting their own keychain when the actor's
    // identity matches systemUserId.
    ajc$this.m_permissionHelper.verifyActorIsSystemAdminOrTargetUserIsSelf(authUser, systemUserId, "re-initialize user's keychain");

    SystemUser systemUserEntity = ajc$this.m_systemUserDao.findById(systemUserId);
    // An unknown id fails with a NotFoundException carrying SYSTEM_USER_NOT_FOUND, and nothing is
    // changed.
    if (systemUserEntity == null) {
      throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                                  String.format("System user id '%d' is not found", systemUserId));
    }

    // There is no explicit save below: the new encrypted keychain is set on the entity loaded in
    // this transaction and is not merged here.
    Keychain keychain = new Keychain();
    EncryptedAttribute encryptedAttribute =
        ajc$this.m_encryptionAttributesService.encryptAttribute(keychain.getString());

    // Re-initialize user's keychain by one empty one encrypted with latest key
    systemUserEntity.setKeychainAndAssetKey(encryptedAttribute);
  }

  /**
   * {@inheritDoc}
   */
  public List<ISystemUser> getSystemUsers(IAuthenticatedUser user, int startId, int maxItems) {
    // System admins and process users may page through raw system users; any other actor is
    // rejected before the DAO is queried.
    m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "get batch system users");
    List<SystemUser> entities =
        m_systemUserDao.findPagedUsers(startId, maxItems, m_userService.isGuestUserAllowed());
    // Guava's Lists.transform returns a lazy view, so each entity is converted to an ISystemUser
    // every time an element is read, not once here.
    return Lists.transform(entities, new Function<SystemUser, ISystemUser>() {
      @Override
      public ISystemUser apply(SystemUser entity) {
        return SystemUserImpl.getISystemUser(entity);
      }
    });
  }
  
  /**
   * {@inheritDoc}
   */
  public long getAllSystemUsersCount(IAuthenticatedUser user) {
    // Counts every system user through the DAO; unlike the paged listing, guest visibility is not
    // passed in.
    m_permissionHelper.verifyActorIsSystemAdmin(user, "get system users count");
    return m_systemUserDao.getAllUsersCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<ISystemUser> getSystemUsersForIds(IAuthenticatedUser user, Collection<Integer> systemUserIds) {
    // Only system admins pass; the result is again a lazy transformed view of the DAO entities.
    m_permissionHelper.verifyActorIsSystemAdmin(user, "get system users by ids");
    List<SystemUser> entities =
        m_systemUserDao.findByIds(systemUserIds);

    return Lists.transform(entities, new Function<SystemUser, ISystemUser>() {
      @Override
      public ISystemUser apply(SystemUser entity) {
        return SystemUserImpl.getISystemUser(entity);
      }
    });
  }
  
  /**
   * {@inheritDoc}
   */
  public PageOfItems<ISystemUserSearchResult> getSystemUsers(IAuthenticatedUser user,
      FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
      PagingParams pagingParams) {
    // Guests are rejected outright. Below, a system admin's filter, sort and paging go to search
    // unchanged, while other actors are narrowed to a single result.
    m_permissionHelper.verifyActorIsNotGuest(user);

    //only a system admin can get all paged system users;
    //other users can only get info for one system user
    if (!user.isSystemAdmin()) {
      //interactive user can only get info for himself
      if (!user.isContentAdmin()) {
        //interactive user
        List<FilterClause> filterClauses = Lists.newArrayList(
            new FilterClause("username", FilterClause.Operator.EQUALS, user.getName()), 
            new FilterClause("domainName", FilterClause.Operator.EQUALS, user.getUser().getSystemUser().getDomain().getName()));
        // A plain interactive user's own filter and sort are replaced, so the search can only
        // match their own username within their own domain.
        filterParams = new FilterParams(true, filterClauses);
        sortOrderClauses = Lists.newArrayList();
      } 

      //interactive user and content admin only can see one system user info
      pagingParams = new PagingParams(0, 1);
    }

    // The search service is fetched from the application context on each call rather than injected
    // through the constructor.
    final ISearchService searchService =
        ApplicationContextHolder.getBean(ISearchService.class);
    // For a content admin this is their own filter, limited to the first item. For example, a
    // filter matching users A and B returns only A.
    PageOfItems<ISystemUserSearchResult> results =
        searchService.getSystemUsers(user, filterParams, sortOrderClauses, pagingParams);

    //for a content admin, if the signed-in user can control the found system user
    //then return this system user info; otherwise, return info for the signed-in user only
    if (user.isContentAdmin() && !results.itemsInPage.isEmpty()) {
      // Only the first item is checked, because paging above limits non-admins to a page of size
      // 1.
      ISystemUserSearchResult result = results.itemsInPage.get(0);
      int actorSystemUserId = user.getUser().getSystemUser().getId();
      // A content admin sees the found user only if it is themselves or a user the user service
      // says they control; otherwise the search is repeated for the actor.
      if (actorSystemUserId != result.getId() &&
          !m_userService.isControllableUser(user, result.getId())) {

        // Same self-only filter as for interactive users: the actor's username and domain name,
        // with sorting cleared.
        List<FilterClause> filterClauses =
            Lists.newArrayList(
                new FilterClause("username", FilterClause.Operator.EQUALS, user.getName()),
                new FilterClause("domainName", FilterClause.Operator.EQUALS,
                    user.getUser().getSystemUser().getDomain().getName()));
        filterParams = new FilterParams(true, filterClauses);
        sortOrderClauses = Lists.newArrayList();

        // The paging of (0, 1) set above is reused, so the fallback also returns at most the
        // actor's own entry.
        return searchService.getSystemUsers(user, filterParams, sortOrderClauses, pagingParams);
      }
    }
    return results;
  }

  /**
   * {@inheritDoc}
   */
  public long getSystemUserCountByDomainId(IAuthenticatedUser user, int domainId) {
    // System-admin only; the DAO counts the system users that belong to the domain with the given
    // id.
    m_permissionHelper.verifyActorIsSystemAdmin(user, "get user count by domain id");
    return m_systemUserDao.getSystemUserCountByDomainId(domainId);
  }

  /**
   * {@inheritDoc}
   */
  public Date getSystemUserLastLogin(IAuthenticatedUser user, int systemUserId) {
    //only system admin can get the last login
    m_permissionHelper.verifyActorIsSystemAdmin(user, "get last login");
    // The DAO returns the latest login for the id, which is passed to the caller unchanged.
    return m_systemUserDao.getLatestLogin(systemUserId);
  }

  /**
   * {@inheritDoc}
   */
  public String getMaxRoleForSystemUser(final IAuthenticatedUser user, final int systemUserId) {
    // findById can return null for an unknown id, which is reported as not found.
    SystemUser systemUser = m_systemUserDao.findById(systemUserId);
    // The check happens before any role logic, so an unknown id never falls through to the
    // site-role scan below.
    if (systemUser == null) {
      throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                                  String.format("System user id '%d' is not found", systemUserId));
    }

    // A system admin is reported as "ServerAdministrator", a fixed string outside the SiteRole
    // enum, and takes priority over guest status and any site roles.
    if (systemUser.isSystemAdmin()) {
      return "ServerAdministrator";
    }
	
    if (systemUser.isGuest()) {
      return IUser.SiteRole.GUEST.getStrIdentifier();
    }
    // UNLICENSED is the floor: a system user with no site users, or with only lower-ranked roles,
    // is reported as UNLICENSED.
    IUser.SiteRole result = IUser.SiteRole.UNLICENSED;

    List<User> uList = m_userDao.findUsers(systemUserId);
    if (!uList.isEmpty()) {
      for(User uEntity : uList) {
        IUser iUser = UserImpl.getIUser(uEntity);
        IUser.SiteRole role = iUser.getSiteRole();
        // A role replaces the current result only when result.compare(role) is negative. For
        // example, site users with two different roles leave result at whichever ranks highest
        // under SiteRole.compare.
        if (result.compare(role) < 0) {
          result = role;
        }
      }
    }

    // The SiteRole's toString is returned, whereas the guest branch returns getStrIdentifier; the
    // two forms of role string are not mixed within a single branch.
    return result.toString();
  }

  /**
   * {@inheritDoc}
   */
  @RequiresIndexUpdate
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void deleteBySystemUserId(IPendingItemsTracker pendingItemsTracker,
      IAuthenticatedUser serviceProcessUser, int systemUserId) {
      // Unlike the other wrapped methods, this one builds a full JoinPoint with its arguments and
      // passes it into the closure for the inner index-update aspect.
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {pendingItemsTracker, serviceProcessUser, systemUserId});
      // Two layers: the transaction aspect runs first and calls deleteBySystemUserId_aroundBody22,
      // which hands the real body to RequiresIndexUpdateAspect, so index tracking is set up inside
      // the transaction.
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SystemUserService$AjcClosure23(new Object[] {this, pendingItemsTracker, serviceProcessUser, systemUserId, ajc$joinPoint}), ajc$tjp_10);
  }

  static final void deleteBySystemUserId_aroundBody20(SystemUserService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, int systemUserId, JoinPoint ajc$joinPoint)
  {
    // The body removes the system user's preferences, then the system user, then queues a DELETE
    // in the search index; it fails early on a non-process caller or on remaining site users.
    ajc$this.m_logger.info("Deleting system user id: " + systemUserId);

    // Test for valid inputs
    if (!serviceProcessUser.isServiceProcessUser()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "Only a service process user can delete a system user");
    }

    // Any remaining site user blocks deletion with ForbiddenOperationException, so site users must
    // be removed first; for example, a count of 1 stops the method before anything is deleted.
    if (ajc$this.m_userDao.getUsersCount(systemUserId) > 0) {
      throw new ForbiddenOperationException(UserErrorCode.USER_CANNOT_DELETE_SYSTEM_USER_WITH_ASSOCIATED_USERS,
          "System User cannot be deleted because it still has associated site users");
    }
    // Preferences are deleted before the system user row, so no preference row is left behind and
    // the rows that refer to the system user are gone first.
    ajc$this.m_userPrefsDao.deleteBySystemUserId(systemUserId);
    ajc$this.m_systemUserDao.deleteById(systemUserId);
    // The index deletion is only queued on the tracker, and the index-update aspect is given the
    // same tracker, so it handles the queued work.
    pendingItemsTracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, systemUserId);
  }

  /**
   * Middle layer, run by the transaction aspect: it passes the tracker and a closure for the body
   * to RequiresIndexUpdateAspect.setupTransactionTracking.
   */
  static final void deleteBySystemUserId_aroundBody22(SystemUserService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, int systemUserId, JoinPoint ajc$joinPoint)
  {
      // The closure carries the same arguments and join point, so the body runs with the original
      // inputs once tracking is set up.
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SystemUserService$AjcClosure21(new Object[] {ajc$this, pendingItemsTracker, serviceProcessUser, systemUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
  }

  /**
   * {@inheritDoc}
   */
  public void reindexAllSystemAdmins(IPendingItemsTracker pendingItemsTracker,
                                     IAuthenticatedUser authUser) {
    // Runs without a transaction or the index-update aspect; it only queues UPDATE entries on the
    // caller's tracker.
    m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(authUser,
                                                             "reindex all system admins");

    // One UPDATE entry is queued per server admin id; an empty list queues nothing.
    List<Integer> serverAdminIds = m_systemUserDao.findAllServerAdminIds();
    for (Integer serverAdminId : serverAdminIds) {
      pendingItemsTracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, serverAdminId);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LocalizationInfo getEffectiveLocalizationInfoForSystemUser(int systemUserId,
      List<Locale> browserLocales) {
    // First check the database to see if there is a preferred locale
    // for this user.
    LocalizationInfo userLocalizationInfo = null;
    // findSystemUserById goes through the transaction aspect, and the user service resolves
    // preferences from the resulting ISystemUser; a null preference skips straight to the browser
    // locales.
    IUserPref userPref = m_userService.getUserPref(findSystemUserById(systemUserId));
    // Stored preferences win only when both language and locale are set; partial preferences are
    // kept and passed on for merging below.
    if (userPref != null) {
      userLocalizationInfo =
          new LocalizationInfo(userPref.getLanguageId(), userPref.getLocaleId());

      // If the database info has both a language and a locale, return it immediately.
      if (userLocalizationInfo.getLanguageCode() != null && userLocalizationInfo.getLocaleCode() != null) {
        // A complete stored preference returns here, so browser locales are never consulted for
        // that user.
        return userLocalizationInfo;
      }
    }

    // We either don't have any user preferred localization info or the
    // database info is incomplete, so check for useful browser info.
    LocalizationInfo browserLocalizationInfo =
        m_i18nService.getPreferredLocalizationInfo(browserLocales);

    // Match up any valid info and return it.
    return m_i18nService.getEffectiveLocalizationInfo(userLocalizationInfo, browserLocalizationInfo);
  }

  /**
   * {@inheritDoc}
   */
  public List<Integer> getExistingSystemUserIds(IAuthenticatedUser user, List<Integer> systemUserIds) {
    // Only system admin & service process user can bulk get existing system user
    if (!user.isSystemAdmin() && !user.isServiceProcessUser()) {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "The calling user must be system admin or process user");
    }

    // The permission check is inline rather than through the permission helper; the DAO returns
    // those ids from the given list that exist.
    return m_systemUserDao.getExistingSystemUserIds(systemUserIds);
  }

  /**
   * Builds one static join-point descriptor for each wrapped method, including the private
   * pushEncryptionChanges, and it must finish before any of them is called.
   */
  private static void ajc$preClinit() {
    // The factory takes the source file name and this class, and these appear in every descriptor
    // it builds.
    Factory factory = new Factory("SystemUserService.java", SystemUserService.class);
    // Each makeMethodSig call takes, in order, the modifier value, the method name, the declaring
    // class, the parameter types, the parameter names, the exceptions and the return type, the
    // last two being empty and the return type here.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findSystemUserByDomainAndName", "com.elverel.domain.user.service.SystemUserService", "java.lang.String:java.lang.String", "domain:name", "", "com.elverel.domain.user.ISystemUser"), 88);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findSystemUserByAuthUserId", "com.elverel.domain.user.service.SystemUserService", "java.lang.String", "authUserId", "", "com.elverel.domain.user.ISystemUser"), 97);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllAuthUserIds", "com.elverel.domain.user.service.SystemUserService", "", "", "", "int"), 106);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSystemUserAuthId", "com.elverel.domain.user.service.SystemUserService", "java.lang.Integer:java.lang.String", "id:authUserId", "", "int"), 115);
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deactivateLicense", "com.elverel.domain.user.service.SystemUserService", "com.elverel.domain.user.ISystemUser:com.elverel.domain.user.IUser", "systemUser:remover", "", "void"), 134);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "orderedSystemUserIds", "com.elverel.domain.user.service.SystemUserService", "int:int", "licensingRoleRank:limit", "", "java.util.List"), 165);
    ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findSystemUserById", "com.elverel.domain.user.service.SystemUserService", "java.lang.Integer", "id", "", "com.elverel.domain.user.ISystemUser"), 174);
    ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "pushEncryptionChanges", "com.elverel.domain.user.service.SystemUserService", "com.elverel.core.encryption.IEncryptedKeychainColumnItem", "updatedKeychain", "", "int"), 242);
    ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reinitializeAllUserKeychains", "com.elverel.domain.user.service.SystemUserService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 253);
    ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reinitializeUserKeychain", "com.elverel.domain.user.service.SystemUserService", "com.elverel.domain.user.IAuthenticatedUser:int", "authUser:systemUserId", "", "void"), 268);
    ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteBySystemUserId", "com.elverel.domain.user.service.SystemUserService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "pendingItemsTracker:serviceProcessUser:systemUserId", "", "void"), 441);
  }
}
