/*
 * Around closure for EncryptionService.getPublicKeyForLoginSession; the method has no parameters,
 * so run needs only the target from the state array before calling the body.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class EncryptionService$AjcClosure3 extends AroundClosure {
    public EncryptionService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] state) throws Throwable {
        Object ret = null;
        Object[] pseudoByRef = (Object[]) super.state;
        ret = EncryptionService.getPublicKeyForLoginSession_aroundBody2((EncryptionService) state[0]);
        return ret;
    }
}
