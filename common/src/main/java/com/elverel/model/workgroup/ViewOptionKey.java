/*
 * Maps the view_option_keys table, in which each row names an option and records its value type
 * and default value. Ids come from a database sequence, and equality and hashing depend only on
 * the name, so keys read in different sessions match when their names match. Like ViewOption, the
 * public setters return this for chaining.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name = "view_option_keys")
public class ViewOptionKey implements Serializable
{
    protected Integer m_id;
    protected String  m_name;
    protected String  m_type;
    protected String  m_defaultValue;

    public ViewOptionKey()
    {
        // do nothing
    }

    /**
     * Sets the id directly from the argument; a non-null id here is kept instead of a new one
     * being drawn from the sequence.
     */
    public ViewOptionKey(final Integer optionKeyId, final String key, final String valueType, final String defValue)
    {
        m_id = optionKeyId;
        m_name = key;
        m_type = valueType;
        m_defaultValue = defValue;
    }

    @Id
    @Column(name = "view_option_key_id")
    @SequenceGenerator(name="viewOptionKeyRequestGen", sequenceName="view_option_keys_view_option_key_id_seq")
    @GeneratedValue(generator="viewOptionKeyRequestGen")
    public Integer getId()
    {
        return m_id;
    }

    /**
     * Private, so outside code cannot change the id, but Hibernate can still reach it because the
     * mapping sits on the getters.
     */
    private ViewOptionKey setId(final Integer id)
    {
        m_id = id;
        return this;
    }

    @Column(name = "name")
    public String getName()
    {
        return m_name;
    }

    public ViewOptionKey setName(final String key)
    {
        m_name = key;
        return this;
    }

    @Column(name = "value_type")
    public String getType()
    {
        return m_type;
    }

    public ViewOptionKey setType(final String type)
    {
        m_type = type;
        return this;
    }

    @Column(name = "default_value")
    public String getDefaultValue()
    {
        return m_defaultValue;
    }

    public ViewOptionKey setDefaultValue(final String defaultValue)
    {
        m_defaultValue = defaultValue;
        return this;
    }

    /**
     * Uses the name only, in step with equals; a null name gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_name == null) ? 0 : m_name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // ViewOptionKey with the same name.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ViewOptionKey other = (ViewOptionKey) obj;
        // Two keys with null names are equal; beyond that, ids, types and default values are
        // ignored, so keys with the same name and different ids are equal.
        if (m_name == null)
        {
            if (other.m_name != null)
            {
                return false;
            }
        }
        else if (!m_name.equals(other.m_name))
        {
            return false;
        }
        return true;
    }
}
