/*
 * Variant of the updateProject closure that calls body 30 and returns its result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure31 extends AroundClosure {
    public ProjectService$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from args[0] of run. The int unboxed from state[3], the two strings and
        // the Boolean object from state[6] come from state.
        return ProjectService.updateProject_aroundBody30((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (String) state[5], (Boolean) state[6], (JoinPoint) state[7]);
    }
}
