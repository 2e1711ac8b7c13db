/*
 * When its advice proceeds, this around closure calls
 * InternalGroupActions.createGroupInternal_aroundBody0. It passes the values captured at
 * construction: receiver, pending items tracker, authenticated user, two strings and a site role.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InternalGroupActions$AjcClosure1 extends AroundClosure {

    public InternalGroupActions$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The receiver and every other value come from the captured state, so run ignores the
        // argument array it is given. Slot 6 holds the join point.
        Object[] state = (Object[]) this.state;

        return InternalGroupActions.createGroupInternal_aroundBody0(
            (InternalGroupActions) state[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (String) state[3],
            (String) state[4],
            (IUser.SiteRole) state[5],
            (JoinPoint) state[6]
        );
    }
}
