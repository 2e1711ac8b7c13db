package com.elverel.domain.authorization;

import java.util.Set;

/**
 * Implementation of IAuthorizationFilter based on a set of permissible ids
 */
public class AuthorizationFilter implements IAuthorizationFilter {

  /**
   * The set is held as passed, not copied, so later changes to it by the caller change what this
   * filter permits.
   */
  private Set<Integer> m_permissibleIds;

  /**
   * Instantiates a new AuthorizationFilter
   * 
   * @param permissibleIds the set of permissible ids
   */
  public AuthorizationFilter(Set<Integer> permissibleIds) {
    m_permissibleIds = permissibleIds;
  }

  /**
   * @see com.elverel.domain.authorization.IAuthorizationFilter#isPermissible
   * (java.lang.Integer)
   */
  @Override
  public boolean isPermissible(Integer capableObjectId) {
    // A null id is handled however the given set treats a null lookup.
    return m_permissibleIds.contains(capableObjectId);
  }
  
  /**
   * @return number of accessible resources
   */
  public int size() {
    return m_permissibleIds.size();
  }

}
