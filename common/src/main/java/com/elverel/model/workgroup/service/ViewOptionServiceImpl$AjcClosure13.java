/*
 * Defers the body of updateViewOptionForProject, the overload taking a Project and a ViewOptionKey
 * object, until around advice proceeds. The body's result is returned as is.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ViewOptionKey;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure13 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        // The target comes from the advice's arguments. Project, key and value sit in state slots
        // 1 to 3.
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Project project = (Project)state[1];
        ViewOptionKey key = (ViewOptionKey)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.updateViewOptionForProject_aroundBody12(target, project, key, value);
    }
}
