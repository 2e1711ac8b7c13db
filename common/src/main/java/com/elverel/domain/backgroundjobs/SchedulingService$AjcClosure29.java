/*
 * Wraps createExtractTask as an AspectJ around closure; run replays the creation from the saved
 * arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure29 extends AroundClosure {
    public SchedulingService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Two users come from state[1] and state[2]; the ints at state[3] and state[6] are
        // unboxed; run returns null because the body is void.
        SchedulingService.createExtractTask_aroundBody28((SchedulingService) args[0], (IAuthenticatedUser) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (ITask.TaskType) state[4], (ITask.TargetType) state[5], Conversions.intValue(state[6]));
        return null;
    }
}
