/*
 * This around closure passes a tracker, an int and two sets to
 * addAndRemoveUsersFromGroup_aroundBody8.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalGroupActions$AjcClosure9 extends AroundClosure {

    public InternalGroupActions$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // Every value, receiver included, comes from the captured state. state[2] holds the int in
        // boxed form, and Conversions.intValue unboxes it.
        InternalGroupActions.addAndRemoveUsersFromGroup_aroundBody8(
            (InternalGroupActions) state[0],
            (IPendingItemsTracker) state[1],
            Conversions.intValue(state[2]),
            (Set) state[3],
            (Set) state[4],
            (JoinPoint) state[5]
        );

        // run returns null after the call, so the proceeding advice gets no value back.
        return null;
    }
}
