/*
 * Wraps createSchedule as an AspectJ around closure; run replays it with the saved user and
 * attributes and returns the result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure43 extends AroundClosure {
    public SchedulingService$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The instance is taken from args[0], not from state.
        return SchedulingService.createSchedule_aroundBody42((SchedulingService) args[0], (IAuthenticatedUser) state[1], (IScheduleAttributes) state[2]);
    }
}
