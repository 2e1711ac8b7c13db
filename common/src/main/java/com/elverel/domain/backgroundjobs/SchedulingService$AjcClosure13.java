/*
 * Wraps the list-taking getDatasourceTasks as an AspectJ around closure; run replays it and
 * returns the result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure13 extends AroundClosure {
    public SchedulingService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The list argument is cast as a raw List, with no element check.
        return SchedulingService.getDatasourceTasks_aroundBody12((SchedulingService) args[0], (IAuthenticatedUser) state[1], (List) state[2]);
    }
}
