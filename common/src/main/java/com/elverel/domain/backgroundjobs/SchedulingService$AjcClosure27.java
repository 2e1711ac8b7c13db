/*
 * Wraps getExtractTasks as an AspectJ around closure; run replays the query with the saved
 * arguments and returns its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure27 extends AroundClosure {
    public SchedulingService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The two numbers are cast to Integer rather than unboxed, so a null value reaches the
        // body as null.
        return SchedulingService.getExtractTasks_aroundBody26((SchedulingService) args[0], (IAuthenticatedUser) state[1], (Integer) state[2], (Integer) state[3], (FilterParams) state[4], (List) state[5], (PagingParams) state[6]);
    }
}
