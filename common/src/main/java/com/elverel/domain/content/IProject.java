package com.elverel.domain.content;

import java.util.Date;

/**
 * A project of a site, which holds workbooks and datasources.
 */
public interface IProject extends IResource {

    String getName();

    String getDescription();

    String getLuid();

    /**
     * Marks the project that getDefaultProject and createDefaultProject work with.
     */
    boolean isDefaultProject();

    boolean isControlledPermissionsEnabled();

    int getOwnerId();

    int getSiteId();

    Date getCreatedAt();

    Date getUpdatedAt();
}
