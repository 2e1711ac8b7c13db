package com.elverel.domain.shared;

import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.List;

/**
 * Checks the sort, filter and paging parameters of the domain services' list queries before they are
 * used. A parameter that was not given (null) passes; a given one must be well formed, or an
 * InvalidParameterException is thrown.
 */
public final class SharedParameterValidator {

    /**
     * The class only holds static checks, so the private constructor keeps it from being
     * instantiated.
     */
    private SharedParameterValidator() {
    }

    /**
     * Every clause must name the field it sorts on.
     */
    public static void validateSortOrderClauses(List<SortOrderClause> sortOrderClauses) {
        // A null list means no sort was given and passes. An empty list also passes, because the
        // loop has nothing to check.
        if (sortOrderClauses == null) {
            return;
        }
        for (SortOrderClause clause : sortOrderClauses) {
            // A null entry and an empty field name are rejected with the same error as a missing
            // name.
            if (clause == null || clause.fieldShortName == null || clause.fieldShortName.isEmpty()) {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "A sort clause must name a field.");
            }
        }
    }

    /**
     * The filter must have a list of clauses, and every clause an operator.
     */
    public static void validateFilterParams(FilterParams filterParams) {
        if (filterParams == null) {
            return;
        }
        // A null filter passes, but a filter whose clause list is null does not. An empty clause
        // list passes.
        if (filterParams.clauses == null) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                "A filter must have a list of clauses.");
        }
        for (FilterClause clause : filterParams.clauses) {
            if (clause == null || clause.operator == null) {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "A filter clause must have an operator.");
            }
        }
    }

    /**
     * The start index may not be negative, and the page size must lie between 0 and maxPageSize.
     */
    public static void validatePagingParams(PagingParams pagingParams, int maxPageSize) {
        if (pagingParams == null) {
            return;
        }
        // Each bound is checked only when its value is set, so a null start index or page size
        // passes.
        if (pagingParams.startIndex != null && pagingParams.startIndex < 0) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The start index " + pagingParams.startIndex + " is negative.");
        }
        // The range is inclusive at both ends. For example, with maxPageSize 100, sizes 0 through
        // 100 pass and 101 is rejected.
        if (pagingParams.maxItems != null && (pagingParams.maxItems < 0 || pagingParams.maxItems > maxPageSize)) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The page size " + pagingParams.maxItems + " is not between 0 and " + maxPageSize + ".");
        }
    }
}
