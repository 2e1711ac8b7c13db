/*
 * AspectJ around closure for removeKeychainUsage: run calls the body with the target from args[0],
 * the user, an unboxed int and a resource type from state[1] to state[3], and returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure13 extends AroundClosure {
    public KeychainService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KeychainService.removeKeychainUsage_aroundBody12((KeychainService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (IKeychainService.ResourceType) state[3]);
        return null;
    }
}
