/*
 * Wraps deleteSchedule as an AspectJ around closure; run replays the deletion for the saved user
 * and id.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure51 extends AroundClosure {
    public SchedulingService$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The id in state[2] is unboxed to int; run returns null for the void body.
        SchedulingService.deleteSchedule_aroundBody50((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
