package com.elverel.domain.user;

import com.elverel.domain.site.ISite;

/**
 * A group of users on a site.
 */
public interface IGroup {

    int getId();

    /**
     * The luid alone does not find a group; IGroupService.getGroupForLuid also takes a site id.
     */
    String getLuid();

    String getName();

    String getFullyQualifiedName();

    IDomain getDomain();

    ISite getSite();

    boolean isAllUsersGroup();

    /**
     * The least role that the group's members get on the site when the group is synchronised.
     */
    IUser.SiteRole getMinimumSiteRole();

    boolean isLocalGroup();
}
