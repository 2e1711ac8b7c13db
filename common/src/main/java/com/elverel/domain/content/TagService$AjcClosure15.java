/*
 * Lets around advice resume addTagsForViews by casting six saved values, service included, back to
 * their parameter types; it returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure15 extends AroundClosure {

    public TagService$AjcClosure15(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The arguments passed to run are not read.
        TagService.addTagsForViews_aroundBody14((TagService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], (Set) state[4], (JoinPoint) state[5]);
        return null;
    }
}
