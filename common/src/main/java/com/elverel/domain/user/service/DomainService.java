/*
 * Looks up, creates and updates domain entities through an IDomainDao and returns them as IDomain
 * views built by DomainImpl.getIDomain. ConfigurationSupportService supplies the default domain
 * name and the authentication-type flags that pick a new domain's family. Each transactional
 * public method packs its arguments into a closure and hands it, with a static join point
 * descriptor, to the around advice of AnnotationTransactionAspect. That advice runs the matching
 * static ..._aroundBody method inside the chosen transaction, while the other methods run
 * directly. Admin-facing methods check the caller's system or content admin flags before touching
 * the DAO.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.user.DomainImpl;

import java.util.List;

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
import org.aspectj.runtime.internal.Conversions;
/**
 * Service for looking up, creating and updating domains.
 */
@Service
public class DomainService implements IDomainService {
  /**
   * Static join point descriptors, one per transactional method, filled by ajc$preClinit and
   * passed to the transaction aspect to identify the wrapped method: ajc$tjp_0 is createDomain, 1
   * getDefaultId, 2 getDefaultDomain, 3 resolveDomainName, 4 getDomainWithNicknameResolution, 5
   * findOrCreateDomain, 6 ensureDomainExists, 7 the paged getDomains, 8 updateDomainById.
   */
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;

  private static JoinPoint.StaticPart ajc$tjp_0;

  static {
    // Runs during class initialization so every ajc$tjp field is set before any public
    // transactional method passes it to the aspect; a null descriptor would reach the advice
    // otherwise.
    ajc$preClinit();
  }


  /**
   * Both collaborators are injected by Spring into final fields; every lookup below goes through
   * m_domainDao, and m_css supplies the default domain name and the auth-type flags.
   */
  @Autowired
  public DomainService(final ConfigurationSupportService css,
          final IDomainDao domainDao) {
    m_css = css;
    m_domainDao = domainDao;
  }

  /**
   * SUPPORTS joins a caller's transaction if one is open and otherwise runs without one;
   * rollbackFor Exception makes checked exceptions roll back as well as runtime ones.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public int getDefaultId() {
      // The advice returns an Object, so Conversions.intValue unboxes it back to the int result of
      // getDefaultId_aroundBody10.
      return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure11(new Object[] {this}), ajc$tjp_1));
  }

  /**
   * Finds the domain whose full name equals the configured default name and returns its numeric
   * id; a missing default domain raises IllegalStateException instead of returning a sentinel
   * value.
   */
  static final int getDefaultId_aroundBody10(DomainService ajc$this)
  {
    final Domain domain = ajc$this.m_domainDao.findByName(ajc$this.m_css.getDefaultDomainName());
    if (domain == null) {
      throw new IllegalStateException("The default domain does not exist.");
    }
    return domain.getId();
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public IDomain getDefaultDomain() {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure13(new Object[] {this}), ajc$tjp_2);
  }

  /**
   * Same lookup as getDefaultId_aroundBody10, but the whole entity is returned wrapped as an
   * IDomain.
   */
  static final IDomain getDefaultDomain_aroundBody12(DomainService ajc$this)
  {
    final Domain domain = ajc$this.m_domainDao.findByName(ajc$this.m_css.getDefaultDomainName());
    if (domain == null) {
      throw new IllegalStateException("The default domain does not exist.");
    }
    return DomainImpl.getIDomain(domain);
  }

  /**
   * Returns the text before the first dot, e.g. "sales.example.org" gives "sales". Commons-lang
   * split treats adjacent separators as one and ignores leading ones, so ".corp" gives "corp";
   * null input yields a null array and an empty string an empty one, both ending in null. Runs
   * without a transaction and never touches the DAO.
   */
  public String getDomainShortName(final String domain) {
    final String[] split = StringUtils.split(domain, '.');
    if (split != null && split.length > 0) {
      return split[0];
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public IDomain resolveDomainName(final String domainName) {
      // The closure's Object array holds this followed by the arguments in declaration order,
      // matching the parameter order of resolveDomainName_aroundBody14.
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure15(new Object[] {this, domainName}), ajc$tjp_3);
  }

  /**
   * An empty string selects the configured default domain; otherwise the full name is tried first
   * and the short name second, so "sales" still matches a domain whose short name is "sales".
   * Unlike getDomainWithNicknameResolution, a miss raises NotFoundException carrying the requested
   * string.
   */
  static final IDomain resolveDomainName_aroundBody14(DomainService ajc$this, String domainName)
  {
    if (domainName == null) {
      throw new IllegalArgumentException("domain string cannot be null");
    }
    Domain domain = null;
    if (domainName.isEmpty()) {
      domain = ajc$this.m_domainDao.findByName(ajc$this.m_css.getDefaultDomainName());
    } else {
      domain = ajc$this.m_domainDao.findByName(domainName);
      if (domain == null) { // not found by name, so check whether the given domain is a short name
        domain = ajc$this.m_domainDao.findByShortName(domainName);
      }
    }

    // Also reached when the default domain is missing for empty input; the exception then carries
    // the empty string, not the default name.
    if (domain == null) {
      throw new NotFoundException(CommonErrorCode.DOMAIN_NOT_FOUND, domainName);
    }
    return DomainImpl.getIDomain(domain);
  }

  /** {@inheritDoc} */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public IDomain getDomainWithNicknameResolution(final String domainString) {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure17(new Object[] {this, domainString}), ajc$tjp_4);
  }

  /**
   * Tries the full name, then the short name, without throwing on a miss: whatever findByShortName
   * returns, possibly null, goes straight to DomainImpl.getIDomain.
   */
  static final IDomain getDomainWithNicknameResolution_aroundBody16(DomainService ajc$this, String domainString)
  {
    if (domainString == null) {
      throw new IllegalArgumentException("Cannot find domain of undefined domain string");
    }
    final Domain domain = ajc$this.m_domainDao.findByName(domainString);
    if (domain == null) {
      return DomainImpl.getIDomain(ajc$this.m_domainDao.findByShortName(domainString));
    } else {
      return DomainImpl.getIDomain(domain);
    }
  }

  /**
   * REQUIRED joins an existing transaction or starts one, so the lookup and any persist done by
   * findOrCreateDomain commit or roll back together.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public IDomain createDomain(final String domainString) {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure9(new Object[] {this, domainString}), ajc$tjp_0);
  }

  /**
   * The short name is the part before the first dot, e.g. "sales.example.org" becomes
   * findOrCreateDomain("sales.example.org", "sales"); a string without dots is its own short name.
   * The call goes through the public findOrCreateDomain, so the aspect wraps it again and it joins
   * this transaction under REQUIRED.
   */
  static final IDomain createDomain_aroundBody8(DomainService ajc$this, String domainString)
  {
    if (domainString == null) {
      throw new IllegalArgumentException("domain string cannot be null");
    }
    final String[] split = domainString.split("\\.");
    return ajc$this.findOrCreateDomain(domainString, split[0]);
  }

  /** {@inheritDoc} */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public IDomain findOrCreateDomain(final String name, final String shortName) {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure19(new Object[] {this, name, shortName}), ajc$tjp_5);
  }

  /**
   * Returns an existing domain matched by full name or, failing that, by short name; only when
   * both miss is a new Domain persisted.
   */
  static final IDomain findOrCreateDomain_aroundBody18(DomainService ajc$this, String name, String shortName)
  {
    if (name == null || shortName == null) {
      throw new IllegalArgumentException("parameters cannot be null");
    }

    // Try to find domain by name first, then short name.
    Domain domain = ajc$this.m_domainDao.findByName(name);
    if (domain == null) {
      ajc$this.m_logger.debug("Failed to find domain by name " + name + ". Will "
              + "attempt to find by short name " + shortName);
      domain = ajc$this.m_domainDao.findByShortName(shortName);
    }
    if (domain != null) {
      return DomainImpl.getIDomain(domain);
    }

    final Domain newDomain = new Domain();
    newDomain.setName(name);
    newDomain.setShortName(shortName);
    // Flags are tested in the order external, Active Directory, local, so the first true one
    // decides the family; with none set nothing is persisted and the exception names the
    // configured family.
    if (ajc$this.m_css.isExternalAuth()) {
      newDomain.setFamily(IDomain.Family.EXTERNAL.getStrIdentifier());
    } else if (ajc$this.m_css.isActiveDirectoryAuth()) {
      newDomain.setFamily(IDomain.Family.ACTIVE_DIRECTORY.getStrIdentifier());
    } else if (ajc$this.m_css.isLocalAuth()) {
      newDomain.setFamily(IDomain.Family.LOCAL.getStrIdentifier());
    } else {
      throw new InternalServerErrorException(
              "Domain creation not supported for auth type " + ajc$this.m_css.getDomainFamily());
    }
    // Persisted inside the surrounding REQUIRED transaction; the returned view is built from the
    // new entity rather than re-read through the DAO.
    ajc$this.m_domainDao.persist(newDomain);
    return DomainImpl.getIDomain(newDomain);
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public IDomain ensureDomainExists(final String name,
          final String shortName,
          final String family) {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure21(new Object[] {this, name, shortName, family}), ajc$tjp_6);
  }

  /**
   * Upsert keyed on full name only: a new domain is persisted with all three values, while an
   * existing one keeps its name, gets short name and family overwritten, and is merged. Unlike
   * findOrCreateDomain, the short name is never used for lookup and the family comes from the
   * caller, not from configuration. Guava's checkArgument turns a null argument into
   * IllegalArgumentException before any DAO call.
   */
  static final IDomain ensureDomainExists_aroundBody20(DomainService ajc$this, String name, String shortName, String family)
  {
    Preconditions.checkArgument(name != null, "name cannot be null");
    Preconditions.checkArgument(shortName != null, "shortName cannot be null");
    Preconditions.checkArgument(family != null, "family cannot be null");
    Domain domain = ajc$this.m_domainDao.findByName(name);
    if (domain == null) {
      domain = new Domain();
      domain.setName(name);
      domain.setShortName(shortName);
      domain.setFamily(family);
      ajc$this.m_domainDao.persist(domain);
    } else {
      domain.setShortName(shortName);
      domain.setFamily(family);
      ajc$this.m_domainDao.merge(domain);
    }
    return DomainImpl.getIDomain(domain);
  }

  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public List<IDomain> getDomains(final IAuthenticatedUser user, final int startId, final int maxItems) {
      // The int arguments are autoboxed into the closure's Object array, and the Object returned
      // by the advice is cast to List<IDomain>.
      return (List<IDomain>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure23(new Object[] {this, user, startId, maxItems}), ajc$tjp_7);
  }

  /**
   * Only system admins may list here; content admins, accepted by the search overload, are
   * rejected. startId and maxItems pass unchanged to findPaged, and each entity is wrapped in the
   * order returned, into a list presized to the result count.
   */
  static final List<IDomain> getDomains_aroundBody22(DomainService ajc$this, IAuthenticatedUser user, int startId, int maxItems)
  {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }
    final List<Domain> entities = ajc$this.m_domainDao.findPaged(startId, maxItems);
    final List<IDomain> domains = Lists.newArrayListWithExpectedSize(entities.size());
    for (Domain entity : entities) {
      domains.add(DomainImpl.getIDomain(entity));
    }
    return domains;
  }

  /**
   * Same system-admin-only rule as the paged listing, but runs without a transaction of its own.
   */
  public long getDomainCount(final IAuthenticatedUser user) {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }
    return m_domainDao.getDomainCount();
  }

  /**
   * Searches domains. Only system and content admins may call this.
   * @param user the authenticated user
   * @param filterParams filter criteria to narrow the match results
   * @param sortOrderClauses sort order criteria
   * @param pagingParams paging parameters to limit the number of results returned
   * @return a page of <code>IDomainSearchResult</code> items
   * @see IDomainSearchResult
   */
  public PageOfItems<IDomainSearchResult> getDomains(final IAuthenticatedUser user,
          final FilterParams filterParams,
          final List<SortOrderClause> sortOrderClauses,
          final PagingParams pagingParams) {
    // System and content admins are both accepted, unlike the paged getDomains overload.
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }
    // The search service is fetched from the application context on every call rather than held in
    // a field.
    ISearchService searchService = ApplicationContextHolder.getBean(ISearchService.class);
    return searchService.getDomains(user, filterParams, sortOrderClauses, pagingParams);
  }

  /**
   * Permission is checked before input, so a non-admin passing an empty name gets
   * PermissionDeniedException, not InvalidParameterException. Whatever findByName returns,
   * including no match, is handed to DomainImpl.getIDomain as is.
   */
  @Override
  public IDomain findDomainByName(final IAuthenticatedUser user, final String domainName) {
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }
    if (Strings.isNullOrEmpty(domainName)) {
      throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
              "domain name cannot be null or empty");
    }
    final Domain domain = m_domainDao.findByName(domainName);
    return DomainImpl.getIDomain(domain);
  }


  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public IDomain updateDomainById(final IAuthenticatedUser user,
          final int domainId,
          final String domainName,
          final String domainShortname) {
      return (IDomain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DomainService$AjcClosure25(new Object[] {this, user, domainId, domainName, domainShortname}), ajc$tjp_8);
  }

  /**
   * Checks run in order: the caller must be a system admin, the id must exist (NotFoundException),
   * then it must not be the local domain (ForbiddenOperationException). A null or empty name or
   * short name keeps the current value, so passing only "hr" as short name changes just that
   * field.
   */
  static final IDomain updateDomainById_aroundBody24(DomainService ajc$this, IAuthenticatedUser user, int domainId, String domainName, String domainShortname)
  {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }
    Domain domain = ajc$this.m_domainDao.findById(domainId);
    if (domain == null) {
      throw new NotFoundException(CommonErrorCode.DOMAIN_NOT_FOUND, String.format("Domain with id '%d' not found", domainId));
    }
    // getLocalDomain repeats an admin check that always passes here, because the caller was
    // already verified as a system admin.
    if (ajc$this.getLocalDomain(user).getId() == domainId) {
      throw new ForbiddenOperationException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "You cannot modify the local domain.");
    }
    if (!Strings.isNullOrEmpty(domainName)) {
      domain.setName(domainName);
    }
    if (!Strings.isNullOrEmpty(domainShortname)) {
      domain.setShortName(domainShortname);
    }
    return DomainImpl.getIDomain(domain);
  }

  /**
   * Open to system and content admins, with its own denial message; the DAO's local domain is
   * wrapped without a transaction.
   */
  @Override
  public IDomain getLocalDomain(final IAuthenticatedUser user) {
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Only admins can retrieve the local domain.");
    }
    return DomainImpl.getIDomain(m_domainDao.getLocalDomain());
  }

  /**
   * Uses getClass() rather than a class literal, so a subclass logs under its own name; only
   * findOrCreateDomain writes to it.
   */
  private Log m_logger = LogFactory.getLog(getClass());

  // Constructor dependencies.
  private final ConfigurationSupportService m_css;
  private final IDomainDao m_domainDao;

  /**
   * Builds one static join point per transactional method from its signature strings (name,
   * declaring type, parameter types and names, return type), so the transaction aspect can read
   * which method it is wrapping.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("DomainService.java", DomainService.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDomain", "com.elverel.domain.user.service.DomainService", "java.lang.String", "domainString", "", "com.elverel.domain.user.IDomain"), 130);
      ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDefaultId", "com.elverel.domain.user.service.DomainService", "", "", "", "int"), 60);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDefaultDomain", "com.elverel.domain.user.service.DomainService", "", "", "", "com.elverel.domain.user.IDomain"), 70);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resolveDomainName", "com.elverel.domain.user.service.DomainService", "java.lang.String", "domainName", "", "com.elverel.domain.user.IDomain"), 94);
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDomainWithNicknameResolution", "com.elverel.domain.user.service.DomainService", "java.lang.String", "domainString", "", "com.elverel.domain.user.IDomain"), 123);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findOrCreateDomain", "com.elverel.domain.user.service.DomainService", "java.lang.String:java.lang.String", "name:shortName", "", "com.elverel.domain.user.IDomain"), 158);
    ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureDomainExists", "com.elverel.domain.user.service.DomainService", "java.lang.String:java.lang.String:java.lang.String", "name:shortName:family", "", "com.elverel.domain.user.IDomain"), 201);
    ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDomains", "com.elverel.domain.user.service.DomainService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:startId:maxItems", "", "java.util.List"), 226);
    ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDomainById", "com.elverel.domain.user.service.DomainService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String", "user:domainId:domainName:domainShortname", "", "com.elverel.domain.user.IDomain"), 289);
  }
}
