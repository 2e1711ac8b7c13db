/*
 * Lets AspectJ around advice proceed into
 * WorkbookService.transferWorkbooksAndViewsOwnership_aroundBody68 with the tracker, source user,
 * both user ids and the join point taken from state slots 1 to 5. run returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure69
		extends AroundClosure {
	public WorkbookService$AjcClosure69(
			Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		IPendingItemsTracker ajc$this_pendingItemsTracker_4 = (IPendingItemsTracker) state[1];
		IAuthenticatedUser ajc$this_fromUser_5 = (IAuthenticatedUser) state[2];
		int ajc$this_fromUserId_6 = Conversions.intValue(state[3]);
		int ajc$this_toUserId_7 = Conversions.intValue(state[4]);
		JoinPoint thisJoinPoint = (JoinPoint) state[5];

		// The service is taken from _aroundClosureArgs[0], so the target handed to run is the one
		// used and state[0] is left unread.
		WorkbookService
				.transferWorkbooksAndViewsOwnership_aroundBody68(
						(WorkbookService) _aroundClosureArgs[0],
						ajc$this_pendingItemsTracker_4, ajc$this_fromUser_5,
						ajc$this_fromUserId_6, ajc$this_toUserId_7,
						thisJoinPoint);
		return null;
	}
}
