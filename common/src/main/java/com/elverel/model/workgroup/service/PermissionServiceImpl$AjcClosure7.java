/*
 * AspectJ around closure through which the transaction advice proceeds into the project check,
 * reading project, user and capability id from state slots 1 to 3 and boxing the boolean result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Project;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PermissionServiceImpl$AjcClosure7 extends AroundClosure { 
    public PermissionServiceImpl$AjcClosure7(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return Conversions.booleanObject(PermissionServiceImpl.userHasCapabilityForProject_aroundBody6((PermissionServiceImpl)args[0], (Project)state[1], (IUser)state[2], (Integer)state[3]));
    }
}
