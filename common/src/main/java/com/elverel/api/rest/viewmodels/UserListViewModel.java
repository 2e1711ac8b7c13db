package com.elverel.api.rest.viewmodels;

import java.util.List;

/**
 * Represents a list of users with total count of users on the site.
 */
public class UserListViewModel {

    /**
     * The total count of users on the site, not the size of the list.
     */
    private final int m_totalCount;
    private final List<UserViewModel> m_users;

    /**
     * The list is stored as given and not copied.
     */
    public UserListViewModel(int totalCount, List<UserViewModel> users) {
        m_totalCount = totalCount;
        m_users = users;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public List<UserViewModel> getUsers() {
        return m_users;
    }
}
