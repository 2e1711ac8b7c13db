/*
 * AspectJ around closure through which the transaction advice proceeds into the view check,
 * reading view, user and capability id from state slots 1 to 3 and boxing the boolean result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PermissionServiceImpl$AjcClosure5 extends AroundClosure { 
    public PermissionServiceImpl$AjcClosure5(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return Conversions.booleanObject(PermissionServiceImpl.userHasCapabilityForView_aroundBody4((PermissionServiceImpl)args[0], (View)state[1], (IUser)state[2], (Integer)state[3]));
    }
}
