/*
 * Holds a grantee's id, luid, type and permissions for a response, already turned into
 * RestApiPermission capability and mode pairs. All of it sits in final fields set once by the
 * constructor.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.domain.authorization.IPermission;

import java.util.List;

/**
 * Contains information about the grantee for the response. 
 */
public class GranteeViewModel {

    private final int m_id;
    private final String m_luid;
    private final IPermission.GranteeType m_granteeType;
    /**
     * Final fixes only the reference, so the list passed in is returned as is and its contents can
     * still change.
     */
    private final List<RestApiPermission> m_permissions;

    public GranteeViewModel(int id, String luid, IPermission.GranteeType granteeType, List<RestApiPermission> permissions) {
        m_id = id;
        m_luid = luid;
        m_granteeType = granteeType;
        m_permissions = permissions;
    }

    public int getId() {
        return m_id;
    }

    public String getLuid() {
        return m_luid;
    }

    public IPermission.GranteeType getGranteeType() {
        return m_granteeType;
    }

    public List<RestApiPermission> getPermissions() {
        return m_permissions;
    }
}
