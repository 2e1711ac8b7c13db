/*
 * Wraps setEnabledStatusForSchedule as an AspectJ around closure; run replays the update from the
 * saved arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure35 extends AroundClosure {
    public SchedulingService$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions unboxes state[2] to int and state[3] to boolean; the void body yields null.
        SchedulingService.setEnabledStatusForSchedule_aroundBody34((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]));
        return null;
    }
}
