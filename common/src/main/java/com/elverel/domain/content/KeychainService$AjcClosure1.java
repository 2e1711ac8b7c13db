/*
 * AspectJ around closure for deleteAllUserKeychainEntriesForSite: run calls the body with the
 * target from args[0] and the user from state[1], and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure1 extends AroundClosure {
    public KeychainService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KeychainService.deleteAllUserKeychainEntriesForSite_aroundBody0((KeychainService) args[0], (IAuthenticatedUser) state[1]);
        return null;
    }
}
