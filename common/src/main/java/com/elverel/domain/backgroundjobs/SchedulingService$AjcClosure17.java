/*
 * Wraps the list-taking getWorkbookTasks as an AspectJ around closure; run replays it with the
 * saved arguments and returns the result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure17 extends AroundClosure {
    public SchedulingService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The raw List from state[2] is passed on unchecked.
        return SchedulingService.getWorkbookTasks_aroundBody16((SchedulingService) args[0], (IAuthenticatedUser) state[1], (List) state[2]);
    }
}
