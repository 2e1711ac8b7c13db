package com.elverel.domain.authorization;

/**
 * A project's default permission for the workbooks or the datasources published into it.
 */
public interface IPermissionTemplate {

    /**
     * The kind of content a template applies to. Stored by name.
     */
    enum TemplateType {
        Workbook,
        Datasource
    }

    ICapability getCapability();

    /**
     * The mode names user or group as well as allow or deny; isAllowed reads only the allow part.
     */
    IPermission.ExplicitPermissionMode getPermission();

    IPermission.GranteeType getGranteeType();

    Integer getGranteeId();

    TemplateType getTemplateType();
}
