/*
 * AspectJ around closure for the Integer overload of deleteAllUserKeychainEntriesForSite: run
 * passes the target and state[1], and returns null.
 */
package com.elverel.domain.content;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure3 extends AroundClosure {
    public KeychainService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KeychainService.deleteAllUserKeychainEntriesForSite_aroundBody2((KeychainService) args[0], (Integer) state[1]);
        return null;
    }
}
