/*
 * Holds the values used to create or update a user, built by static factories from plain values,
 * an LDAP user, an external user or a third-party email. Site role and system-admin flag exclude
 * each other: each setter throws InvalidParameterException if the other is already non-null, and
 * the constructor goes through those setters. getQualifiedName combines the domain and user name.
 */
package com.elverel.domain.user.service.impl;

import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IUser.SiteRole;

public class UserActionParams {
	private String m_userName;
	private String m_domainName;
	private String m_displayName;
	private String m_email;
	private String m_password;
	private SiteRole m_siteRole;
	private boolean m_overwriteSiteRole;
	/**
	 * Boxed, so null is the state that lets a site role be set alongside it.
	 */
	private Boolean m_systemAdmin;
	private String m_externalId;
	
	// Whether the system-level user should be updated as well.
	private boolean m_updateSystemUser = true;

	UserActionParams(String userName, String domainName, String displayName, String email,
			String password, SiteRole siteRole, boolean overwriteSiteRole,
			Boolean systemAdmin, String externalId) {
		
		m_userName = userName;
		m_domainName = domainName;
		m_displayName = displayName;
		m_email = email;
		m_password = password;
		// m_systemAdmin is still null here, so this call cannot throw. setSystemAdmin below throws
		// if both a site role and a non-null systemAdmin were passed.
		setSiteRole(siteRole);
		setOverwriteSiteRole(overwriteSiteRole);
		setSystemAdmin(systemAdmin);
		m_externalId = externalId;
	}

	public String getQualifiedName() {
		// A null domain or exactly "local" yields the bare user name; otherwise it is domain,
		// backslash, user name, e.g. "corp" and "ann" give corp\ann. compareTo is case-sensitive,
		// so "Local" counts as a real domain.
		return getDomainName() == null || getDomainName().compareTo("local") == 0 ? getUserName() : getDomainName() + "\\" + getUserName();
	}
	
	public String getUserName() {
		return m_userName;
	}

	public void setUserName(String userName) {
		this.m_userName = userName;
	}

	public String getDomainName() {
		return m_domainName;
	}

	public void setDomainName(String domainName) {
		this.m_domainName = domainName;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public void setDisplayName(String displayName) {
		this.m_displayName = displayName;
	}

	public String getEmail() {
		return m_email;
	}

	public void setEmail(String email) {
		this.m_email = email;
	}

	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		this.m_password = password;
	} 

	public SiteRole getSiteRole() {
		return m_siteRole;
	}
	
	public boolean getOverwriteSiteRole() {
		return m_overwriteSiteRole;
	}
	
	public String getExternalId() {
		return m_externalId;
	}

	public void setSiteRole(SiteRole siteRole) {
		// Passing null always succeeds and clears the role, so a system-admin flag can be set
		// afterwards.
		if (m_systemAdmin != null && siteRole != null) {
			throw new InvalidParameterException();
		}
		this.m_siteRole = siteRole;
	}
	
	public void setOverwriteSiteRole(boolean overwriteSiteRole) {
		this.m_overwriteSiteRole = overwriteSiteRole;
	}
	
	public Boolean isSystemAdmin() {
		return m_systemAdmin;
	}
	
	public void setSystemAdmin(Boolean systemAdmin) {
		// Passing null always succeeds and clears the flag, so a site role can be set afterwards.
		if (m_siteRole != null && systemAdmin != null) {
			throw new InvalidParameterException();
		}
		this.m_systemAdmin = systemAdmin;
	}
	
	public boolean shouldUpdateSystemUser() {
		return m_updateSystemUser;
	}
	
	public void setUpdateSystemUser(boolean m_updateSystemUser) {
		this.m_updateSystemUser = m_updateSystemUser;
	}

	public static UserActionParams createFromValues(String userName, String domainName, String displayName, String email, String password, SiteRole siteRole, boolean overwritePreviousRole, Boolean systemAdmin) {
	  // The external id is null. Passing both a site role and a non-null systemAdmin makes the
	  // constructor throw.
	  return new UserActionParams(userName, domainName, displayName, email, password, siteRole, overwritePreviousRole, systemAdmin, null);
	}
	
	public static UserActionParams createFromLdapUser(ILdapUser ldapUser, SiteRole siteRole, boolean overwritePreviousRole, Boolean systemAdmin) {
		// Falls back to the LDAP user name when the display name is null or empty; the password
		// and external id stay null.
		final String displayName = (ldapUser.getDisplayName() == null || ldapUser.getDisplayName().isEmpty()) ? ldapUser.getUsername() : ldapUser.getDisplayName();
		return new UserActionParams(ldapUser.getUsername(), ldapUser.getDomain(), displayName, ldapUser.getEmail(), null, siteRole, overwritePreviousRole, systemAdmin, null);
	}

	/**
	 * Factory method for an external user; the email doubles as the user name.
	 */
	public static UserActionParams createFromExternalUser(IExternalUser user, SiteRole siteRole) {
		// The role never overwrites a previous one, the system-admin flag is null and the user's
		// id becomes the external id.
		return new UserActionParams(user.getEmail(), user.getDomain(), user.getDisplayName(), user.getEmail(), null, siteRole, false, null, user.getId());
	}

	/**
	 * Factory method for a third-party user; the email serves as user name and display name.
	 */
	public static UserActionParams createThirdPartyUser(String email, String domainName, String authUserId,
			SiteRole siteRole) {
		// authUserId is stored as the external id, and system admin stays null, so the constructor
		// cannot throw.
		return new UserActionParams(email, domainName, email, email, null, siteRole, false, null, authUserId);
	}

}
