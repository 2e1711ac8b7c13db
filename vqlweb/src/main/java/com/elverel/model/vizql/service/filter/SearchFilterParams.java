/*
 * Inputs for search and searchWithIndex: the query and row limit go to both, while the domain is
 * read only by searchWithIndex.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class SearchFilterParams extends FieldSheetParams
{
    public String m_query;

    public int m_maxRows;

    public String m_domain;

    public SearchFilterParams(String sessionId)
    {
        super(sessionId);
    }
}
