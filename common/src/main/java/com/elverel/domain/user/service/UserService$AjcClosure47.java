/*
 * Lets around advice proceed into reallyActuallyDeleteUser_aroundBody46 with a tracker, two users,
 * a boolean and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure47 extends AroundClosure {
    public UserService$AjcClosure47(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The argument layout matches the closure for aroundBody44, except that the target comes
        // from slot 0 of run's argument rather than from the constructor array.
        UserService.reallyActuallyDeleteUser_aroundBody46((UserService) state[0],
                (IPendingItemsTracker) preInitState[1], (IUser) preInitState[2], (IUser) preInitState[3],
                Conversions.booleanValue(preInitState[4]), (JoinPoint) preInitState[5]);
        return null;
    }
}
