/*
 * Variant of the createProject closure that calls body 2 and returns its result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure3 extends AroundClosure {
    public ProjectService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads the target service from args[0] given to run instead of from state[0]. The
        // tracker, user, two strings, unboxed flag and join point come from state.
        return ProjectService.createProject_aroundBody2((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
