/*
 * Reads a group search result's luid, name and domain name into fields once at construction. The
 * getters then return those stored values without going back to the result.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.domain.user.IGroupSearchResult;

/**
 * Represents a group entry in the API responses.
 */
public class GroupViewModel {
    private String m_luid;
    private String m_name;
    private String m_domainName;

    public GroupViewModel(IGroupSearchResult group) {
        m_luid = group.getLuid();
        m_name = group.getName();
        m_domainName = group.getDomainName();
    }

    public String getLuid() {
        return m_luid;
    }

    public String getName() {
        return m_name;
    }

    public String getDomainName() {
        return m_domainName;
    }
}
