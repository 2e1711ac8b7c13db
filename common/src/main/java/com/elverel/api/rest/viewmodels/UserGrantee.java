package com.elverel.api.rest.viewmodels;

import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.user.IUser;

import java.util.List;

/**
 * UserGrantee for the rest API implements the IGrantee which allows generic and
 * also allows us to covert appropriately in its getter.
 */
public class UserGrantee implements IGrantee {

    /* 
     * This is the domain user, which is used to delegate the calls to for each of appropriate
     * methods.
     */
    private final IUser m_domainModel;
    /**
     * Permissions are passed in separately rather than read from the user.
     */
    private final List<IPermission> m_permissions;

    /**
     * Id and luid are read from the user on each call, so they follow the user's current state.
     */
    public UserGrantee(IUser user, List<IPermission> permissions) {
        m_domainModel = user;
        m_permissions = permissions;
    }

    @Override
    public int getId() {
        return m_domainModel.getId();
    }

    @Override
    public String getLuid() {
        return m_domainModel.getLuid();
    }

    @Override
    public IPermission.GranteeType getGranteeType() {
        // Always User, whatever the wrapped object reports.
        return IPermission.GranteeType.User;
    }

    @Override
    public List<IPermission> getPermissions() {
        return m_permissions;
    }
}
