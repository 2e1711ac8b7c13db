package com.elverel.domain;

import java.util.List;

/**
 * One page of a list: the items in the page, the count of all items and whether items follow the
 * page.
 */
public class PageOfItems<T> {
    public List<T> itemsInPage;
    public int totalCount;
    public boolean moreItems;

    /**
     * Leaves itemsInPage null, totalCount 0 and moreItems false until the fields are set.
     */
    public PageOfItems() {
    }

    public PageOfItems(List<T> itemsInPage, int totalCount, boolean moreItems) {
        this.itemsInPage = itemsInPage;
        this.totalCount = totalCount;
        this.moreItems = moreItems;
    }
}
