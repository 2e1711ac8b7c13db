/*
 * This around closure forwards a tracker, an int and two sets, all taken from its captured state,
 * to addAndRemoveUsersFromGroup_aroundBody10.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalGroupActions$AjcClosure11 extends AroundClosure {

    public InternalGroupActions$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver comes from the run argument. Conversions.intValue unboxes the Integer in
        // state[2], because an Object array cannot hold a primitive int.
        InternalGroupActions.addAndRemoveUsersFromGroup_aroundBody10(
            (InternalGroupActions) args[0],
            (IPendingItemsTracker) state[1],
            Conversions.intValue(state[2]),
            (Set) state[3],
            (Set) state[4],
            (JoinPoint) state[5]
        );

        // No value from the call is passed back; the proceeding advice always receives null.
        return null;
    }
}
