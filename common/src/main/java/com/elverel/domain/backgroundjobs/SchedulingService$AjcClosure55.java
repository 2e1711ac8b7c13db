/*
 * Wraps setScheduleForExtractTask as an AspectJ around closure; run replays the update from the
 * saved arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure55 extends AroundClosure {
    public SchedulingService$AjcClosure55(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both ints, at state[2] and state[3], are unboxed; run returns null because the body is
        // void.
        SchedulingService.setScheduleForExtractTask_aroundBody54((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]));
        return null;
    }
}
