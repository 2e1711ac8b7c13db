/*
 * AspectJ around closure for get: run passes the target from args[0] and the site from state[1],
 * and returns the body's result.
 */
package com.elverel.domain.content;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure5 extends AroundClosure {
    public KeychainService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        return KeychainService.get_aroundBody4((KeychainService) args[0], (com.elverel.model.workgroup.Site) state[1]);
    }
}
