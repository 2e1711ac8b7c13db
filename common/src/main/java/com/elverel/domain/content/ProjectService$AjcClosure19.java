/*
 * Variant of the setProjectName closure that calls body 18 and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure19 extends AroundClosure {
    public ProjectService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Takes the target service from args[0] given to run, so it uses whatever target proceed
        // supplies. The tracker, user, int and name come from state.
        ProjectService.setProjectName_aroundBody18((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
