/*
 * Lets AspectJ around advice proceed into WorkbookService.removeWorkbookTags_aroundBody6, handing
 * it the service, pending-items tracker, user, workbook id, tag set and join point from state
 * slots 0 to 5. run ignores its own argument array and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure7 extends
		AroundClosure {
	public WorkbookService$AjcClosure7(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		WorkbookService ajc$this_3 = (WorkbookService) state[0];
		IPendingItemsTracker ajc$this_pendingItemsTracker_4 = (IPendingItemsTracker) state[1];
		IAuthenticatedUser ajc$this_user_5 = (IAuthenticatedUser) state[2];
		int ajc$this_workbookId_6 = Conversions.intValue(state[3]);
		// The raw Set is passed through as is; its element type is not checked here.
		Set ajc$this_tagValues_7 = (Set) state[4];
		JoinPoint thisJoinPoint = (JoinPoint) state[5];

		WorkbookService.removeWorkbookTags_aroundBody6(ajc$this_3,
				ajc$this_pendingItemsTracker_4, ajc$this_user_5,
				ajc$this_workbookId_6, ajc$this_tagValues_7, thisJoinPoint);
		return null;
	}
}
