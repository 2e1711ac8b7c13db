/*
 * Defers the body of ViewOptionServiceImpl.updateViewOptionForProject, the overload taking a
 * Project and a key type, so around advice can run it later. The body's result is returned
 * unchanged.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure11 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        // The target comes from the advice's proceed arguments. Project, key type and value are
        // read from state slots 1 to 3, cast back to their declared types.
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Project project = (Project)state[1];
        ViewOptionKeyType keyType = (ViewOptionKeyType)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.updateViewOptionForProject_aroundBody10(target, project, keyType, value);
    }
}
