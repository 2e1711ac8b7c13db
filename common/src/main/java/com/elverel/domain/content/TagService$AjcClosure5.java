/*
 * Lets around advice resume addTagsForView and returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TagService$AjcClosure5 extends AroundClosure {

    public TagService$AjcClosure5(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service comes from args[0], state[3] is unboxed by Conversions.intValue into an int,
        // and the rest is cast from state.
        TagService.addTagsForView_aroundBody4((TagService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
