/*
 * AspectJ around closure through which the transaction advice proceeds into the workbook check,
 * reading workbook, user and capability id from state slots 1 to 3 and boxing the boolean result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PermissionServiceImpl$AjcClosure3 extends AroundClosure { 
    public PermissionServiceImpl$AjcClosure3(Object[] args) { 
        super(args); 
    } 

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return Conversions.booleanObject(PermissionServiceImpl.userHasCapabilityForWorkbook_aroundBody2((PermissionServiceImpl)args[0], (Workbook)state[1], (IUser)state[2], (Integer)state[3]));
    }
}
