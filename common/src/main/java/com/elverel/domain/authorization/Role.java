/*
 * Pairs a workgroup role entity with its list of capabilities, reading id and name from the
 * entity.
 */
package com.elverel.domain.authorization;

import java.util.List;

public final class Role implements IRole {
    private final com.elverel.model.workgroup.Role m_entity;
    private final List<ICapability> m_capabilities;

	public Role(com.elverel.model.workgroup.Role role, List<ICapability> capabilities) {
	    // Only the role is checked; the capability list is kept as given, even null, and
	    // getCapabilities returns that same reference.
	    if (role == null) {
            throw new NullPointerException("role can not be null");
        }

	    m_entity = role;
	    m_capabilities = capabilities;
	}

    @Override
    public int getId() {
        return m_entity.getId();
    }

    @Override
    public String getName() {
        return m_entity.getName();
    }
    
    public List<ICapability> getCapabilities() {
    	return m_capabilities;
    }
}
