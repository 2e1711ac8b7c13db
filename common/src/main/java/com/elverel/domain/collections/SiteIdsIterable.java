/*
 * Presents site ids from a SiteIdRetriever one at a time as an Iterable, with the overload lacking
 * a page size using 100.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.SiteIdRetriever;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Iterator;

public final class SiteIdsIterable {

    private SiteIdsIterable() {
    }

    public static Iterable<Integer> newInstance(final IAuthenticatedUser user, final int pageSize, final ISiteService siteService) {
        // Made outside iterator(), so repeated for-each loops over the same Iterable share this
        // retriever's state.
        final SiteIdRetriever itemRetriever = new SiteIdRetriever(user, pageSize, siteService);

        return new Iterable<Integer>() {
            @Override
            public Iterator<Integer> iterator() {
                return new AbstractIterator<Integer>() {
                    @Override
                    protected Integer computeNext() {
                        Integer nextItem = itemRetriever.retrieveNext();
                        // A null id ends iteration; nothing is fetched until hasNext or next asks
                        // for the next element.
                        if (nextItem == null) {
                            return endOfData();
                        }
                        return nextItem;
                    }
                };
            }
        };
    }

    public static Iterable<Integer> newInstance(final IAuthenticatedUser user, final ISiteService siteService) {
        return newInstance(user, 100, siteService);
    }
}
