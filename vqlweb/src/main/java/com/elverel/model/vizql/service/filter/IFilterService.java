/*
 * Declares filter operations on a sheet's field; each takes a params object and returns a String
 * payload taken from a native response.
 */
package com.elverel.model.vizql.service.filter;

public interface IFilterService
{
    String search(SearchFilterParams params) throws Exception;

    String searchWithIndex(SearchFilterParams params) throws Exception;

    String showChildren(ShowChildrenParams params) throws Exception;

    String getFilterItems(GetFilterItemsParams params) throws Exception;
}
