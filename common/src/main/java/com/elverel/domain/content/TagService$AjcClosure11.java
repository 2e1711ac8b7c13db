/*
 * Lets around advice resume removeTagsForViews by casting six saved values back to their parameter
 * types and calling the body; it returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure11 extends AroundClosure {

    public TagService$AjcClosure11(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service also comes from state, so the arguments passed to run are not read.
        TagService.removeTagsForViews_aroundBody10((TagService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (Collection) state[3], (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
