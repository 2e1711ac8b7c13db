package com.elverel.domain;

import java.util.List;

/**
 * The filter of a list query: clauses on the items' fields, joined by AND or by OR.
 */
public class FilterParams {
    /**
     * The operator between the clauses. If false, then an OR operator is used.
     */
    public final boolean operatorAnd;

    /**
     * The clauses to apply, each on one field of the items. The list is kept as given.
     */
    public final List<FilterClause> clauses;

    /**
     * Neither argument is checked, so an empty or null clause list is stored as it is.
     */
    public FilterParams(boolean operatorAnd, List<FilterClause> clauses) {
        this.operatorAnd = operatorAnd;
        this.clauses = clauses;
    }
}
