/*
 * Wraps deleteBackgroundJobsBySite as an AspectJ around closure; run replays the deletion with the
 * saved user and site number.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure21 extends AroundClosure {
    public SchedulingService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body is void, so run hands back null to the caller of proceed.
        SchedulingService.deleteBackgroundJobsBySite_aroundBody20((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
