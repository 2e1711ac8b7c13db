/*
 * AspectJ around closure that proceeds into the workbook recordUsage body, taking the service from
 * run's array and the user and workbook from state slots 1 and 2; run always returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class MruListServiceImpl$AjcClosure7 extends AroundClosure { 
    public MruListServiceImpl$AjcClosure7(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        MruListServiceImpl.recordUsage_aroundBody6((MruListServiceImpl)args[0], (IUser)state[1], (IWorkbook)state[2]);
        return null;
    }
}
