/*
 * Lets around advice resume removeTagsForDatasource from six saved values, service included, and
 * returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TagService$AjcClosure19 extends AroundClosure {

    public TagService$AjcClosure19(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // Conversions.intValue unboxes the value stored in state[3] into the int the body expects.
        TagService.removeTagsForDatasource_aroundBody18((TagService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
