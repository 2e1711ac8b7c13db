/*
 * Wraps findScheduleById as an AspectJ around closure; run replays the lookup and returns its
 * result.
 */
package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure5 extends AroundClosure {
    public SchedulingService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // No user is saved, so the id sits at state[1].
        return SchedulingService.findScheduleById_aroundBody4((SchedulingService) args[0], Conversions.intValue(state[1]));
    }
}
