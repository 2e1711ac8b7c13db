package com.elverel.domain.content;

import com.google.common.collect.Lists;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;

import java.util.Collections;
import java.util.List;

/**
 * Provides simple pagination helper methods.
 *
 */
public final class PagingHelper {

	/**
	 * Private constructor so the class only offers static helpers.
	 */
	private PagingHelper() {
	    
		// Throwing here also blocks creation through reflection, not just from outside the class.
		throw new AssertionError("PagingHelper is a utility class " +
				"and cannot be instantiated.");
	}
	
	/**
	 * Gets an empty paged result.
	 */
	public static <T> PageOfItems<T> getEmptyPage() {
		
		final List<T> emptyPage =
			Lists.<T>newArrayListWithCapacity(0);
		
		PageOfItems<T> result = new PageOfItems<T>();
        result.totalCount = 0;
	    result.itemsInPage = emptyPage;
	    result.moreItems = false;
	    		
		return result;		
	}
	
	/**
	 * Upper bound on page size; larger or missing maxItems values are clamped to this.
	 */
	private final static int MAX_ITEMS_PER_PAGE = 1000;
	
	/**
	 * Applies paging pagingParams to an input list and generates a paged result.
	 * @param inputList List of items to page
	 * @param pagingParams Paging pagingParams
	 * @return The paged list of items result.
	 */
	public static <T> PageOfItems<T> getPage(
			List<T> inputList,
			PagingParams pagingParams) {
		
		// A null list fails fast with a message rather than later at size().
		if (inputList == null) {
			throw new NullPointerException("inputList cannot be null.");
		}
		
		PageOfItems<T> result = new PageOfItems<T>();
        result.totalCount = inputList.size();
        
        // Without paging parameters the whole list is returned as one page, with no size cap.
        if (pagingParams == null) {
        	result.itemsInPage = inputList;
		    result.moreItems = false;
		    return result;
        }
        
		int startIndex = pagingParams.startIndex == null ?
			0 : pagingParams.startIndex;

		// maxItems is not checked for zero or negative; only null and values above the cap are
		// replaced.
		int maxItems = (pagingParams.maxItems == null ||
				pagingParams.maxItems > MAX_ITEMS_PER_PAGE) ?
			MAX_ITEMS_PER_PAGE : pagingParams.maxItems;
		
		// Return empty list if start of page is past end.
		if (startIndex > inputList.size()) {
			// Only a start beyond the list size reaches here; a start equal to the size falls
			// through to an empty subList with moreItems false.
			result.itemsInPage = Collections.<T>emptyList();
		    result.moreItems = false;
		    return result;
		}

		// Otherwise, apply the pagination.
		int resultSize = Math.min(inputList.size() - startIndex, maxItems);
		// Example: size 25, start 10, maxItems 10 gives resultSize 10 and end 20, so moreItems is
		// true.
		int endIndex = startIndex + resultSize;
		
		// subList is a view backed by inputList, so later changes to that list show through in the
		// page.
		result.itemsInPage = inputList.subList(startIndex, endIndex);
	    result.moreItems = endIndex < inputList.size();
	    
	    return result;
	}
}
