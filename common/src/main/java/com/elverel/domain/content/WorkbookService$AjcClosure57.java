/*
 * Lets around advice proceed into the deleteViewsStatsByUser body. It passes on the captured user
 * and int, with no join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure57 extends AroundClosure {

	public WorkbookService$AjcClosure57(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The instance comes from args[0], the user from state[1] and the int from state[2]. The
		// int is unboxed before the call.
		WorkbookService.deleteViewsStatsByUser_aroundBody56((WorkbookService) args[0], (IAuthenticatedUser) state[1], Conversions
				.intValue(state[2]));
		return null;
	}
}
