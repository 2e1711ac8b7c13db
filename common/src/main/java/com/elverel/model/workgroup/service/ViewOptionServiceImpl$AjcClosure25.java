/*
 * Defers the body of deleteAllViewOptionsForProject for one project id until around advice
 * proceeds. Null is returned because the body has no result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure25 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        // The project id is unboxed from state slot 1.
        int projectId = Conversions.intValue(state[1]);
        ViewOptionServiceImpl.deleteAllViewOptionsForProject_aroundBody24(target, projectId);
        return null;
    }
}
