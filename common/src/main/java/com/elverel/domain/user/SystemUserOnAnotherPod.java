/*
 * Represents a system user known only by its auth user id. Every other getter returns null or
 * false, and getId returns -1.
 */
package com.elverel.domain.user;

import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.SystemUser;

public class SystemUserOnAnotherPod implements ISystemUser {

    /**
     * The only state, set once by the constructor and returned by getAuthUserId.
     */
    final String m_authUserId;

    public SystemUserOnAnotherPod(String authUserId) {
        m_authUserId = authUserId;
    }

    @Override
    public String getEmail() {
        // Callers must handle null here and from every other object-returning getter, because this
        // type holds no user record.
        return null;
    }

    @Override
    public String getQualifiedName() {
        return null;
    }

    public EncryptedAttribute getKeychainAndAssetKey() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    public Integer getAdminLevel() {
        return null;
    }

    @Override
    public boolean isSystemAdmin() {
        // Reports this user as not a system admin.
        return false;
    }

    @Override
    public String getHashedPassword() {
        return null;
    }

    @Override
    public String getSalt() {
        return null;
    }

    public String getFriendlyName() {
        return null;
    }

    @Override
    public IDomain getDomain() {
        return null;
    }

    @Override
    public int getId() {
        // -1 marks that this user has no local numeric id, so callers must not use it as a key.
        return -1;
    }

    @Override
    public String getAuthUserId() {
        return m_authUserId;
    }

    @Override
    public SystemUser getStructuralObject() {
        return null;
    }

    public boolean isLocalUser() {
        return false;
    }

    public boolean isGuest() {
        return false;
    }
}
