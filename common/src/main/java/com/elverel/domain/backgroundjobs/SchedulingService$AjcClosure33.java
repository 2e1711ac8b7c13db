/*
 * Wraps the typed runExtractTask variant as an AspectJ around closure; run replays it and returns
 * its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure33 extends AroundClosure {
    public SchedulingService$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Arguments follow state order: user, task type, target type, an unboxed int, then a
        // string.
        return SchedulingService.runExtractTask_aroundBody32((SchedulingService) args[0], (IAuthenticatedUser) state[1], (ITask.TaskType) state[2], (ITask.TargetType) state[3], Conversions.intValue(state[4]), (String) state[5]);
    }
}
