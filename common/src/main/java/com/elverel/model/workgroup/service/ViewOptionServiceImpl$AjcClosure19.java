/*
 * Defers the body of removeRightFromProject, the overload taking a project id and a string key,
 * until around advice proceeds.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure19 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        int projectId = Conversions.intValue(state[1]);
        String key = (String)state[2];
        // The body has no result, so null is handed back to the advice instead.
        ViewOptionServiceImpl.removeRightFromProject_aroundBody18(target, projectId, key);
        return null;
    }
}
