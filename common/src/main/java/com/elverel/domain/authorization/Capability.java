/*
 * Adapts a persisted capability entity to ICapability by delegating id, Cap and display order
 * reads to the wrapped entity, which the constructor rejects when null, so each getter reads the
 * entity's current values.
 */
package com.elverel.domain.authorization;

/**
 * Domain wrapper around a capability entity
 */
public final class Capability implements ICapability
{
    private final com.elverel.model.workgroup.Capability m_entity;

    public Capability( com.elverel.model.workgroup.Capability capability )
    {
        if( capability == null )
        {
            throw new NullPointerException( "capability can not be null" );
        }
        m_entity = capability;
    }

    @Override
    public int getId()
    {
        return m_entity.getId();
    }

    @Override
    public Cap getCap()
    {
        return m_entity.getCap();
    }

    public Integer getDisplayOrder()
    {
        return m_entity.getDisplayOrder();
    }
}
