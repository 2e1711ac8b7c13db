/*
 * Shared base for view option entities that store a string value under a required view option key.
 * The mapping is inherited by each concrete subclass rather than stored in a table of its own. The
 * setters return this, so an option can be built in one chained expression.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ViewOption implements Serializable
{
    protected int           m_viewOptionId;
    protected String        m_value;
    protected ViewOptionKey m_viewOptionKey;
    protected String        m_assetType;

    public ViewOption()
    {
        // do nothing
    }

    public ViewOption setId(final Integer optionId)
    {
        m_viewOptionId = optionId;
        return this;
    }

    @Column(name = "value")
    public String getValue()
    {
        return m_value;
    }

    public ViewOption setValue(final String value)
    {
        m_value = value;
        return this;
    }

    /**
     * Eager and required, so loading an option always loads its key along with the key's type and
     * default value.
     */
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @JoinColumn(name = "view_option_key_id", nullable = false)
    public ViewOptionKey getViewOptionKey()
    {
        return m_viewOptionKey;
    }

    public ViewOption setViewOptionKey(final ViewOptionKey viewOptionKey)
    {
        m_viewOptionKey = viewOptionKey;
        return this;
    }
}
