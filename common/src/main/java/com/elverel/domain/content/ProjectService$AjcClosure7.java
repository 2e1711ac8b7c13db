/*
 * Variant of the deletePageOfWorkbooks closure that calls body 6 and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProjectService$AjcClosure7 extends AroundClosure {
    public ProjectService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from args[0] of run. The tracker, user, list and join point come from
        // state[1] to state[4].
        ProjectService.deletePageOfWorkbooks_aroundBody6((ProjectService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], (JoinPoint) state[4]);
        return null;
    }
}
