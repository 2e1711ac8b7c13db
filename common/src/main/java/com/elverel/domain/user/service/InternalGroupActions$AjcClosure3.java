/*
 * This around closure forwards to createGroupInternal_aroundBody2. It carries the same seven
 * values as the closure for createGroupInternal_aroundBody0.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InternalGroupActions$AjcClosure3 extends AroundClosure {

    public InternalGroupActions$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // Only the receiver comes from the run argument, which lets the proceeding advice supply
        // the instance. Slots 1 to 6 are used as captured, with the join point last.
        return InternalGroupActions.createGroupInternal_aroundBody2(
            (InternalGroupActions) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (String) state[3],
            (String) state[4],
            (IUser.SiteRole) state[5],
            (JoinPoint) state[6]
        );
    }
}
