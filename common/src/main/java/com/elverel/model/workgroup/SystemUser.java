/*
 * Maps a login account in system_users: name, email, friendly name, password hash and salt, an
 * encrypted keychain with the id of its key, admin level, lifecycle state and timestamps. It also
 * holds its domain and the User rows whose systemUser refers back to it. Checks such as
 * isSystemAdmin, isLocalUser, isGuest and isActive are @Transient; they are computed from stored
 * fields and never written. Because @Id sits on a getter, Hibernate uses property access, so
 * private accessors like getKeychain still map columns while staying hidden from callers.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.auth.EncryptedAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="system_users")
public class SystemUser extends BaseEntity implements Serializable {

    /**
     * Stored by constant name in the state column, so renaming a constant breaks loading of rows
     * that hold the old name. Reordering the constants is harmless.
     */
    public enum State {
        unverified,
        passive,
        active,
        suspended,
        deleted,
    };
    
    protected String m_name;
    protected String m_keychain;
    protected Integer m_assetKeyId;
    protected String m_hashedPassword;
    protected String m_salt;
    public String getEmail() {
    	return m_email;
    }

    public void setEmail( String mEmail ) {
    	m_email = mEmail;
    }

    protected String m_email;    
    protected Date m_activatedAt;
    protected State m_state;
    protected Date m_deletedAt;
    protected Integer m_adminLevel;
    
    @Override
    public String getName() {
        return m_name;
    }
    @Transient
    public String getQualifiedName() {
    	// Appends @ and the domain name when a domain is set; for example, name guest in a domain
    	// named local gives guest@local. Without a domain, the bare name is returned.
    	return (getDomain() == null) ? m_name : m_name + "@" + getDomain().getName();
    }
    public void setName(String name) {
        m_name = name;
    }

    /**
     * Mapped as a long text column for the ciphertext. Callers reach it only through the
     * keychain-and-asset-key pair.
     */
    @org.hibernate.annotations.Type(type="org.hibernate.type.TextType")
    private String getKeychain() {
        return m_keychain;
    }
    private void setKeychain(String keychain) {
        m_keychain = keychain;
    }
    
    /**
     * Keeps the ciphertext and its key id in step: null clears both, and otherwise both are taken
     * from the attribute.
     */
    public void setKeychainAndAssetKey(EncryptedAttribute encKeychain) {
    	if (encKeychain == null) {
    		setKeychain(null);
    		setAssetKeyId(null);
    	} else {
    		setKeychain(encKeychain.getEncryptedText());
    		setAssetKeyId(encKeychain.getAssetKeyId());
    	}
    }
    
    /**
     * Builds a new attribute on every call, even when both parts are null, so callers must test
     * its contents rather than test the reference for null.
     */
    @Transient
    public EncryptedAttribute getKeychainAndAssetKey() {
    	return new EncryptedAttribute(getAssetKeyId(), getKeychain());
    }
    
    @Column(name="asset_key_id")
    private Integer getAssetKeyId() {
    	return m_assetKeyId;
    }
    private void setAssetKeyId(Integer assetKeyId) {
    	m_assetKeyId = assetKeyId;
    }
    
    @Column(name="admin_level")
    public Integer getAdminLevel() {
        return m_adminLevel;
    }
    public void setAdminLevel(Integer adminLevel) {
        m_adminLevel = adminLevel;
    }
    /**
     * A null admin level is treated as not an admin. Only level 10 counts; other values are
     * not admins.
     */
    @Transient
    public boolean isSystemAdmin() {
    	// Null is checked first because the comparison unboxes the Integer and would throw
    	// NullPointerException on null.
    	return (getAdminLevel() != null && getAdminLevel() == DB_ADMIN_FULL) ? true : false;
    }

    @Column(name="hashed_password")
    public String getHashedPassword() {
        return m_hashedPassword;
    }
    public void setHashedPassword(String hashedPassword) {
        m_hashedPassword = hashedPassword;
    }

    public String getSalt() {
        return m_salt;
    }

    public void setSalt(String salt) {
        m_salt = salt;
    }

    @Column(name="friendly_name")
    public String getFriendlyName() {
        return m_friendlyName;
    }
    public void setFriendlyName(String friendlyName) {
        m_friendlyName = friendlyName;
    }
    
    @ManyToOne
    @JoinColumn(name="domain_id")
    public Domain getDomain() {
    	return m_domain;
    }
    public void setDomain(Domain domain) {
    	m_domain = domain;
    }
    
    /**
     * Inverse side of the relation owned by User.systemUser: changing this list alone writes
     * nothing, and it is fetched lazily.
     */
    @OneToMany(mappedBy = "systemUser", fetch = FetchType.LAZY) 
	public List<User> getUsers() {
		return m_users;
	}
	public void setUsers(List<User> users) {
		m_users = users;
	}
    
    @Id
    @SequenceGenerator(name = "systemUserGen", sequenceName = "system_users_id_seq")
    @GeneratedValue(generator = "systemUserGen")
    @Override
    public Integer getId() {
        return m_id;
    }
    public void setId(Integer id) {
        m_id = id;
    }
    
    @Column(name="auth_user_id")
    public String getAuthUserId() {
    	return m_authUserId;
    }
    public void setAuthUserId(String authUserId) {
    	m_authUserId = authUserId;
    }
    
    /**
     * Returns false when the domain is null.
     */
    @Transient
    public boolean isLocalUser() {
    	// equals is called on the constant's identifier, so a domain with a null family gives
    	// false instead of throwing.
    	return ((m_domain != null && IDomain.Family.LOCAL.getStrIdentifier().equals(m_domain.getFamily())) ? true : false);
    }

    @Transient
    public boolean isGuest() {
        // Requires the exact, case-sensitive name guest in a local domain; a user named guest in
        // any other domain is not the guest.
        return ((GUEST_USERNAME.equals(m_name) && isLocalUser()) ? true : false); 
    }

    public transient static final int DB_ADMIN_FULL = 10;
    public transient static final int DB_ADMIN_NOT = 0;
    
    public transient static final String GUEST_USERNAME = "guest";

    @Column(name="activated_at")
    public Date getActivatedAt() {
        return m_activatedAt;
    }
    public void setActivatedAt(Date activatedAt) {
        m_activatedAt = activatedAt;
    }

    @Enumerated(EnumType.STRING)
    @Column(name="state")
    public State getState() {
        return m_state;
    }
    public void setState(State state) {
        m_state = state;
    }

    @Transient
    public boolean isActive() {
        return ((getState() == State.active) ? true : false);
    }

    @Column(name="deleted_at")
    public Date getDeletedAt() {
        return m_deletedAt;
    }
    public void setDeletedAt(Date deletedAt) {
        m_deletedAt = deletedAt;
    }
        
    /**
     * Declared after the accessors. A new user starts with an empty friendly name, no auth user id
     * and an empty User list, so getUsers is non-null before any load.
     */
    protected String m_friendlyName = "";
    protected String m_authUserId = null;
    protected Domain m_domain;
    protected List<User> m_users = new ArrayList<User>();
    protected Integer m_id;
}
