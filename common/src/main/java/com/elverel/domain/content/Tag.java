package com.elverel.domain.content;

/**
 * Implements the ITag interface using the workgroup model Tag entity under the hood.
 */
public class Tag implements ITag {

    /**
     * Every getter reads the wrapped entity live; nothing is cached.
     */
    private com.elverel.model.workgroup.Tag m_entity;

    /**
     * @param entity The workgroup model Tag entity to wrap.
     */
    public Tag(final com.elverel.model.workgroup.Tag entity) {
        m_entity = entity;
    }

    @Override
    public String getName() {
        return m_entity.getName();
    }

    @Override
    public int getId() {
        return m_entity.getId();
    }

    public int getSiteId() {
        // Dereferences the entity's site, so a tag without a site fails here.
        return m_entity.getSite().getId();
    }
}
