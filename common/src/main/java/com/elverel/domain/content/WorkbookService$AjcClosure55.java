/*
 * Lets around advice proceed into the deleteSharedViewsByBaseView body. It passes a single
 * captured int to the body.
 */
package com.elverel.domain.content;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure55 extends AroundClosure {

	public WorkbookService$AjcClosure55(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The instance comes from args[0]. The only other argument is state[1], unboxed to an int,
		// and run then returns null.
		WorkbookService.deleteSharedViewsByBaseView_aroundBody54((WorkbookService) args[0], Conversions.intValue(state[1]));
		return null;
	}
}
