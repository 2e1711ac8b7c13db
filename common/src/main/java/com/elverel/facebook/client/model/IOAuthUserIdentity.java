/*
 * Read-only view of a user identity supplied by an OAuth provider.
 */
package com.elverel.facebook.client.model;

public interface IOAuthUserIdentity {
  String getIdProvider();
  String getEmail();
  String getThirdPartyId();
  String getDisplayName();
}
