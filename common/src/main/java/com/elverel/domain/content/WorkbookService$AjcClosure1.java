/*
 * Lets around advice proceed into the getWorkbookFile body. It rebuilds the call from the user,
 * the strings and the two flags captured in state, and hands the body's result straight back to
 * the advice.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure1 extends AroundClosure {

	public WorkbookService$AjcClosure1(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from args[0], and every other argument is read from state.
		// State slots 3 and 4 are unboxed to primitive booleans.
		return WorkbookService.getWorkbookFile_aroundBody0((WorkbookService) args[0], (IAuthenticatedUser) state[1], (java.lang.String) state[2],
				Conversions.booleanValue(state[3]), Conversions.booleanValue(state[4]),
				(java.lang.String) state[5], (java.lang.String) state[6]);
	}
}
