/*
 * Lets AspectJ around advice proceed into
 * WorkbookService.deleteCustomizedViewsByUser_aroundBody60. run takes the user and the site id
 * from the captured state and the service from the proceed arguments, then returns null because
 * the call yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure61 extends AroundClosure {
	public WorkbookService$AjcClosure61(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		com.elverel.domain.user.IAuthenticatedUser ajc$this_user_0 = (com.elverel.domain.user.IAuthenticatedUser) state[1];
		int ajc$this_siteId_1 = Conversions.intValue(state[2]);
		WorkbookService.deleteCustomizedViewsByUser_aroundBody60(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
				ajc$this_siteId_1);
		return null;
	}
}
