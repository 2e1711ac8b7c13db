/*
 * Wraps a workgroup User as an IUser and converts between a single SiteRole and its three parts.
 * Most getters pass straight through to the User; the system user, site and licensing role are
 * wrapped by their own factory methods as they are read. getSiteRole combines the content-admin
 * flag, guest flag, licensing role and publisher flag into one SiteRole. The static
 * getLicensingRoleType, getPublisherState and getAdminLevel split a SiteRole back into licence,
 * publisher state and admin level.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.content.Site;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Read-only view of a User; getIUser maps a null user to null. A site role stands for a licensing
 * role, a publisher state and an admin level, and the static helpers give each part of a role.
 */
public final class UserImpl implements IUser
{
    /**
     * Never null: the constructor is private, and getIUser calls it only for a non-null user.
     */
    private final User m_user;

    public static IUser getIUser(User user)
    {
        return (user == null) ? null : new UserImpl(user);
    }

    private UserImpl(User user)
    {
        m_user = user;
    }

    /**
     * Site admins and publishers hold the interactor licence; the "with publish" roles that of their
     * base role.
     */
    public static LicenseRoleType getLicensingRoleType(SiteRole siteRole)
    {
        // A null siteRole throws NullPointerException at this switch. UNLICENSED,
        // UNLICENSED_WITH_PUBLISH and any role not listed fall to the default.
        switch (siteRole)
        {
            case GUEST:
                return LicenseRoleType.GUEST;
            case VIEWER:
            case VIEWER_WITH_PUBLISH:
                return LicenseRoleType.VIEWER;
            case INTERACTOR:
            case PUBLISHER:
            case SITE_ADMIN:
                return LicenseRoleType.INTERACTOR;
            default:
                return LicenseRoleType.UNLICENSED;
        }
    }

    public static PublisherState getPublisherState(SiteRole siteRole)
    {
        // Only the four roles with publish rights give Explicit. GUEST, VIEWER, INTERACTOR and
        // UNLICENSED give None.
        switch (siteRole)
        {
            case UNLICENSED_WITH_PUBLISH:
            case VIEWER_WITH_PUBLISH:
            case PUBLISHER:
            case SITE_ADMIN:
                return PublisherState.Explicit;
            default:
                return PublisherState.None;
        }
    }

    public static AdminLevel getAdminLevel(SiteRole siteRole)
    {
        // Only SITE_ADMIN maps to the site level. Because this uses == rather than a switch, a
        // null role gives none instead of throwing.
        return siteRole == SiteRole.SITE_ADMIN ? AdminLevel.site : AdminLevel.none;
    }

    @Override
    public int getId()
    {
        return m_user.getId();
    }

    @Override
    public String getLuid()
    {
        return m_user.getLuid();
    }

    @Override
    public ISystemUser getSystemUser()
    {
        return SystemUserImpl.getISystemUser(m_user.getSystemUser());
    }

    @Override
    public String getEmail()
    {
        return m_user.getEmail();
    }

    @Override
    public Integer getSiteId()
    {
        return m_user.getSiteId();
    }

    @Override
    public ISite getSite()
    {
        return Site.getISite(m_user.getSite());
    }

    @Override
    public ILicensingRole getLicensingRole()
    {
        return LicensingRoleImpl.getILicensingRole(m_user.getLicensingRole());
    }

    /**
     * The role that the user's licensing role, publisher state and admin level make together; a
     * content admin is a site admin whatever the other two.
     */
    @Override
    public SiteRole getSiteRole()
    {
        // The checks run in order: content admin wins over guest, and guest wins over any licence
        // or publisher flag.
        if (m_user.isContentAdmin())
        {
            return SiteRole.SITE_ADMIN;
        }
        if (m_user.isGuest())
        {
            return SiteRole.GUEST;
        }
        final boolean publisher = m_user.isPublisher();
        // A missing licensing role counts as unlicensed; otherwise the role id is mapped through
        // LicenseRoleType.fromRoleId. For example, a viewer licence with the publisher flag set
        // gives VIEWER_WITH_PUBLISH, which getLicensingRoleType and getPublisherState split back
        // into VIEWER and Explicit.
        final LicenseRoleType licenseRoleType = (m_user.getLicensingRole() == null)
                ? LicenseRoleType.UNLICENSED
                : LicenseRoleType.fromRoleId(m_user.getLicensingRole().getId());
        if (licenseRoleType == LicenseRoleType.INTERACTOR)
        {
            return publisher ? SiteRole.PUBLISHER : SiteRole.INTERACTOR;
        }
        if (licenseRoleType == LicenseRoleType.VIEWER)
        {
            return publisher ? SiteRole.VIEWER_WITH_PUBLISH : SiteRole.VIEWER;
        }
        // Any licence type other than interactor or viewer ends here, including a guest licence
        // held by a user whose guest flag is not set.
        return publisher ? SiteRole.UNLICENSED_WITH_PUBLISH : SiteRole.UNLICENSED;
    }

    @Override
    public Integer getAdminLevel()
    {
        // Returns the number stored on the User, unlike the static getAdminLevel, which derives an
        // AdminLevel from a role.
        return m_user.getAdminLevel();
    }

    @Override
    public boolean isAdmin()
    {
        return m_user.isAdmin();
    }

    @Override
    public boolean isSystemAdmin()
    {
        return m_user.isSystemAdmin();
    }

    @Override
    public boolean isContentAdmin()
    {
        return m_user.isContentAdmin();
    }

    @Override
    public boolean isPublisher()
    {
        return m_user.isPublisher();
    }

    @Override
    public Integer getPublisherTristate()
    {
        return m_user.getPublisherTristate();
    }

    @Override
    public boolean isGuest()
    {
        return m_user.isGuest();
    }

    /**
     * A user row is a person on a site, never the server's own process user.
     */
    @Override
    public boolean isServiceProcessUser()
    {
        return false;
    }

    @Override
    public Date getLoginAt()
    {
        return m_user.getLoginAt();
    }

    @Override
    public Collection<Integer> getGroupIds()
    {
        // A new list is built on each call, and a user whose groups are null gives an empty list.
        final List<Integer> groupIds = new ArrayList<Integer>();
        if (m_user.getGroups() != null)
        {
            for (Group group : m_user.getGroups())
            {
                groupIds.add(group.getId());
            }
        }
        return groupIds;
    }

    @Override
    public User getStructuralObject()
    {
        // Hands out the wrapped User itself, so changes made through it reach this view.
        return m_user;
    }

    @Override
    public String getQualifiedName()
    {
        // Read straight from the User's system user rather than through the wrapper that
        // getSystemUser returns.
        return m_user.getSystemUser().getQualifiedName();
    }

    @Override
    public boolean isHidden()
    {
        return m_user.isHidden();
    }

    @Override
    public Integer getRowLimit()
    {
        return m_user.getRowLimit();
    }

    @Override
    public Integer getStorageLimit()
    {
        return m_user.getStorageLimit();
    }

    @Override
    public Boolean getExtractsRequired()
    {
        return m_user.getExtractsRequired();
    }

    @Override
    public Boolean getSystemAdminAuto()
    {
        return m_user.getSystemAdminAuto();
    }
}
