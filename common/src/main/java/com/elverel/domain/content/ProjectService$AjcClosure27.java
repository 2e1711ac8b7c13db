/*
 * Variant of the controlled-permissions closure that calls body 26 and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure27 extends AroundClosure {
    public ProjectService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target service is read from args[0] of run. The tracker, user, raw List, the boolean
        // from state[4] and the join point come from state.
        ProjectService.setProjectControlledPermissionsEnabled_aroundBody26((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
