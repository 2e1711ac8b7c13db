package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Domain;

import java.util.List;

public interface IDomainDao extends IBaseDao<Domain> {

  // domain name to use for the local domain
  public final static String LOCAL_DOMAIN_NAME = "local";

  /** Find a domain by its name */
  Domain findByName(final String name);

  /** Find a domain by its short name */
  Domain findByShortName(final String shortName);

  /** Find domains within paging parameters */
  List<Domain> findPaged(int startId, int maxItems);

  /** Return the total number of registered domains */
  long getDomainCount();

  /**
   * No argument is taken; presumably the domain named LOCAL_DOMAIN_NAME.
   */
  Domain getLocalDomain();

  /**
   * Deletes a record referring to a user domain by its ID.
   */
  void deleteById(final int userDomainId);
}
