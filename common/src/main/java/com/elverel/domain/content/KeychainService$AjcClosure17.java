/*
 * AspectJ around closure for getAssociatedKeychainEntryForResource: run calls the body with the
 * target from args[0], the user, an unboxed int and a resource type, and returns the body's
 * result.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure17 extends AroundClosure {
    public KeychainService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        return KeychainService.getAssociatedKeychainEntryForResource_aroundBody16((KeychainService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (IKeychainService.ResourceType) state[3]);
    }
}
