/*
 * Read-only view of one indexed site user. The site role comes back as a String rather than an
 * IUser.SiteRole, and group membership comes back as a list of group ids.
 */
package com.elverel.domain.user;

import java.util.Date;
import java.util.List;

/**
 * A site user found in the search index.
 */
public interface IUserSearchResult {

    int getId();

    String getLuid();

    int getSiteId();

    int getSystemUserId();

    String getSystemUserName();

    String getFriendlyName();

    String getDomainName();

    List<Integer> getGroupIds();

    String getSiteRole();

    Date getLastLoginTime();

    boolean isLocalUser();
}
