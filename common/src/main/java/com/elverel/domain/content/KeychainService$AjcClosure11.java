/*
 * AspectJ around closure for storeKeychainUsage: run passes the target from args[0] plus the user,
 * two unboxed ints and a resource type from state[1] to state[4], and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure11 extends AroundClosure {
    public KeychainService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KeychainService.storeKeychainUsage_aroundBody10((KeychainService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (IKeychainService.ResourceType) state[4]);
        return null;
    }
}
