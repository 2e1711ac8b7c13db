/*
 * Declares tag changes and lookups for views and datasources. parseTags returns a Set<String>, the
 * same type that every add and remove method takes. Each add and remove also takes an
 * IPendingItemsTracker. The deletions by site or by user take none.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Tags on workbooks, views and datasources: adding, removing and listing them.
 */
public interface ITagService {

    Set<String> parseTags(String tags);

    void addTagsForView(IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames);

    void removeTagsForView(IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames);

    void removeTagsForViews(IPendingItemsTracker tracker, IAuthenticatedUser user, Collection<Integer> viewIds, Set<String> tagNames);

    /**
     * Takes the view ids as a List, while removeTagsForViews accepts any Collection.
     */
    void addTagsForViews(IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> viewIds, Set<String> tagNames);

    void removeTagsForDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames);

    void addTagsForDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames);

    void deleteTagsBySite(IAuthenticatedUser authUser, int siteId);

    /**
     * userId is an Integer, so the type admits null, unlike the int siteId of deleteTagsBySite.
     */
    void deleteTaggingsByUser(IAuthenticatedUser user, Integer userId);
}
