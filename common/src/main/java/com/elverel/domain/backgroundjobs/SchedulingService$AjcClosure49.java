/*
 * Wraps setScheduleActiveState as an AspectJ around closure; run replays the state change from the
 * saved arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure49 extends AroundClosure {
    public SchedulingService$AjcClosure49(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions unboxes the id at state[2] and the flag at state[3]; run returns null.
        SchedulingService.setScheduleActiveState_aroundBody48((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]));
        return null;
    }
}
