/*
 * Holds a default page size constant for paged retrieval.
 */
package com.elverel.domain.collections.retriever;

public class IterableDefaults {
    public static final int DEFAULT_PAGE_SIZE = 100;
}
