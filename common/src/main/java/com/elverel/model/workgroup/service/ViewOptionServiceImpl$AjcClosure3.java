/*
 * Defers the body of tryUpdateViewOptionForProject so around advice can run it later. The body's
 * result is returned unchanged to the advice.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure3 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        // The target comes from the proceed arguments. Project, key type and value come from state
        // slots 1 to 3.
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Project project = (Project)state[1];
        ViewOptionKeyType keyType = (ViewOptionKeyType)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.tryUpdateViewOptionForProject_aroundBody2(target, project, keyType, value);
    }
}
