/*
 * Exposes a workgroup Group through IGroup by delegating to it, together with a fully qualified
 * name that the creator supplies alongside the group. The domain and site are wrapped into their
 * interface types anew on each call.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.content.Site;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Group;

import java.util.Date;

public final class GroupImpl implements IGroup
{
    private final Group m_group;
    private final String m_fullyQualifiedName;

    /**
     * This constructor is public and rejects a null group with NullPointerException; the fully
     * qualified name is stored as given without any check, so it may be null.
     */
    public GroupImpl(final Group group, final String fullyQualifiedName)
    {
        if (group == null)
            throw new NullPointerException("group can not be null");
        m_group = group;
        m_fullyQualifiedName = fullyQualifiedName;
    }

    @Override
    public String getName()
    {
        return m_group.getName();
    }

    @Override
    public IDomain getDomain()
    {
        // Builds a new DomainImpl on every call, or returns null when the group has no domain.
        return DomainImpl.getIDomain(m_group.getDomain());
    }

    @Override
    public ISite getSite()
    {
        return Site.getISite(m_group.getSite());
    }

    @Override
    public int getId()
    {
        return m_group.getId();
    }

    @Override
    public boolean isAllUsersGroup()
    {
        // Reports the group's system-group flag as the all-users answer.
        return m_group.getIsSystemGroup();
    }

    @Override
    public String getFullyQualifiedName()
    {
        return m_fullyQualifiedName;
    }

    @Override
    public String getLuid()
    {
        return m_group.getLuid();
    }

    public boolean isLocalGroup()
    {
        return m_group.isLocalGroup();
    }

    public Date getCreatedAt()
    {
        return m_group.getCreatedAt();
    }

    public Date getUpdatedAt()
    {
        return m_group.getUpdatedAt();
    }

	@Override
	public IUser.SiteRole getMinimumSiteRole()
	{
		return m_group.getMinimumSiteRole();
	}
}
