/*
 * Wraps a GroupRetriever as an Iterable of single groups. Iterators ask the retriever for one
 * group per Guava computeNext call and stop at the first null. The overloads without a page size
 * use 100, and the two-argument one takes the site id from the user.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.GroupRetriever;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;

import java.util.Iterator;

public final class GroupsIterable {

    private GroupsIterable() {
    }

    public static Iterable<IGroup> newInstance(final IAuthenticatedUser user, final int siteId, final int pageSize,
            final IGroupService groupService) {
        // Made once here rather than in iterator(), so it is shared by all iterators this Iterable
        // returns.
        final GroupRetriever itemRetriever = new GroupRetriever(user, siteId, pageSize, groupService);

        return new Iterable<IGroup>() {
            @Override
            public Iterator<IGroup> iterator() {
                return new AbstractIterator<IGroup>() {
                    @Override
                    protected IGroup computeNext() {
                        IGroup nextItem = itemRetriever.retrieveNext();
                        if (nextItem == null) {
                            // After endOfData, hasNext reports false and computeNext is not called
                            // again.
                            return endOfData();
                        }
                        return nextItem;
                    }
                };
            }
        };
    }

    public static Iterable<IGroup> newInstance(final IAuthenticatedUser user, final int siteId, final IGroupService groupService) {
        return newInstance(user, siteId, 100, groupService);
    }

    public static Iterable<IGroup> newInstance(final IAuthenticatedUser user, final IGroupService groupService) {
        return newInstance(user, user.getSiteId(), 100, groupService);
    }

}
