/*
 * Lets around advice proceed into reallyActuallyDeleteUser_aroundBody44, which also receives a
 * pending-items tracker and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure45 extends AroundClosure {
    public UserService$AjcClosure45(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Here the target is read from slot 0 of the constructor array, so the array passed to run
        // is not consulted. Slot 4 is unboxed to boolean through Conversions.
        UserService.reallyActuallyDeleteUser_aroundBody44((UserService) preInitState[0],
                (IPendingItemsTracker) preInitState[1], (IUser) preInitState[2], (IUser) preInitState[3],
                Conversions.booleanValue(preInitState[4]), (JoinPoint) preInitState[5]);
        return null;
    }
}
