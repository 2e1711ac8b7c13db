/*
 * Walks pages of sites from a SitePageRetriever through an Iterable, fetching a page lazily only
 * when hasNext or next needs one, until the retriever returns null. The short overload fixes the
 * page size at 100.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.SitePageRetriever;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Iterator;
import java.util.List;

public final class SitePagesIterable {

    private SitePagesIterable() {
    }

    public static Iterable<List<ISite>> newInstance(final IAuthenticatedUser user, final int pageSize, final ISiteService siteService) {
        // Created once and captured by every iterator, so a second loop over this Iterable uses
        // the same retriever object as the first, not a fresh one.
        final SitePageRetriever pageRetriever = new SitePageRetriever(user, pageSize, siteService);

        return new Iterable<List<ISite>>() {
            @Override
            public Iterator<List<ISite>> iterator() {
                return new AbstractIterator<List<ISite>>() {
                    @Override
                    protected List<ISite> computeNext() {
                        List<ISite> nextPage = pageRetriever.retrieveNextPage();
                        if (nextPage == null) {
                            // An empty page is not the end; only null is.
                            return endOfData();
                        }
                        return nextPage;
                    }
                };
            }
        };
    }

    public static Iterable<List<ISite>> newInstance(final IAuthenticatedUser user, final ISiteService siteService) {
        return newInstance(user, 100, siteService);
    }
}
