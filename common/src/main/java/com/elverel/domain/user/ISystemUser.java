package com.elverel.domain.user;

/**
 * A user of the server, shared by the user's memberships of the sites.
 */
public interface ISystemUser {

    int getId();

    String getName();

    String getQualifiedName();

    String getFriendlyName();

    String getEmail();

    /**
     * This is boxed, unlike isSystemAdmin. Its stored values line up with IUser.AdminLevel (0, 5,
     * 10).
     */
    Integer getAdminLevel();

    boolean isSystemAdmin();

    IDomain getDomain();

    String getAuthUserId();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();

    String getHashedPassword();

    String getSalt();

    boolean isGuest();

    boolean isLocalUser();
}
