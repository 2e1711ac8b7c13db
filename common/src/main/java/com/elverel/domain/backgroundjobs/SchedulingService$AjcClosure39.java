/*
 * Wraps the id-based runExtractTask variant as an AspectJ around closure; run replays it and
 * returns its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure39 extends AroundClosure {
    public SchedulingService$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[2] is unboxed to the int id; state[3] is passed on as a string.
        return SchedulingService.runExtractTask_aroundBody38((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (String) state[3]);
    }
}
