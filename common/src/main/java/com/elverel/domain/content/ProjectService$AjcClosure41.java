/*
 * Replays transferProjectOwnership with the stored service, tracker, user and two ints, then
 * returns null because the body has no result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure41 extends AroundClosure {
    public ProjectService$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // All values come from state, with state[3] and state[4] unboxed to int before the call.
        ProjectService.transferProjectOwnership_aroundBody40((ProjectService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
