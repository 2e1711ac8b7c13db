package com.elverel.domain.user;

/**
 * A domain found in the search index.
 */
public interface IDomainSearchResult {
}
