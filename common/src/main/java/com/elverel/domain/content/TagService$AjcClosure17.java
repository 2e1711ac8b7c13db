/*
 * Lets around advice resume addTagsForViews, returning null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure17 extends AroundClosure {

    public TagService$AjcClosure17(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service is taken from args[0], the arguments handed to run, while the tracker, user,
        // view list, tag set and join point come from state.
        TagService.addTagsForViews_aroundBody16((TagService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
