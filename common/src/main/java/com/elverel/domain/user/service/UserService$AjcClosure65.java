/*
 * Lets around advice proceed into ensureSiteMembership_aroundBody64, the overload that takes a
 * tracker, two int values and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure65 extends AroundClosure {
    public UserService$AjcClosure65(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slots 2 and 3 are unboxed to int via Conversions. The target is taken from constructor
        // slot 0, so run's array is ignored.
        UserService.ensureSiteMembership_aroundBody64((UserService) preInitState[0],
                (IPendingItemsTracker) preInitState[1], Conversions.intValue(preInitState[2]),
                Conversions.intValue(preInitState[3]), (JoinPoint) preInitState[4]);
        return null;
    }
}
