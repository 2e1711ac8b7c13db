package com.elverel.model.workgroup;

import com.elverel.domain.authorization.IPermission;

/**
 * Identifies all entities that are protected by authorization restrictions on one or more of their
 * capabilities.
 *
 */
public interface IAuthorizable {

    /**
     * @return {@link User} instance identifying owner of this entity
     */
    public User getOwner();

    /**
     * @return {@link Project} instance identifying project of this entity
     */
    Project getProject();

    /**
     * @return The entity's user friendly name (not to be confused with some sort of internal name)
     */
    public String getName();

    /**
     * @return Used to identify value used in db to denote the object type in a capability
     */
    public IPermission.AuthorizableType getAuthorizableType();

    /**
     * @return Automatically generated ID of the entity
     */
    public Integer getId();

}
