/*
 * Lets AspectJ around advice proceed into WorkbookService.deleteCustomizedViewsByView_aroundBody64
 * with the site id unboxed from state[1] and the service from the proceed arguments, then returns
 * null.
 */
package com.elverel.domain.content;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure65 extends
		AroundClosure {
	public WorkbookService$AjcClosure65(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		int ajc$this_siteId_0 = Conversions.intValue(state[1]);
		WorkbookService.deleteCustomizedViewsByView_aroundBody64(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_siteId_0);
		return null;
	}
}
