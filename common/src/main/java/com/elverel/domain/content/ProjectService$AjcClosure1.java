/*
 * Holds a createProject call for around advice and replays it. run unpacks the stored service,
 * tracker, user, two strings, flag and join point, and returns the body's result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure1 extends AroundClosure {
    public ProjectService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The flag sits boxed in state[5] and is unboxed before the call.
        return ProjectService.createProject_aroundBody0((ProjectService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
