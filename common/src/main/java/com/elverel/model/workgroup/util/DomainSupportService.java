package com.elverel.model.workgroup.util;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.Pair;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;

/**
 * Splits a system user name given as "domain\name" or "name@domain" into the bare name and the id
 * of its domain; a name without a domain belongs to the default domain.
 */
public class DomainSupportService {

  private final ConfigurationSupportService m_configurationSupportService;
  private final IDomainService m_domainService;

  public DomainSupportService(ConfigurationSupportService configurationSupportService,
                              IDomainService domainService) {
    m_configurationSupportService = configurationSupportService;
    m_domainService = domainService;
  }

  /**
   * @param sysUserName the possibly qualified system user name
   * @param useDefaultDomainWhenUnknown when the named domain does not exist, take the whole name as
   *        a user of the default domain instead of throwing NotFoundException
   * @return the user name and the domain id
   */
  public Pair<String, Integer> splitSysUserNameAndDomainId(String sysUserName, boolean useDefaultDomainWhenUnknown) {
    // A name with no domain part is given the default domain name here, so the lookup below
    // resolves it like any other.
    UserIdentity identity = UserUtils.splitUsernameDomainString(sysUserName,
        m_configurationSupportService.getDefaultDomainName());
    try {
      // An unknown domain surfaces here as NotFoundException, handled below.
      int domainId = m_domainService.resolveDomainName(identity.getDomain()).getId();
      return new Pair<String, Integer>(identity.getUserName(), domainId);
    } catch (NotFoundException e) {
      if (!useDefaultDomainWhenUnknown) {
        throw e;
      }
      // The fallback keeps the whole original string, domain part included, as the user name; e.g.
      // dom\bob stays dom\bob in the default domain.
      return new Pair<String, Integer>(sysUserName, m_domainService.getDefaultDomain().getId());
    }
  }
}
