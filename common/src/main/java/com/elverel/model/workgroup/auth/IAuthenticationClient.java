/*
 * Contract for an identity backend: password authentication, user lookup by name or id, a
 * canCreateUsers query, find-or-create provisioning and resource change notifications.
 */
package com.elverel.model.workgroup.auth;

import com.elverel.model.workgroup.ResourceChangeNotification;

public interface IAuthenticationClient {

  public AuthResult authenticate(String userName, String password);

  public AuthUser lookupUserByName(String userName);

  public AuthUser lookupUserById(String userId);

  public boolean canCreateUsers();

  public FindOrCreateResult findOrCreateUser(String userName, CreationContext context);

  public void notifyResourceChange(ResourceChangeNotification notification);

}
