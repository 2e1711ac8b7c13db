/*
 * Wraps setPriorityForExtractTask as an AspectJ around closure; run replays the update from the
 * saved arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure25 extends AroundClosure {
    public SchedulingService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both numbers are unboxed from state[2] and state[3]; null is returned because the body
        // is void.
        SchedulingService.setPriorityForExtractTask_aroundBody24((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]));
        return null;
    }
}
