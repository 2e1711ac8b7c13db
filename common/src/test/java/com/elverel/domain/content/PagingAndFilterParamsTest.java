package com.elverel.domain.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.shared.SharedParameterValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The paging and filter parameters of the content services' list queries: a page of a list with
 * the count of all and whether more follow (PagingHelper), and which parameters a query takes
 * (SharedParameterValidator).
 */
public class PagingAndFilterParamsTest {

    /**
     * A page starts at its index and holds at most its size, at most 1000 items; a start at or past
     * the end gives an empty page; no paging gives the whole list.
     */
    @Test
    public void pageHoldsItsPartOfTheListAndTellsWhetherMoreFollow() {
        // 1205 items, so a page can be cut at 1000 and the last page is short: 1200 plus a size of
        // 10 runs past the end.
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < 1205; i++) {
            items.add(i);
        }

        // Start 10 and size 5 give items 10 to 14. totalCount counts the whole list, not the page.
        PageOfItems<Integer> page = PagingHelper.getPage(items, new PagingParams(10, 5));
        assertEquals(Arrays.asList(10, 11, 12, 13, 14), page.itemsInPage);
        assertEquals(1205, page.totalCount);
        assertTrue(page.moreItems);

        // Start 1200 and size 10 get only the 5 items left, 1200 to 1204, and nothing follows
        // them.
        page = PagingHelper.getPage(items, new PagingParams(1200, 10));
        assertEquals(Arrays.asList(1200, 1201, 1202, 1203, 1204), page.itemsInPage);
        assertFalse(page.moreItems);

        // A size of 5000 still yields 1000 items: the cap holds whatever size is asked.
        assertEquals(1000, PagingHelper.getPage(items, new PagingParams(null, 5000)).itemsInPage.size());
        // A start equal to the count gives an empty page, not an exception; so does a start past
        // it, below.
        assertEquals(Collections.emptyList(), PagingHelper.getPage(items, new PagingParams(1205, 10)).itemsInPage);
        assertEquals(Collections.emptyList(), PagingHelper.getPage(items, new PagingParams(2000, 10)).itemsInPage);
        // Without paging all 1205 items come back; the 1000 cap does not apply.
        assertEquals(1205, PagingHelper.getPage(items, null).itemsInPage.size());
    }

    /**
     * A query takes no parameters, a start from 0 and a size up to the limit, and filters whose
     * clauses all have an operator; a negative start, a size past the limit, a filter without
     * clauses or a clause without operator is refused.
     */
    @Test
    public void queryParametersMustBeWellFormed() {
        // The second argument is the size limit; no paging at all passes.
        SharedParameterValidator.validatePagingParams(null, 100);
        // A size exactly at the limit of 100 passes; 101 is refused below.
        SharedParameterValidator.validatePagingParams(new PagingParams(0, 100), 100);
        SharedParameterValidator.validateFilterParams(new FilterParams(true,
            Arrays.asList(new FilterClause("name", FilterClause.Operator.EQUALS, "Sales"))));

        // A negative start, a size one past the limit and a negative size are each refused.
        for (PagingParams paging : Arrays.asList(new PagingParams(-1, 10), new PagingParams(0, 101),
                new PagingParams(0, -1))) {
            try {
                SharedParameterValidator.validatePagingParams(paging, 100);
                fail("paging " + paging.startIndex + "/" + paging.maxItems + " was taken");
            } catch (InvalidParameterException expected) {
                // refused
            }
        }
        // A filter with a null clause list is refused, as is one whose clause has a null operator.
        for (FilterParams filter : Arrays.asList(new FilterParams(false, null), new FilterParams(true,
                Arrays.asList(new FilterClause("name", null, "Sales"))))) {
            try {
                SharedParameterValidator.validateFilterParams(filter);
                fail("a filter without clauses or operator was taken");
            } catch (InvalidParameterException expected) {
                // refused
            }
        }
    }
}
