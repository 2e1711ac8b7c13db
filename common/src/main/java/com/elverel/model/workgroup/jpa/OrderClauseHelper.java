package com.elverel.model.workgroup.jpa;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderClauseHelper is a convenience class for converting an order clause map and a list
 * of sort order clauses into an actual JPA/HQL order clause string. The "id" entry of the
 * map is always appended as the last sort key.
 */
public class OrderClauseHelper
{
    static String buildOrderClause(ImmutableMap<String, String> orderClauseMap, List<SortOrderClause> sortOrderClauses)
    {
        List<String> orderBys = new ArrayList<>();

        // With no sort clauses the result is just the "id" entry, e.g. "ORDER BY e.id ".
        if (sortOrderClauses.size() > 0)
        {
            for (SortOrderClause sortOrderClause : sortOrderClauses)
            {
                String orderClause = orderClauseMap.get(sortOrderClause.fieldShortName);
                if (orderClause == null) {
                    throw new InvalidParameterException(CommonErrorCode.INVALID_SORT_CLAUSE_FIELD_NAME,
                        "Unknown order field: " + sortOrderClause.fieldShortName);
                }

                StringBuilder orderBy = new StringBuilder(orderClause);
                // Ascending is the default; only descending adds a suffix.
                if (!sortOrderClause.ascending) orderBy.append(" DESC");
                orderBys.add(orderBy.toString());
            }
        }

        // The map must hold an "id" key, or a literal "null" ends up in the clause. Example: name
        // descending gives "ORDER BY e.name DESC, e.id ".
        orderBys.add(orderClauseMap.get("id"));
        return new StringBuilder("ORDER BY ").append(Joiner.on(", ").join(orderBys)).append(" ").toString();
    }
}
