package com.elverel.domain.user;

/**
 * A group found in the search index.
 */
public interface IGroupSearchResult {

    String getLuid();

    String getName();

    /**
     * The domain comes back as a plain name, not as an IDomain.
     */
    String getDomainName();
}
