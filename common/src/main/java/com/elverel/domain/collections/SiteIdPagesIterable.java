/*
 * Exposes pages of site ids from a SiteIdPageRetriever as an Iterable, fetching one page per Guava
 * computeNext call and ending when the retriever returns null. No site id is passed in; the
 * retriever gets only the user, page size and service.
 */
package com.elverel.domain.collections;

import com.google.common.collect.AbstractIterator;
import com.elverel.domain.collections.retriever.SiteIdPageRetriever;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Iterator;
import java.util.List;

public final class SiteIdPagesIterable {

    private SiteIdPagesIterable() {
    }

    public static Iterable<List<Integer>> newInstance(final IAuthenticatedUser user, final int pageSize,
            final ISiteService siteService) {
        // One retriever per newInstance call, reused by every iterator of the returned Iterable.
        final SiteIdPageRetriever pageRetriever = new SiteIdPageRetriever(user, pageSize, siteService);

        return new Iterable<List<Integer>>() {
            @Override
            public Iterator<List<Integer>> iterator() {
                return new AbstractIterator<List<Integer>>() {
                    @Override
                    protected List<Integer> computeNext() {
                        List<Integer> nextPage = pageRetriever.retrieveNextPage();
                        if (nextPage == null) {
                            return endOfData();
                        }
                        return nextPage;
                    }
                };
            }
        };
    }

    public static Iterable<List<Integer>> newInstance(final IAuthenticatedUser user, final ISiteService siteService) {
        // Defaults the page size to 100.
        return newInstance(user, 100, siteService);
    }
}
