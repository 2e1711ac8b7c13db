/*
 * Adapts a workgroup project entity to the IProject interface. Each getter reads straight from the
 * entity passed to the constructor, so values follow any later change to that entity. The resource
 * type is always PROJECT, and the default-project flag comes from the entity's system-controlled
 * flag.
 */
package com.elverel.domain.content;

import java.util.Date;

/**
 * Represents a domain level project backed by a workgroup project entity.
 *
 */
public class Project implements IProject {

	/**
	 * The only state; it is stored once by the constructor without a null check and never
	 * replaced.
	 */
	private final com.elverel.model.workgroup.Project m_entity;

	public Project(com.elverel.model.workgroup.Project entity) {
		m_entity = entity;
	}

	/* (non-Javadoc)
	 * @see com.elverel.domain.content.IProject#getId()
	 */
	@Override
	public int getId() {
		return m_entity.getId();
	}

	public int getSiteId() {
		// Reads through the entity's site, so the site must be non-null.
		return m_entity.getSite().getId();
	}

	public IResource.Type getType() {
		return IResource.Type.PROJECT;
	}

	/* (non-Javadoc)
	 * @see com.elverel.domain.content.IProject#getName()
	 */
	@Override
	public String getName() {
		return m_entity.getName();
	}

	/* (non-Javadoc)
	 * @see com.elverel.domain.content.IProject#getDescription()
	 */
	@Override
	public String getDescription() {
		return m_entity.getDescription();
	}

	public Date getCreatedAt() {
		return m_entity.getCreatedAt();
	}

	public Date getUpdatedAt() {
		return m_entity.getUpdatedAt();
	}

	/* (non-Javadoc)
	 * @see com.elverel.domain.content.IProject#getLuid()
	 */
	@Override
	public String getLuid() {
		return m_entity.getLuid();
	}

	public boolean isActive() {
		return m_entity.isActive();
	}

	/**
	 * Returns the wrapped entity itself, so changes made through it show up in the getters here.
	 */
	public Object getStructuralObject() {
		return m_entity;
	}
	
	@Override
	public boolean isDefaultProject() {
		// A project counts as the default when its entity is system-controlled.
		return m_entity.isSystemControlled();
	}

    @Override
    public boolean isControlledPermissionsEnabled() {
        return m_entity.isControlledPermissionsEnabled();
    }

	@Override
    public int getOwnerId() {
		// Needs the entity's owner to be non-null.
		return m_entity.getOwner().getId();
    }
}
