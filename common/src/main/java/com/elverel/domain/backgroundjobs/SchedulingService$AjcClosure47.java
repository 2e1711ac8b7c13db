/*
 * Wraps updateSchedule as an AspectJ around closure; run replays the update with the saved user,
 * id and attributes.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure47 extends AroundClosure {
    public SchedulingService$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The id in state[2] is unboxed; null is returned because the body is void.
        SchedulingService.updateSchedule_aroundBody46((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (IScheduleAttributes) state[3]);
        return null;
    }
}
