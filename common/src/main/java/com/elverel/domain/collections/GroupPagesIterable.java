/*
 * Turns a GroupPageRetriever into an Iterable of group pages for for-each loops. Each Guava
 * computeNext call fetches one page, and a null page ends iteration. The shorter overloads default
 * the page size to 100.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.GroupPageRetriever;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;

import java.util.Iterator;
import java.util.List;

public final class GroupPagesIterable {

    private GroupPagesIterable() {
    }

    public static Iterable<List<IGroup>> newInstance(final IAuthenticatedUser user, final int siteId, final int pageSize,
            final IGroupService groupService) {
        // Built once, outside iterator(), so every iterator from this Iterable shares this
        // retriever and whatever position it keeps.
        final GroupPageRetriever pageRetriever = new GroupPageRetriever(user, siteId, pageSize, groupService);

        return new Iterable<List<IGroup>>() {
            @Override
            public Iterator<List<IGroup>> iterator() {
                return new AbstractIterator<List<IGroup>>() {
                    @Override
                    protected List<IGroup> computeNext() {
                        List<IGroup> nextPage = pageRetriever.retrieveNextPage();
                        // Only null ends the walk; an empty list is still returned as a page.
                        if (nextPage == null) {
                            return endOfData();
                        }
                        return nextPage;
                    }
                };
            }
        };
    }

    public static Iterable<List<IGroup>> newInstance(final IAuthenticatedUser user, final int siteId, final IGroupService groupService) {
        return newInstance(user, siteId, 100, groupService);
    }

    public static Iterable<List<IGroup>> newInstance(final IAuthenticatedUser user, final IGroupService groupService) {
        // Takes the site id from the user itself.
        return newInstance(user, user.getSiteId(), 100, groupService);
    }
}
