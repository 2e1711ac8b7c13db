/*
 * Wraps setScheduleName as an AspectJ around closure; run replays the rename from the saved
 * arguments.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure45 extends AroundClosure {
    public SchedulingService$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[2] is unboxed to the int id and state[3] is the new name; run returns null.
        SchedulingService.setScheduleName_aroundBody44((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (String) state[3]);
        return null;
    }
}
