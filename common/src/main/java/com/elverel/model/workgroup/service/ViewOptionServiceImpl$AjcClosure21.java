/*
 * Defers the body of removeAllRightsFromProject for one project id until around advice proceeds.
 * Null is returned because the body has no result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure21 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        // The id is stored boxed in slot 1 and unboxed here.
        int projectId = Conversions.intValue(state[1]);
        ViewOptionServiceImpl.removeAllRightsFromProject_aroundBody20(target, projectId);
        return null;
    }
}
