/*
 * Replays deletePageOfWorkbooks with the stored service, tracker, user and a raw List, and returns
 * null because the body has no result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProjectService$AjcClosure5 extends AroundClosure {
    public ProjectService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Every value, including the target in state[0], comes from captured state.
        ProjectService.deletePageOfWorkbooks_aroundBody4((ProjectService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], (JoinPoint) state[4]);
        return null;
    }
}
