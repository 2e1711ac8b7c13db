/*
 * Defers the body of updateViewOptionForProject, the overload keyed by project id and a string
 * key, until around advice proceeds. The body's result is returned unchanged.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure23 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        // Slot 1 holds the project id boxed. Slots 2 and 3 hold the key name and the new value.
        int projectId = Conversions.intValue(state[1]);
        String key = (String)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.updateViewOptionForProject_aroundBody22(target, projectId, key, value);
    }
}
