/*
 * Lets around advice proceed into ensureSiteMembership_aroundBody66 with a tracker, two int values
 * and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure67 extends AroundClosure {
    public UserService$AjcClosure67(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slots 2 and 3 are unboxed through Conversions.intValue. Unlike the aroundBody64 closure,
        // this one takes the target from slot 0 of run's argument.
        UserService.ensureSiteMembership_aroundBody66((UserService) state[0],
                (IPendingItemsTracker) preInitState[1], Conversions.intValue(preInitState[2]),
                Conversions.intValue(preInitState[3]), (JoinPoint) preInitState[4]);
        return null;
    }
}
