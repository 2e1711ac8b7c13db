/*
 * Variant of the deleteProjectDeleteProject closure that calls body 14 instead of body 12 and
 * returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure15 extends AroundClosure {
    public ProjectService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the state-only variant, this one reads the target service from args[0] passed to
        // run. The two users and the int come from state[2] to state[4].
        ProjectService.deleteProjectDeleteProject_aroundBody14((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (IAuthenticatedUser) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
