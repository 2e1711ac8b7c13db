/*
 * Flattens a user into strings and a date for API responses, built either from a search result
 * paired with its system user or from a full IUser. Name, auth user id, domain name and full name
 * always come from the system user. The two constructors differ in where they take the luid, site
 * role and last login time from.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserSearchResult;

import java.util.Date;

/**
 * Represents a user entry in the API responses.
 */
public class UserViewModel {

    private String m_luid;
    private String m_name;
    private String m_siteRole;
    private Date m_lastLoginTime;
    private String m_authUserId;
    private String m_domainName;
    private String m_fullName;

    /**
     * Reported instead of the real site role by the IUser constructor when the user is a system
     * admin.
     */
    private static final String SERVER_ADMINISTRATOR_SITE_ROLE = "ServerAdministrator";

    public UserViewModel(IUserSearchResult userSearchResult, ISystemUser systemUser) {
        m_luid = userSearchResult.getLuid();
        m_name = systemUser.getName();
        // Taken from the search result as is, so this constructor does not apply the system-admin
        // override.
        m_siteRole = userSearchResult.getSiteRole();
        m_lastLoginTime = userSearchResult.getLastLoginTime();
        m_authUserId = systemUser.getAuthUserId();
        // The system user's domain must be non-null here and in the other constructor, since
        // getName is called on it.
        m_domainName = systemUser.getDomain().getName();
        m_fullName = systemUser.getFriendlyName();
    }

    public UserViewModel(IUser user) {
        m_luid = user.getLuid();
        ISystemUser systemUser = user.getSystemUser();
        m_name = systemUser.getName();
        // A system admin reports ServerAdministrator whatever its site role is; any other user
        // reports its site role's toString text, so getSiteRole must not return null for them.
        if (user.isSystemAdmin()) {
            m_siteRole = SERVER_ADMINISTRATOR_SITE_ROLE;
        } else {
            m_siteRole = user.getSiteRole().toString();
        }
        m_lastLoginTime = user.getLoginAt();
        m_authUserId = systemUser.getAuthUserId();
        m_domainName = systemUser.getDomain().getName();
        m_fullName = systemUser.getFriendlyName();
    }

    public String getLuid() {
        return m_luid;
    }

    public String getName() {
        return m_name;
    }

    public String getSiteRole() {
        return m_siteRole;
    }

    public Date getLastLoginTime() {
        return m_lastLoginTime;
    }

    public String getAuthUserId() {
        return m_authUserId;
    }

    public String getDomainName() {
        return m_domainName;
    }

    public String getFullName() {
        return m_fullName;
    }
}
