/*
 * Builds a read-only copy of a SystemUser. The constructor copies the source's domain,
 * credentials, names, admin level, ids and timestamps, and splits its encrypted keychain attribute
 * into its text and asset key id. Each listed setter throws UnsupportedOperationException.
 * UnmodifiableUser uses this class to wrap the system user of a User.
 */
package com.elverel.model.workgroup.util;

import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;

import java.util.Date;
import java.util.List;

public class UnmodifiableSystemUser extends SystemUser{
    public UnmodifiableSystemUser(SystemUser u) {
        super();
        m_domain = u.getDomain();
        m_salt = u.getSalt();
        m_hashedPassword = u.getHashedPassword();
        m_friendlyName = u.getFriendlyName();
        m_name = u.getName();
        // The keychain and asset key arrive together in one EncryptedAttribute. When it is null,
        // both fields are set to null, so the copy never holds one part without the other.
        EncryptedAttribute ea = u.getKeychainAndAssetKey();
        if( ea != null ) {
            m_keychain = ea.getEncryptedText();
            m_assetKeyId = ea.getAssetKeyId();
        } else {
            m_keychain = null;
            m_assetKeyId = null;
        }
        m_adminLevel = u.getAdminLevel();
        m_createdAt = u.getCreatedAt();
        m_id = u.getId();
        m_authUserId = u.getAuthUserId();
        m_updatedAt = u.getUpdatedAt();
    }

    @Override
    public void setAdminLevel(Integer adminLevel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFriendlyName(String friendlyName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDomain(Domain domain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setId(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        throw new UnsupportedOperationException();
    }

    /**
     * Replacing the user list is blocked, and the constructor copies no user list from the source.
     */
    @Override
    public void setUsers(List<User> users) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setKeychainAndAssetKey(EncryptedAttribute keychain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException();
    }

    /**
     * The password hash and salt were copied as stored strings, and both setters are blocked along
     * with the rest.
     */
    @Override
    public void setHashedPassword(String hashedPassword) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSalt(String salt) {
        throw new UnsupportedOperationException();
    }
}
