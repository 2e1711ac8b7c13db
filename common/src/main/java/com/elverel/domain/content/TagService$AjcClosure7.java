/*
 * Lets around advice resume removeTagsForView from six saved values, service included, and returns
 * null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TagService$AjcClosure7 extends AroundClosure {

    public TagService$AjcClosure7(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // Conversions.intValue unboxes the value stored in state[3] into the int the body expects.
        TagService.removeTagsForView_aroundBody6((TagService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
