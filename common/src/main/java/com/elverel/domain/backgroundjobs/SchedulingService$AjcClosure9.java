/*
 * Wraps findSchedulesByIds as an AspectJ around closure; run replays the lookup for the saved id
 * set.
 */
package com.elverel.domain.backgroundjobs;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure9 extends AroundClosure {
    public SchedulingService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The set is passed on as a raw Set.
        return SchedulingService.findSchedulesByIds_aroundBody8((SchedulingService) args[0], (Set) state[1]);
    }
}
