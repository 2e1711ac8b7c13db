/*
 * Immutable value that pairs a resource's id and type with its name, exposed through the
 * IResourceName getters. Each constructor argument is stored unchanged.
 */
package com.elverel.domain.content;

public class ResourceName implements IResourceName {

    private final int m_id;
    private final IResource.Type m_type;
    private final String m_name;

    public ResourceName(final int id, final IResource.Type type, final String name) {
        m_id = id;
        m_type = type;
        m_name = name;
    }

    public int getId() {
        return m_id;
    }

    public IResource.Type getType() {
        return m_type;
    }

    public String getName() {
        return m_name;
    }
}
