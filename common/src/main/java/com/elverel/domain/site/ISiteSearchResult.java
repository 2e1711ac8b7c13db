package com.elverel.domain.site;

/**
 * A site found in the search index.
 */
public interface ISiteSearchResult {
}
