/*
 * Wraps the getDatasourceTasks variant that takes a user and an int as an AspectJ around closure;
 * run replays the call and returns its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure11 extends AroundClosure {
    public SchedulingService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The instance is taken from args[0]; state[2] arrives boxed and is unboxed to int.
        return SchedulingService.getDatasourceTasks_aroundBody10((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
    }
}
