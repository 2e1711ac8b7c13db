/*
 * AspectJ around closure for automaticallyAssociateKeychainWithResource: run calls the body with
 * the target, user, unboxed int, resource type and list from state, and returns the boolean result
 * boxed.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure15 extends AroundClosure {
    public KeychainService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        return Conversions.booleanObject(KeychainService.automaticallyAssociateKeychainWithResource_aroundBody14((KeychainService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (IKeychainService.ResourceType) state[3], (List) state[4]));
    }
}
