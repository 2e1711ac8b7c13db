/*
 * Lets around advice resume deleteTagsBySite and returns null because the body yields nothing.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TagService$AjcClosure27 extends AroundClosure {

    public TagService$AjcClosure27(Object args[]) {
        super(args);
    }

    public Object run(Object args[]) {
        Object state[] = (Object []) super.state;
        // The service comes from args[0], the user from state[1], and state[2] is unboxed to an
        // int; no join point is passed.
        TagService.deleteTagsBySite_aroundBody26((TagService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
