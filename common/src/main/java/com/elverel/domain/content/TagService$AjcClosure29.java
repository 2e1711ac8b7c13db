/*
 * Lets around advice resume deleteTaggingsByUser and returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class TagService$AjcClosure29 extends AroundClosure {

    public TagService$AjcClosure29(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // state[2] is cast to Integer rather than unboxed, so the body receives the boxed value.
        TagService.deleteTaggingsByUser_aroundBody28((TagService) args[0], (IAuthenticatedUser) state[1], (Integer) state[2]);
        return null;
    }
}
