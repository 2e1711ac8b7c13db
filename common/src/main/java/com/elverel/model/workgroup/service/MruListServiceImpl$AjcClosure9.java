/*
 * AspectJ around closure that proceeds into the view recordUsage body, taking the service from
 * run's array and the user and view from state slots 1 and 2; run always returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.content.IView;
import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class MruListServiceImpl$AjcClosure9 extends AroundClosure { 
    public MruListServiceImpl$AjcClosure9(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        MruListServiceImpl.recordUsage_aroundBody8((MruListServiceImpl)args[0], (IUser)state[1], (IView)state[2]);
        return null;
    }
}
