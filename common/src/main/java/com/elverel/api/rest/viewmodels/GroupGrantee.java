package com.elverel.api.rest.viewmodels;

import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.user.IGroup;

import java.util.List;

/**
 * GroupGrantee for the rest API implements the IGrantee which allows generic and
 * also allows us to covert appropriately in its getter.
 */
public class GroupGrantee implements IGrantee {

    /* 
     * This is the domain group, which is used to delegate the calls to for each of appropriate
     * methods.
     */
    private final IGroup m_domainModel;
    /**
     * Permissions are passed in separately rather than read from the group.
     */
    private final List<IPermission> m_permissions;

    /**
     * Id and luid are read from the group on each call, so they follow the group's current state.
     */
    public GroupGrantee(IGroup group, List<IPermission> permissions) {
        m_domainModel = group;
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
        // Always Group, whatever the wrapped object reports.
        return IPermission.GranteeType.Group;
    }

    @Override
    public List<IPermission> getPermissions() {
        return m_permissions;
    }
}
