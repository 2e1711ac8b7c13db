/*
 * Lets around advice resume removeTagsForViews, returning null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure13 extends AroundClosure {

    public TagService$AjcClosure13(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service is taken from args[0], the arguments handed to run, while the tracker, user,
        // view collection, tag set and join point come from state.
        TagService.removeTagsForViews_aroundBody12((TagService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (Collection) state[3], (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
