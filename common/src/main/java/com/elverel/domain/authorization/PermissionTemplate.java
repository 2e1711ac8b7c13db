/*
 * Adapts a workgroup permission template entity and its capability to IPermissionTemplate, passing
 * grantee, template type and project id straight through from the entity.
 */
package com.elverel.domain.authorization;

public final class PermissionTemplate implements IPermissionTemplate {
    private final com.elverel.model.workgroup.PermissionTemplate m_entity;
    private final ICapability m_capability;

    public PermissionTemplate(com.elverel.model.workgroup.PermissionTemplate permissionTemplate, ICapability capability) {
        // Rejects a null entity or capability up front so that each getter can use them without
        // checks.
        if (permissionTemplate == null || capability == null) {
            throw new NullPointerException("permissionTemplate and capability cannot be null");
        }

        m_entity = permissionTemplate;
        m_capability = capability;
    }

    @Override
    public ICapability getCapability() {
        return m_capability;
    }

    @Override
    public IPermission.ExplicitPermissionMode getPermission() {
        // Decodes the stored integer through the table in Permission; an integer with no matching
        // mode yields null.
        return Permission.INT_TO_ENUM.get(m_entity.getPermission());
    }

    @Override
    public IPermission.GranteeType getGranteeType() {
        return m_entity.getGranteeType();
    }

    @Override
    public Integer getGranteeId() {
        return m_entity.getGranteeId();
    }

    @Override
    public TemplateType getTemplateType() {
        return m_entity.getTemplateType();
    }

    public Integer getProjectId() {
        return m_entity.getProjectId();
    }
}
