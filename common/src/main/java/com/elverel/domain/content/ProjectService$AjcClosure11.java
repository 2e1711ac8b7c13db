/*
 * Variant of the deletePageOfDatasources closure that calls body 10 and returns null, because the
 * body has no result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProjectService$AjcClosure11 extends AroundClosure {
    public ProjectService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The service comes from args[0] of run rather than from state[0]. The tracker, user, list
        // and join point come from state[1] to state[4].
        ProjectService.deletePageOfDatasources_aroundBody10((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], (JoinPoint) state[4]);
        return null;
    }
}
