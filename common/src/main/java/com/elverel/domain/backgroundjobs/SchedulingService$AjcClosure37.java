/*
 * Wraps findTaskById as an AspectJ around closure; run replays the lookup and returns whatever the
 * body returns.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure37 extends AroundClosure {
    public SchedulingService$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The id in state[2] is unboxed to int before the call.
        return SchedulingService.findTaskById_aroundBody36((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
    }
}
