/*
 * Wraps findScheduleByName as an AspectJ around closure; run replays the lookup and returns its
 * result.
 */
package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure7 extends AroundClosure {
    public SchedulingService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // With no user saved, the name is state[1].
        return SchedulingService.findScheduleByName_aroundBody6((SchedulingService) args[0], (String) state[1]);
    }
}
