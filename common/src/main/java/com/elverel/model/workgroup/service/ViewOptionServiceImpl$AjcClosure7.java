/*
 * Defers the body of addRightToProject, the overload taking a Project and a ViewOptionKey object,
 * until around advice proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ViewOptionKey;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure7 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Project project = (Project)state[1];
        ViewOptionKey key = (ViewOptionKey)state[2];
        // The body has no result, so run returns null to the advice.
        ViewOptionServiceImpl.addRightToProject_aroundBody6(target, project, key);
        return null;
    }
}
