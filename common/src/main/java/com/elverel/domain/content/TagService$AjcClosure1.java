/*
 * Lets around advice resume getRecentlyUsedTags and passes the body's result back to the advice.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure1 extends AroundClosure {

    public TagService$AjcClosure1(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service comes from the proceed arguments and the user from saved state.
        return TagService.getRecentlyUsedTags_aroundBody0((TagService) args[0], (IAuthenticatedUser) state[1]);
    }
}
