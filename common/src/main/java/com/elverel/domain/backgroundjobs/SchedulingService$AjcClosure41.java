/*
 * Wraps resetTaskFailureCount as an AspectJ around closure; run replays the reset for the saved
 * number.
 */
package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure41 extends AroundClosure {
    public SchedulingService$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // No user is saved here, so the number sits at state[1].
        SchedulingService.resetTaskFailureCount_aroundBody40((SchedulingService) args[0], Conversions.intValue(state[1]));
        return null;
    }
}
