/*
 * Wraps a workgroup permission entity together with its resolved capability and exposes it through
 * IPermission, turning the entity's stored integer mode into an ExplicitPermissionMode. Two static
 * lookup tables, built once when the class loads, map enum identifiers back to enum constants; the
 * integer table is also read by PermissionTemplate.
 */
package com.elverel.domain.authorization;

import com.google.common.collect.Maps;

import java.util.Map;

public final class Permission implements IPermission {
    private final com.elverel.model.workgroup.Permission m_entity;
    private final ICapability m_capability;

    /**
     * Created at its declaration, which comes before the static block, so the map already exists
     * when the block fills it.
     */
    static final Map<String, EffectivePermissionReason> STRING_TO_ENUM = Maps.newHashMap();

    /**
     * Package-visible so PermissionTemplate decodes its stored mode through the same table.
     */
    static final Map<Integer, ExplicitPermissionMode> INT_TO_ENUM;

    static {
        for (final EffectivePermissionReason e : EffectivePermissionReason.values()) {
            STRING_TO_ENUM.put(e.getStrIdentifier(), e);
        }

        INT_TO_ENUM = Maps.newHashMap();
        for (final ExplicitPermissionMode e : ExplicitPermissionMode.values()) {
            INT_TO_ENUM.put(e.getIntValue(), e);
        }
    }

	public Permission(com.elverel.model.workgroup.Permission permission, ICapability capability) {
	    // Both arguments are required so that every getter can dereference the entity and return
	    // the capability directly.
	    if (permission == null || capability == null) {
	        throw new NullPointerException("permission and capability cannot be null");
	    }

	    m_entity = permission;
	    m_capability = capability;
	}

    public int getId() {
        return m_entity.getId();
    }

    @Override
    public ICapability getCapability() {
        return m_capability;
    }

    @Override
    public ExplicitPermissionMode getPermission() {
        // Yields null when the stored integer matches no ExplicitPermissionMode value.
        return INT_TO_ENUM.get(m_entity.getPermission());
    }

    @Override
    public GranteeType getGranteeType() {
        return m_entity.getGranteeType();
    }

    @Override
    public Integer getGranteeId() {
        return m_entity.getGranteeId();
    }

    public AuthorizableType getAuthorizableType() {
        return m_entity.getAuthorizableType();
    }

    public Integer getAuthorizableId() {
        return m_entity.getAuthorizableId();
    }
}
