/*
 * Holds one permission entry to set on content: the grantee (id and type), the capability, and
 * whether it is allowed or denied. All fields are final and the entry is compared by value, so it
 * can serve as a set member or map key.
 */
package com.elverel.domain.authorization;

/**
 * A permission to set or remove on content: a capability allowed or denied to a user or a group.
 * Two explicit permissions are equal when grantee, capability and mode are the same.
 */
public class ExplicitPermission {
    private final Integer m_granteeId;
    private final IPermission.GranteeType m_granteeType;
    private final ICapability m_cap;
    private final IPermission.ExplicitPermissionMode m_perm;

    public ExplicitPermission(Integer granteeId, IPermission.GranteeType granteeType, ICapability cap,
            IPermission.ExplicitPermissionMode perm) {
        m_granteeId = granteeId;
        m_granteeType = granteeType;
        m_cap = cap;
        m_perm = perm;
    }

    public Integer getGranteeId() {
        return m_granteeId;
    }

    public IPermission.GranteeType getGranteeType() {
        return m_granteeType;
    }

    public ICapability getCap() {
        return m_cap;
    }

    public IPermission.ExplicitPermissionMode getPerm() {
        return m_perm;
    }

    /**
     * The capability is compared by id, not by object, so two capability objects with the same id
     * give equal permissions; a null field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExplicitPermission)) {
            return false;
        }
        ExplicitPermission other = (ExplicitPermission) o;
        return equal(m_granteeId, other.m_granteeId)
                && m_granteeType == other.m_granteeType
                && equal(capId(), other.capId())
                && m_perm == other.m_perm;
    }

    /**
     * Hashes the four values that equals compares, with the capability taken by id, so equal
     * permissions get equal hashes; a null value adds 0.
     */
    @Override
    public int hashCode() {
        int result = m_granteeId == null ? 0 : m_granteeId.hashCode();
        result = 31 * result + (m_granteeType == null ? 0 : m_granteeType.hashCode());
        result = 31 * result + (capId() == null ? 0 : capId().hashCode());
        result = 31 * result + (m_perm == null ? 0 : m_perm.hashCode());
        return result;
    }

    /**
     * Null when there is no capability, which equals and hashCode then treat as a value of its
     * own.
     */
    private Integer capId() {
        return m_cap == null ? null : m_cap.getId();
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
