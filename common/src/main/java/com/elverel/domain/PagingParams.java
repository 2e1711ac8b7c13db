package com.elverel.domain;

/**
 * Which page of a list a caller asks for: the index of the first item and the largest number of
 * items in the page. A value left null was not given.
 */
public class PagingParams {
    /**
     * Index of the first item of the page, counted from 0.
     */
    public Integer startIndex;

    /**
     * Largest number of items in the page.
     */
    public Integer maxItems;

    /**
     * Both values stay null, meaning neither the start index nor the page size was given.
     */
    public PagingParams() {
    }

    public PagingParams(Integer startIndex, Integer maxItems) {
        this.startIndex = startIndex;
        this.maxItems = maxItems;
    }
}
