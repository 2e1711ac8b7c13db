/*
 * AspectJ around closure for deleteByUser: run calls the body with the target from args[0], the
 * user from state[1] and an unboxed int from state[2], and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure7 extends AroundClosure {
    public KeychainService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KeychainService.deleteByUser_aroundBody6((KeychainService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
