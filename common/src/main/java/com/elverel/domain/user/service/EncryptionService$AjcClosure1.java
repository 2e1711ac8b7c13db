/*
 * AspectJ around closure used by EncryptionService.getPublicKey: when the transaction aspect
 * proceeds, run takes the target service from the state array and the session from slot 1 of the
 * captured arguments, then calls the method body.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.auth.ISession;

import org.aspectj.runtime.internal.AroundClosure;

public class EncryptionService$AjcClosure1 extends AroundClosure {
    public EncryptionService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] state) throws Throwable {
        Object ret = null;
        Object[] pseudoByRef = (Object[]) super.state;
        ret = EncryptionService.getPublicKey_aroundBody0((EncryptionService) state[0], (ISession) pseudoByRef[1]);
        return ret;
    }
}
