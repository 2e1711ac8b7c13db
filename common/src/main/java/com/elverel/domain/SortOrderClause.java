package com.elverel.domain;

/**
 * One sort key of a list query: a field (by its short public name) and the direction.
 */
public class SortOrderClause {
    public final String fieldShortName;
    public final boolean ascending;

    /**
     * A false ascending means descending order on that field.
     */
    public SortOrderClause(String fieldShortName, boolean ascending) {
        this.fieldShortName = fieldShortName;
        this.ascending = ascending;
    }
}
