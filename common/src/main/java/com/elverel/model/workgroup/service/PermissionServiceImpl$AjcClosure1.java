/*
 * AspectJ around closure through which the transaction advice proceeds into the datasource check;
 * slot 0 of state is ignored in favour of args[0], and the primitive result is boxed because run
 * returns Object.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PermissionServiceImpl$AjcClosure1 extends AroundClosure { 
    public PermissionServiceImpl$AjcClosure1(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return Conversions.booleanObject(PermissionServiceImpl.userHasCapabilityForDatasource_aroundBody0((PermissionServiceImpl)args[0], (Datasource)state[1], (IUser)state[2], (Integer)state[3]));
    }
}
