/*
 * Replays deleteProjectDeleteProject from stored state: the service, tracker, two authenticated
 * users, an int value and the join point. run returns null because the body has no result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure13 extends AroundClosure {
    public ProjectService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Every argument, including the target in state[0], comes from captured state, and
        // state[4] is unboxed to int.
        ProjectService.deleteProjectDeleteProject_aroundBody12((ProjectService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (IAuthenticatedUser) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
