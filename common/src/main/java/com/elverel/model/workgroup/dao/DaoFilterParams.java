package com.elverel.model.workgroup.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Similar to {@link FilterParams} except without the FilterExpressions which
 * should not be available outside of the service layer.
 */
public class DaoFilterParams {
    /**
     * The operator between the filtering clauses. If false, then
     * an OR operator is used.
     */
    public final boolean operatorAnd;

    /**
     * The filtering clauses to apply to the set to be returned.
     * Each clause is applied to a certain field in the set and compared
     * to a specified value in a specified manner (either just equality or
     * using the SQL LIKE operator).
     */
    public final List<DaoFilterClause> clauses;

    /**
     * Defaults to AND with an empty, mutable clause list, so an unfiltered params object can still
     * have clauses added to it.
     */
    public DaoFilterParams() {
        this.operatorAnd = true;
        this.clauses = new ArrayList<>();
    }

    /**
     * The given list is stored as is, not copied, so later changes to it show through here, and a
     * null list is accepted.
     */
    public DaoFilterParams(boolean operatorAnd, List<DaoFilterClause> clauses) {
        this.operatorAnd = operatorAnd;
        this.clauses = clauses;
    }

    /**
     * Collects clause values in clause order, so they line up with the clause order when bound as
     * query parameters. A null params or null clause list gives an empty list, and a null value in
     * a clause is added as null.
     */
    public static List<Object> getValues(DaoFilterParams params) {
        List<Object> values = new ArrayList<>();
        if (params != null && params.clauses != null) {
            for (DaoFilterClause clause : params.clauses) {
                values.add(clause.value);
            }
        }
        return values;
    }
}
