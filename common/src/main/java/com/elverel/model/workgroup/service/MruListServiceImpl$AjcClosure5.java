/*
 * AspectJ around closure that lets advice proceed into the recently-used-ids body: the service
 * comes from the array passed to run, and the user and object type come from state slots 1 and 2.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.content.IUsageService;
import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class MruListServiceImpl$AjcClosure5 extends AroundClosure { 
    public MruListServiceImpl$AjcClosure5(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return MruListServiceImpl.getRecentlyUsedObjIds_aroundBody4((MruListServiceImpl)args[0], (IUser)state[1], (IUsageService.ObjectType)state[2]);
    }
}
