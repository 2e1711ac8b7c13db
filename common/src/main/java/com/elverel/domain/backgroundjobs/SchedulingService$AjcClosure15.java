/*
 * Wraps the getWorkbookTasks variant that takes a user and an int as an AspectJ around closure;
 * run replays the call and returns its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure15 extends AroundClosure {
    public SchedulingService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The instance comes from args[0], not state[0]; state[2] is unboxed to int.
        return SchedulingService.getWorkbookTasks_aroundBody14((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
    }
}
