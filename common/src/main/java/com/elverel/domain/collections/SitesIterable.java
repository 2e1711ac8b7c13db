/*
 * Yields sites one by one from a SiteRetriever as an Iterable, ending at the first null the
 * retriever returns; the overload without a page size uses 100.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.SiteRetriever;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Iterator;

public final class SitesIterable {

    private SitesIterable() {
    }

    public static Iterable<ISite> newInstance(final IAuthenticatedUser user, final int pageSize, final ISiteService siteService) {
        // Built here and not in iterator(), so it is shared across every iterator of the returned
        // Iterable.
        final SiteRetriever itemRetriever = new SiteRetriever(user, pageSize, siteService);

        return new Iterable<ISite>() {
            @Override
            public Iterator<ISite> iterator() {
                return new AbstractIterator<ISite>() {
                    @Override
                    protected ISite computeNext() {
                        ISite nextItem = itemRetriever.retrieveNext();
                        // Guava calls computeNext only when hasNext or next needs a new element,
                        // so sites are fetched lazily.
                        if (nextItem == null) {
                            return endOfData();
                        }
                        return nextItem;
                    }
                };
            }
        };
    }

    public static Iterable<ISite> newInstance(final IAuthenticatedUser user, final ISiteService siteService) {
        return newInstance(user, 100, siteService);
    }
}
