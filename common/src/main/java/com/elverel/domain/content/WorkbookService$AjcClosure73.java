/*
 * Lets AspectJ around advice proceed into WorkbookService.createSubscriptionForView_aroundBody72
 * using the user, site id, workbook id string, view and scheduled task id from state[1] to
 * state[5]. The int result is returned boxed as an Object.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure73 extends
		AroundClosure {
	public WorkbookService$AjcClosure73(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		com.elverel.domain.user.IAuthenticatedUser ajc$this_user_0 = (com.elverel.domain.user.IAuthenticatedUser) state[1];
		int ajc$this_siteId_1 = Conversions.intValue(state[2]);
		// The workbook id arrives here as a String, while the site id and task id are unboxed to
		// ints.
		String ajc$this_workbookId_2 = (String) state[3];
		Integer ajc$this_view_3 = (Integer) state[4];
		int ajc$this_subscriptionScheduledTaskId_4 = Conversions
				.intValue(state[5]);
		return Conversions.intObject(WorkbookService
				.createSubscriptionForView_aroundBody72(
						(WorkbookService) _aroundClosureArgs[0],
						ajc$this_user_0, ajc$this_siteId_1,
						ajc$this_workbookId_2, ajc$this_view_3,
						ajc$this_subscriptionScheduledTaskId_4));
	}
}
